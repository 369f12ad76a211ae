package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataTreeCellPercent extends DataTreeCell {
    public DataTreeCellPercent(Context context) {
        super(context);
    }
    @Override
    protected DataCell initDataView(Context context){
        return new DataCellPercent(context);
    }
}
