package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataTreeCellInteger  extends DataTreeCell {
    public DataTreeCellInteger(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context){
        return new DataCellInteger(context);
    }

}
