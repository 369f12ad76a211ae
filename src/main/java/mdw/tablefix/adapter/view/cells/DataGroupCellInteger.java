/*
 * Number group cell whose inner view is a DataCellInteger, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellInteger extends DataGroupCellNumber {
    public DataGroupCellInteger(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context) {
        return new DataCellInteger(context);
    }
}
