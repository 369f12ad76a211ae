/*
 * Group cell whose inner view is a DataCellNumber, selected through the initDataView hook.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

public class DataGroupCellNumber extends DataGroupCell {
    public DataGroupCellNumber(Context context) {
        super(context);
    }

    @Override
    protected DataCell initDataView(Context context) {
        return new DataCellNumber(context);
    }
}
