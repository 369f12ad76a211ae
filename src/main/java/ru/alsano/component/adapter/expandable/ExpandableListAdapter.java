/*
 * Builds a FlexibleAdapter tree list from the rows of a JSONDataAdapter. Rows that have children
 * become expandable parent items, and all other rows become leaf items; both kinds are created
 * through the two abstract factories. The constructor takes whichever cell and bind interfaces the
 * single listeners object implements, registers itself for click callbacks, and builds the items
 * last. Item clicks go to the row listeners unless disabled, view holders route binding back
 * through here, string filtering reapplies at once, and collapsing can be switched off.
 */
package ru.alsano.component.adapter.expandable;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.component.adapter.InterfaceListAdapter;

public abstract class ExpandableListAdapter extends FlexibleAdapter<ExpandableListItem> implements InterfaceListAdapter, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener {
    private Cell.OnClickListener onClickListener = null;
    private Cell.OnLongClickListener onLongClickListener = null;
    private Cell.OnClickActionListener onClickActionListener = null;
    private Cell.OnLongClickActionListener onLongClickActionListener = null;
    private ExpandableListViewHolder.OnBindView onBindView = null;
    protected JSONDataAdapter dataAdapter;
    protected boolean disableItemClick;
    protected boolean disableItemLongClick;
    protected boolean disableCollapse = false;
    /**
     * Counter shared by the whole tree, so ids are unique across levels in depth-first order; init
     * never resets it, so a second build continues numbering where the first stopped, and item
     * equality depends on these ids.
     */
    int id = 1;

    public boolean onClickAction(Row row, String action){
        // The cell argument is always null here; the call returns false when no action listener
        // was supplied.
        return onClickActionListener != null && onClickActionListener.onClick(null, row, action);
    }
    public boolean onLongClickAction(Row row, String action){
        return onLongClickActionListener != null && onLongClickActionListener.onLongClick(null, row, action);
    }
    /**
     * Called by ExpandableListViewHolder.bindViewHolder before the holder's own bind, so the hook
     * sees the holder before the subclass fills it.
     */
    public void bindViewHolder(ExpandableListViewHolder viewHolder, int i, Row row) {
        if(onBindView != null) onBindView.bindViewHolder(viewHolder, i, row);
    }


    public ExpandableListAdapter(JSONDataAdapter adapter, Object listeners) {
        this(adapter, listeners, false, false);
    }

    public ExpandableListAdapter(JSONDataAdapter adapter, Object listeners, boolean disableItemClick, boolean disableItemLongClick) {
        // The adapter starts with no items; init at the end of this constructor fills it.
        super(null, listeners,true);
        this.disableItemClick = disableItemClick;
        this.disableItemLongClick = disableItemLongClick;

        // Registers this adapter for the library's item click and long-click events, so
        // onItemClick and onItemLongClick below receive them.
        addListener(this);

        // One object may implement several of these interfaces and each match is stored; any
        // interface it lacks leaves its field null, so that callback is skipped.
        if(listeners instanceof Cell.OnClickListener){
            this.onClickListener = (Cell.OnClickListener)listeners;
        }
        if(listeners instanceof Cell.OnLongClickListener){
            this.onLongClickListener = (Cell.OnLongClickListener)listeners;
        }
        if(listeners instanceof Cell.OnClickActionListener){
            this.onClickActionListener = (Cell.OnClickActionListener)listeners;
        }
        if(listeners instanceof Cell.OnLongClickActionListener){
            this.onLongClickActionListener = (Cell.OnLongClickActionListener)listeners;
        }
        if(listeners instanceof ExpandableListViewHolder.OnBindView){
            this.onBindView = (ExpandableListViewHolder.OnBindView)listeners;
        }

        this.dataAdapter = adapter;

        // Must run after dataAdapter is set because initItems reads it; subclass fields are not
        // yet initialised when their newItem runs from here.
        init();
    }

    protected void init(){
        updateDataSet(initItems());
    }

    protected List<ExpandableListItem> initItems(){
        List<ExpandableListItem> result = new ArrayList<>();

        for(Row row : dataAdapter.getData()){
            ExpandableListItem item = fillRow(row);
            result.add(item);
        }

        return result;
    }

    /**
     * A null or empty child list makes a leaf. Example: row A with children B and C, neither of
     * which has children, gives parent A id 1, then B id 2 and C id 3.
     */
    protected ExpandableListItem fillRow(final Row row){
        if(row.getChilds() == null || row.getChilds().isEmpty()){
            return newItem(row, dataAdapter.getFields(), id++);
        }else {
            final ExpandableListItemParent item = newParentItem(row, dataAdapter.getFields(), id++);
            List<ExpandableListItem> childs = new ArrayList<>();
            for(Row r : row.getChilds()){
                childs.add(fillRow(r));
            }
            item.setSubItems(childs);
            return item;
        }
    }

    public String getFilter(){
        return super.getFilter(String.class);
    }
    /**
     * Filtering is reapplied immediately, so callers need no separate refresh.
     */
    public void setFilter(String filter){
        super.setFilter(filter);
        super.filterItems();
    }

    public JSONDataAdapter getData() {
        return this.dataAdapter;
    }

    @Override
    public void onItemLongClick(int i) {
        // Only fires when the item and its row exist and a long-click listener was supplied.
        if(disableItemLongClick) return;
        ExpandableListItem item = this.getItem(i);
        if(item != null && item.getRow() != null){
            if(onLongClickListener != null) onLongClickListener.onLongClick(null, item.getRow());
        }
    }

    @Override
    public boolean onItemClick(View view, int i) {
        // Returns true only when a click listener took the row; otherwise false.
        if(disableItemClick) return false;
        ExpandableListItem item = this.getItem(i);
        if(item != null && item.getRow() != null){
            if(onClickListener != null){
                onClickListener.onClick(null, item.getRow());
                return true;
            }
        }
        return false;
    }

    @Override
    public int collapse(int position, boolean notify) {
        // Returning 0 reports that nothing was collapsed while the flag is set.
        if(disableCollapse) return 0;
        return super.collapse(position, notify);
    }

    public boolean isDisableCollapse() {
        return disableCollapse;
    }

    public void setDisableCollapse(boolean disableCollapse) {
        this.disableCollapse = disableCollapse;
    }

    /**
     * Factories for leaf rows and for rows with children; they receive the shared Fields and the
     * next id.
     */
    public abstract ExpandableListItem newItem(Row row, Fields fields, int id);
    public abstract ExpandableListItemParent newParentItem(Row row, Fields fields, int id);
}
