/*
 * Right-aligns a numeric value and shows it through the field's display formatting. If the base
 * class leaves the colour unset, a fixed magenta is used. The value is read from the data row's
 * JSON by field name, or taken as the group row's value.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class  DataCellNumber extends DataCell {
    public DataCellNumber(Context context) {
        super(context);
    }
    @Override
    public void init(Context context) {
        super.init(context);
        ((TextView) text).setGravity(Gravity.END | Gravity.CENTER);
    }

    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        // The base colour wins when it reports true. Otherwise magenta is applied and false is
        // returned to signal that no row-specific colour was set.
        if(super.setTextColor(mode, field, row, groupPosition, level))return true;
        ((TextView) text).setTextColor(0xFFD500FF);
        return  false;
    }

    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, Row row, int groupPosition, int level) {
        // The base setText runs first. Its text is then replaced by the formatted value.
        super.setText(mode, field, row,groupPosition,level);
        Object value=null;
        if(row.isData())
            value = row.getData().opt(field.getName());
        else if(row.isGroup())
            value=row.getValue();

        // If getDispValue throws, the value is logged and the text keeps whatever the base setText
        // wrote.
        try {
            ((TextView)text).setText(field.getDispValue(value));
        }catch (Exception ex){
            Log.e("error number",""+value);
        }

    }
}
