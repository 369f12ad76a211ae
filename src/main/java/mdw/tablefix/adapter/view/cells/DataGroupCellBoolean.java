/*
 * Group cell whose inner view is a DataCellBoolean, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellBoolean extends DataGroupCell {

    public DataGroupCellBoolean(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context){
        return new DataCellBoolean(context);
    }
}
