/*
 * Shows a date-time value in the text view, reformatted day-first, and drops the time part when it
 * is exactly midnight. init right-aligns the text. setTextColor uses a fixed green only when the
 * base class has not already coloured the text. setText reads the raw string from the row and
 * converts it. All three formatters and the calendar are static, so every instance shares them.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataCellDateTime extends DataCell {
    /**
     * Pattern the stored value must match. A value in any other shape fails to parse and is shown
     * unchanged.
     */
    private final static SimpleDateFormat formatDateTimeSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final static SimpleDateFormat formatDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    private final static SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private final static Calendar calendar = Calendar.getInstance();

    public DataCellDateTime(Context context) {
        super(context);
    }
    @Override
    public void init(Context context) {
        super.init(context);
        ((TextView) text).setGravity(Gravity.END | Gravity.CENTER);
    }
    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        // A true result means the base class already set a colour, and that colour is kept.
        if(super.setTextColor(mode, field, row, groupPosition, level))return true;
        ((TextView) text).setTextColor(0xFF007119);
        return true;
    }
    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, Row row, int groupPosition, int level) {
        // Stays null when the row is neither data nor group. parse then throws, the exception is
        // swallowed, and the text is cleared.
        String result=null;
        try {
            if(row.isData())
                result = row.getData().optString(field.getName());
            else if(row.isGroup())
                result = row.getValue().toString();

            // If parsing fails, result still holds the raw string, which is what gets displayed.
            Date date = formatDateTimeSrc.parse(result);
            Calendar calendar=DataCellDateTime.calendar;
            calendar.setTime(date);
            // Show only the date when the time part is midnight
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
                result =formatDate.format(date);
            } else {
                result = formatDateTime.format(date);
            }
       } catch (Exception e) {
        }
        ((TextView) text).setLines(2);
        ((TextView) text).setText(result);
    }
}
