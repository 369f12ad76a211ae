/*
 * Group cell whose inner view is a DataCellPercent, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellPercent extends DataGroupCell {

    public DataGroupCellPercent(Context context) {
        super(context);
    }
    @Override
    protected DataCell initDataView(Context context){
        return  new DataCellPercent(context);
    }
}
