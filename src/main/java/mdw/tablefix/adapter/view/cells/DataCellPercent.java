/*
 * Shows a value as whole-number percent text beside a progress bar set to the same number. The bar
 * is tinted with the row's text colour when valid, or a fixed blue otherwise. The column width
 * reserves room for the text "100%" plus the bar's minimum width.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.TextView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataCellPercent extends DataCell {
    ProgressBar progressBar;
    public DataCellPercent(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_data_percent;
    }
    @Override
    public void init(Context context) {
        super.init(context);
        // The bar is looked up by android.R.id.progress inside the cell_data_percent layout.
        progressBar=(ProgressBar) findViewById(android.R.id.progress);
    }

    @Override
    protected boolean setTextColor(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        // SRC_IN replaces the drawable's own colour with the tint while keeping its shape.
        if(row.getColorText().valid)
            progressBar.getProgressDrawable().setColorFilter(row.getColorText().color, PorterDuff.Mode.SRC_IN);
        else
            progressBar.getProgressDrawable().setColorFilter(0xFF009DD1, PorterDuff.Mode.SRC_IN);
        // Only the bar is tinted here. The text colour and the return value come from the base
        // class.
        return super.setTextColor(mode, field, row, groupPosition, level);
    }

    @Override
    protected void setText(JSONDataAdapter.AdapterMode mode,Field field, Row row, int groupPosition, int level) {
        Object value = null;
        if (row.isData())
            value = row.getData().opt(field.getName());
        else if (row.isGroup())
            value = row.getValue();
        ((TextView) text).setLines(1);

        // Example: "42.9" becomes 42 because the cast truncates, so the text shows "42%". A null
        // or unparseable value shows "0%".
        int val=0;
        try {if(value!=null) val=(int)Double.parseDouble(value.toString());} catch (Exception e) {}
        ((TextView) text).setText(val +"%");
        progressBar.setProgress(val);
    }

    @Override
    public Size getWidth(String fieldName, int groupPosition, int level) {
        // Measures with the string "100%" in place of the field name, then adds the progress bar's
        // minimum width.
        Size s= super.getWidth("100%", groupPosition, level);
        s.width+=progressBar.getMinimumWidth();
        return s;
    }
}
