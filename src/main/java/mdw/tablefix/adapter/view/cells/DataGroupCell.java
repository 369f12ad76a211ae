/*
 * Group header cell that places an inner DataCell inside the cell_group_data layout, beside an
 * expand arrow. init creates the inner cell through initDataView, which subclasses override to
 * pick the value type. It disables the inner cell's clicks, long clicks and foreground, and clears
 * its own foreground as well. bindCell delegates all value binding to the inner cell, then sets
 * the arrow for group rows.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataGroupCell extends Cell {
    private DataCell dataCell;
    private ImageView imageViewExpand;
    private LinearLayout groupRoot;
    public DataGroupCell(Context context) {
        super(context);
    }
    /**
     * Factory hook called once from init. The base version shows a plain DataCell.
     */
    protected DataCell initDataView(Context context){
        return new DataCell(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_group_data;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        dataCell = initDataView(context);
        dataCell.isAttribute=false;
        dataCell.setClickable(false);
        dataCell.setLongClickable(false);
        dataCell.setForeground(null);
        setForeground(null);
        imageViewExpand=(ImageView)findViewById(R.id.iv_expand);
        groupRoot=(LinearLayout)findViewById(R.id.groupRoot);
        // The inner cell fills the group root in both directions.
        groupRoot.addView(dataCell, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setText(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        dataCell.setText(mode, field, row, groupPosition, level);
    }

    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int groupPosition, int level) {
        dataCell.bindCell(mode, field, row, groupPosition, level);
        // For non-group rows the arrow keeps whatever image it already had.
        if(row.isGroup()) {
            // Down arrow when expanded, right arrow when collapsed.
            imageViewExpand.setImageResource(row.isExpanded() ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right);
        }
    }


    @Override
    public Drawable getSelectedItemDrawable() {
        // Returns null, so no selection drawable is supplied for group cells.
        return  null;
    }
}
