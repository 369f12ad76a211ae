/*
 * Integer variant of the number cell. It differs only in its fallback text colour, a fixed blue.
 * Value formatting and alignment are inherited from DataCellNumber.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.widget.TextView;

import java.text.NumberFormat;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataCellInteger extends DataCellNumber {
    private NumberFormat integerInstance = NumberFormat.getIntegerInstance();

    public DataCellInteger(Context context) {
        super(context);
    }

    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        // The blue applies only when the base class did not colour the text. In that case false is
        // returned.
        if(super.setTextColor(mode, field, row, groupPosition, level))return true;
        ((TextView) text).setTextColor(0xFF004BD6);
        return false;
    }
    @Override
    public void init(Context context) {
        super.init(context);
    }

}
