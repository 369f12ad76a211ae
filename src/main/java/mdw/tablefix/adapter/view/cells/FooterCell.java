/*
 * Shows a field's summary value in a footer with the cell_footer background and fixed magenta
 * text. bindCell ignores the row and applies the colour, then the text. Both steps read only the
 * field.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.widget.TextView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class FooterCell extends Cell {
    public FooterCell(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_footer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The text view is looked up as android.R.id.text1 after super.init has set up the layout.
        text=(TextView)findViewById(android.R.id.text1);
        viewRoot.setBackgroundResource(R.drawable.cell_footer);
    }
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, int groupIndex, int level) {
        // A summary of exactly 0 shows empty text. Any other value uses the field's display
        // formatting.
        double summary = field.getSummary();
        ((TextView) text).setText(summary==0?null
                : field.getDispValue(summary));
    }

    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode,Field field, int groupIndex, int level){
        ((TextView) text).setTextColor(0xFFD500FF);
        // Always returns false.
        return false;

    }
    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        setTextColor(mode, field, groupPosition, level);
        setText(mode, field, groupPosition, level);
    }
}
