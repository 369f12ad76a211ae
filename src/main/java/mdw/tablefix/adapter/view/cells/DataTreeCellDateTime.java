package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataTreeCellDateTime  extends DataTreeCell {
    public DataTreeCellDateTime(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context){
        return new DataCellDateTime(context);
    }
}
