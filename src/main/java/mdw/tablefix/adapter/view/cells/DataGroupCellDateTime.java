/*
 * Group cell whose inner view is a DataCellDateTime, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellDateTime extends DataGroupCell {
    public DataGroupCellDateTime(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context) {
        return new DataCellDateTime(context);
    }
}
