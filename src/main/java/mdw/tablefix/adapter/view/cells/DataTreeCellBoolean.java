package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataTreeCellBoolean  extends DataTreeCell {
    public DataTreeCellBoolean(Context context) {
        super(context);
    }
    @Override
    protected DataCell initDataView(Context context){
        return new DataCellBoolean(context);
    }
}
