package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataTreeCellNumber  extends DataTreeCell {
    public DataTreeCellNumber(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context){
        return new DataCellNumber(context);
    }
}
