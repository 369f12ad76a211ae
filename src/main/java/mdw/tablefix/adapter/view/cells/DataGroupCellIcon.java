/*
 * Group cell whose inner view is a DataCellIcon, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellIcon extends DataGroupCell {

    public DataGroupCellIcon(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context){
        return new DataCellIcon(context);
    }
}
