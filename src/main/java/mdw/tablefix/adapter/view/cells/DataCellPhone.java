/*
 * Shows a phone number, formatted by Field.getDispPhone, right-aligned next to a phone-forward
 * icon from the cell_data_phone layout. Tapping the icon sends the cell, row data and field name
 * to the action listener. If the base class leaves the colour unset, a fixed magenta is used. The
 * width is measured from a template number plus extra space.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.utils.drawable.DrawableUtils;

public class DataCellPhone extends DataCell {
    private static final int imgPhoneSize=20;
    /**
     * A separate click handler for the icon, so icon taps are gated independently of the cell's
     * own handler.
     */
    private OnClickHandler clickHandlerAction;
    public DataCellPhone(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ((TextView) text).setGravity(Gravity.END | Gravity.CENTER);
        final AppCompatImageView img =(AppCompatImageView)findViewById(R.id.imgPhone);

        // The icon is built once in init at size 20 and is not changed on later binds.
        img.setImageDrawable(DrawableUtils.Iconic(getContext(),"gmi-phone-forwarded",imgPhoneSize));
        clickHandlerAction=new OnClickHandler(img);
        final DataCellPhone cell=this;
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rowData and field are read at tap time, so the tap always reports the most
                // recently bound row.
                if(cell.clickHandlerAction.canClick && onClickActionListener!=null){
                    onClickActionListener.onClick(cell, rowData, field.getName());
                }
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_data_phone;
    }

    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        if(super.setTextColor(mode, field, row, groupPosition, level))return true;
        ((TextView) text).setTextColor(0xFFD500FF);
        return  false;
    }

    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, Row row, int groupPosition, int level) {
        // The base text is replaced by the phone formatting of the raw value.
        super.setText(mode, field, row,groupPosition,level);
        Object value=null;
        if(row.isData())
            value = row.getData().opt(field.getName());
        else if(row.isGroup())
            value=row.getValue();
        ((TextView)text).setText(Field.getDispPhone(getContext(),value));
    }

    @Override
    public Size getWidth(String fieldName, int groupPosition, int level) {
        // Measures with a template number in place of the field name. It then adds 20*2 = 40dp,
        // converted to pixels, and marks the size as full size.
        Size size=super.getWidth("+7(000)_000-00-00", groupPosition, level);
        size.width+=DrawableUtils.convertDpToPx(getContext(), 20*2);
        size.isFullSize=true;
        return size;
    }
}
