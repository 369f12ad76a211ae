/*
 * Binds a text cell from a table row in a fixed order: background, then text colour, then text.
 * The background drawable depends on the adapter mode, row parity, whether the column is fixed
 * (negative) and whether the row has children; a valid row colour tints the drawable's background
 * layer. Text comes from the row's JSON by field name for data rows, or from the row's value for
 * group rows.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.Utils;

public class DataCell extends Cell {
    /**
     * Subclasses can clear this so bindCell sets only the content.
     */
    protected boolean isAttribute = true; // when false, background and text colour are left untouched

    @Override
    public int getResourceId() {
        return R.layout.cell_data;
    }

    public DataCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        text = findViewById(android.R.id.text1);

    }



    @Override
    public void bindCell(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        setBackground(adapterMode, field, rowData, row, column);
        setTextColor(adapterMode, field, rowData, row, column);
        setText(adapterMode, field, rowData, row, column);
    }

    public void setBackground(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        if (!isAttribute) return;
        // Odd and even rows alternate between two stripe drawables unless a mode below overrides
        // them.
        int background = row % 2 != 0 ? R.drawable.cell_data_odd : R.drawable.cell_data_even;
        switch (adapterMode) {
            case Tree:
            case TreeChild: {
                // Tree rows with children get the expandable drawable, with a separate variant for
                // the fixed column.
                if (rowData.getChildCount() > 0) {
                    background = column < 0 ? R.drawable.cell_data_tree_exp_fix : R.drawable.cell_data_tree_exp;
                } else {
                    background = column < 0 ? R.drawable.cell_data_tree_fix : R.drawable.cell_data_even;
                }
            } break;
            case Group: {
                // In Group mode only group fields switch to the fixed-column stripes; other fields
                // keep the plain stripes.
                if (field.isGroup()) {
                    background = row % 2 != 0 ? R.drawable.cell_fix_data_odd : R.drawable.cell_fix_data_even;
                }
            } break;
            case Fixed: {
                if (column < 0) {
                    background = row % 2 != 0 ? R.drawable.cell_fix_data_odd : R.drawable.cell_fix_data_even;
                }
            } break;

        }

        if (background != 0) {
            Utils.DelphiColor color = rowData.getColor();
            if (color.valid) {
                // The drawable must be a layer-list with a GradientDrawable layer of id
                // background; SRC_IN replaces that layer's colour with the row colour while
                // keeping its shape.
                LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(getContext(), background);
                GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.background);
                gd.setColorFilter(rowData.getColor().color, PorterDuff.Mode.SRC_IN);
                viewRoot.setBackground(ld);
            } else {
                viewRoot.setBackgroundResource(background);
            }

        }

    }

    protected void setText(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        // Data rows read the field by name with opt, group rows show the row's value, and any
        // other row clears the text.
        Object value = rowData.isData() ? rowData.getData().opt(field.getName()) : rowData.isGroup() ? rowData.getValue() : null;
        ((TextView) text).setLines(field.getRowCount());
        ((TextView) text).setText(value != null ? value.toString() : null);
    }

    protected boolean setTextColor(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        // Returns true only when a row-specific text colour was applied; otherwise the text is
        // black.
        if (!isAttribute) return false;
        if (rowData.getColorText().valid) {
            ((TextView) text).setTextColor(rowData.getColorText().color);
            return true;
        } else {
            ((TextView) text).setTextColor(Color.BLACK);
            return false;
        }
    }
}
