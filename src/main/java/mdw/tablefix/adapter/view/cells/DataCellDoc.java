/*
 * Renders the image from the cell_data_doc layout instead of text. A click is forwarded to the
 * action listener together with the row data and field name. The width comes from the image
 * drawable's intrinsic width plus the view's padding. setText leaves the view untouched.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataCellDoc extends DataCell {
    ColorStateList colours;
    public DataCellDoc(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_data_doc;
    }
    @Override
    public void init(Context context) {
        super.init(context);
    }
    @Override
    public void onClick(View v) {
        // The click passes on only when the shared click handler allows it and a listener has been
        // set.
        if(clickHandler.canClick && onClickActionListener != null) {
            onClickActionListener.onClick(this,rowData,field.getName());
        }
    }
    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        // Stores the row's text colour when it is marked valid, otherwise a fixed blue. Returns
        // true in both cases.
        if(row.getColorText().valid)
            colours=ColorStateList.valueOf(row.getColorText().color);
        else
            colours=ColorStateList.valueOf(0xFF009DD1);
        return true;
    }

    @Override
    public Size getWidth(String fieldName, int groupPosition, int level) {
        Size size = new Size();
        size.isFullSize=true;
        // Width is the drawable's intrinsic size, so the column fits the icon exactly. isFullSize
        // is set alongside it.
        size.width = ((AppCompatImageView)text).getDrawable().getIntrinsicWidth();
        size.paddingLeft=text.getPaddingLeft();
        size.paddingRight=text.getPaddingRight();
        return size;
    }

    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {

    }
}
