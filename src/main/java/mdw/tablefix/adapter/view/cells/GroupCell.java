/*
 * Shows a group row's value as text and leaves every other cell blank. init finds the text view in
 * the layout named by getResourceId, bindCell fills it, and the cell supplies no selection
 * drawable.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class GroupCell extends Cell {


    public GroupCell(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_group;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        text = findViewById(android.R.id.text1);
    }

    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex) {

        // Only group rows with a value get text. These arrive with a negative column index.
        final boolean isGroup = columnIndex < 0 && row.isGroup() && row.getValue() != null;

        // The empty default is always written, so a cell that is not a group row shows no text
        // left over from an earlier bind.
        String groupText = "";
        if (isGroup) {
            groupText = row.getValue().toString();
        }

        ((TextView) text).setText(groupText);
    }

    @Override
    public Drawable getSelectedItemDrawable() {
        return null;
    }
}
