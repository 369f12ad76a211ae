/*
 * Shows a boolean field as a checkbox icon, using an AppCompatImageView in place of the text view.
 * bindCell calls setTextColor before setText, so setTextColor only chooses the tint and stores it
 * in colours, and setText applies it with the icon. Width comes from the icon's intrinsic width
 * and is marked full size rather than measured from text.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import org.json.JSONObject;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataCellBoolean extends DataCell {
    /**
     * Set on each bind by setTextColor and read by setText in the same bind.
     */
    ColorStateList colours;

    public DataCellBoolean(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_data_boolean;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        // Unlike the base method this ignores isAttribute and always returns true; without a row
        // text colour the default tint 0xFF009DD1 is used.
        if (rowData.getColorText().valid) {
            colours = ColorStateList.valueOf(rowData.getColorText().color);
        } else {
            colours = ColorStateList.valueOf(0xFF009DD1);
        }
        return true;
    }

    @Override
    protected void setText(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        // An explicit JSON null, a missing group value or any other row type gives null; otherwise
        // the stored value must be a Boolean, since it is cast directly.
        Boolean value = rowData.isData() ? (rowData.getData().isNull(field.getName()) ? null : (Boolean) rowData.getData().opt(field.getName())) : rowData.isGroup() && rowData.getValue() != JSONObject.NULL ? (Boolean) rowData.getValue() : null;
        if (value == null) {
            ((AppCompatImageView) text).setImageResource(R.drawable.ic_check_box_indeterminate);
            // The indeterminate icon is tinted gray whatever the row's text colour.
            ImageViewCompat.setImageTintList(((ImageView) text), ColorStateList.valueOf(0xFF8c8c8c));
        } else {
            if (value) {
                ((AppCompatImageView) text).setImageResource(R.drawable.ic_check_box_check);
            } else {
                ((AppCompatImageView) text).setImageResource(R.drawable.ic_check_box_uncheck);
            }
            ImageViewCompat.setImageTintList(((ImageView) text), colours);
        }
    }

    @Override
    public Size getWidth(String text, int height, int width) {
        Size size = new Size();
        size.isFullSize = true;
        size.width = ((AppCompatImageView) this.text).getDrawable().getIntrinsicWidth();
        size.paddingLeft = this.text.getPaddingLeft();
        size.paddingRight = this.text.getPaddingRight();
        return size;
    }
}
