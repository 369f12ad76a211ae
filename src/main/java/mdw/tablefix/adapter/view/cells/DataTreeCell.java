/*
 * Tree row cell that places an inner DataCell inside the cell_tree_data layout. The cell is
 * indented by the row's level and shows an expand arrow only for rows that have children. bindCell
 * first lets the inner cell bind the value and pick its background. It then moves that background
 * onto this cell and clears it on the inner cell, so only one background is drawn. Finally it
 * updates the arrow and the indent. Subclasses choose the value type through initDataView.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class DataTreeCell extends Cell {
    private DataCell dataCell;
    private ImageView imageViewExpand;
    private LinearLayout groupRoot;
    private LinearLayout rootTree;
    /**
     * Screen density, used to turn 16dp per level into pixels. Field initializers run after
     * super(context), so getContext() is available here.
     */
    float density=getContext().getResources().getDisplayMetrics().density;
    public DataTreeCell(Context context) {
        super(context);
    }

    /**
     * Factory hook called once from init. The base version shows a plain DataCell.
     */
    protected DataCell initDataView(Context context){
        return  new DataCell(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_tree_data;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        dataCell = initDataView(context);
        dataCell.setClickable(false);
        dataCell.setLongClickable(false);
        dataCell.setForeground(null);
        imageViewExpand=(ImageView)findViewById(R.id.iv_expand);
        rootTree=(LinearLayout)findViewById(R.id.rootTree);
        groupRoot=(LinearLayout)findViewById(R.id.groupRoot);
        // The inner cell's viewRoot is set to the container it is added to.
        dataCell.viewRoot=groupRoot;
        groupRoot.addView(dataCell, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setText(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex) {
        dataCell.setText(mode, field, row, rowIndex, columnIndex);
    }

    public void showTree(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex){
        // Leaves use GONE rather than INVISIBLE, so the arrow takes up no space.
        if(row.getChildCount()>0){
            imageViewExpand.setVisibility(View.VISIBLE);
            imageViewExpand.setImageResource(row.isExpanded()?R.drawable.ic_arrow_down:R.drawable.ic_arrow_right);
        }else {
            imageViewExpand.setVisibility(View.GONE);
        }
        // Indent by 16dp per tree level
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)groupRoot.getLayoutParams();
        // Example: level 2 at density 2.0 gives 2 * 2.0 * 16 = 64 px of left margin. The params
        // object is changed in place.
        params.leftMargin = (int)(row.getLevel()*density*16.0F);
    }
    /**
     * A negative columnIndex selects the fixed-column drawables. Rows with children use the odd drawable
     * and leaves use the even one.
     */
    public void setBackground(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex){
        if(columnIndex<0){
            if( row.getChildCount()>0) {
                // Fixed-column parent row.
                viewRoot.setBackgroundResource(R.drawable.cell_fix_data_odd);
            }else{
                viewRoot.setBackgroundResource(R.drawable.cell_fix_data_even);
            }
        }else{
            if( row.getChildCount()>0) {
                // Scrolling-column parent row.
                viewRoot.setBackgroundResource(R.drawable.cell_data_odd);
            }else{
               viewRoot.setBackgroundResource(R.drawable.cell_data_even);
            }
        }
    }
    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex) {
        dataCell.bindCell(mode, field, row, rowIndex, columnIndex);
        // This is View.setBackground(Drawable), not the setBackground overload above, so it copies
        // whatever the inner cell chose.
        setBackground(dataCell.getBackground());
        dataCell.setBackground(null);
        // Runs last so the arrow and indent reflect the row just bound.
        showTree(mode, field, row, rowIndex, columnIndex);
    }
}
