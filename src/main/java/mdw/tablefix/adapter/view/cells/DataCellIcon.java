/*
 * Draws a named icon in place of text. The value has the form "<icon name>[:<delphi color>]".
 * DrawableUtils.Iconic builds the icon at size 24. setTextColor stores the row's text colour in
 * defColours. setText uses defColours as the image tint unless the value carries its own colour,
 * and leaves the tint cleared when neither exists.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.Utils;
import mdw.utils.drawable.DrawableUtils;

public class DataCellIcon extends DataCell {
    /**
     * The tint taken from the row, or null for no tint.
     */
    ColorStateList defColours = null;
    public DataCellIcon(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_data_icon;
    }
    @Override
    public void init(Context context) {
        super.init(context);
    }
    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        if(row.getColorText().valid) {
            defColours= ColorStateList.valueOf(row.getColorText().color);
        } else {
            defColours=null;
        }
        ColorStateList.valueOf(0xFF009DD1);
        return true;
    }
    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, Row row, int groupPosition, int level) {
        Drawable img;
        // Starts from the row tint. A colour embedded in the value overrides it for this bind
        // only.
        ColorStateList colors=defColours;
        String result=null;

        if(row.isData())
            result = row.getData().optString(field.getName());
        else if(row.isGroup())
            result = row.getValue().toString();

        // optString from org.json returns an empty string for a missing key, so null here only
        // arises for rows that are neither data nor group.
        if(result==null) {
                ((AppCompatImageView)text).setImageBitmap(null);
        }else {
            // Value format: "<icon name>[:<delphi color>]"
            String[] part = result.contains(":") ? result.split(":") : null;
            if (part != null) {
                result = part[0];
                // A non-numeric colour, or a missing one as in "star:" (split drops the trailing
                // empty part), throws here. That exception is ignored and the row tint is kept.
                try {
                    colors = ColorStateList.valueOf(Utils.delphiColorToARGB(Integer.parseInt(part[1])));
                } catch (Exception e) {
                }
            }

            img = DrawableUtils.Iconic(getContext(), result, 24);
            ((AppCompatImageView) text).setImageDrawable(img);
            // The tint is cleared explicitly so that a tint from an earlier bind does not stay on
            // the view.
            if (colors != null)
                ImageViewCompat.setImageTintList(((AppCompatImageView) text), colors);
            else
                ImageViewCompat.setImageTintList(((AppCompatImageView) text), null);
        }
    }

    @Override
    public Size getWidth(String fieldName, int groupPosition, int level) {
        Size size = new Size();
        size.isFullSize=true;
        // Width is the view's minimum width plus padding, independent of which icon is shown.
        size.width = text.getMinimumWidth();
        size.paddingLeft=text.getPaddingLeft();
        size.paddingRight=text.getPaddingRight();
        return size;
    }
}
