/*
 * Flat counterpart of the expandable adapter: each row of a JSONDataAdapter becomes one item made
 * by newItem, with no hierarchy. The constructor wires listeners the same way and builds items
 * last. Items that fail filterObject with a null constraint are left out of the initial build.
 * After each filtering pass the update listener receives the main item count so an empty view can
 * be shown.
 */
package ru.alsano.component.adapter.simple;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.component.adapter.InterfaceListAdapter;

public abstract class ListAdapter extends FlexibleAdapter<ListItem> implements InterfaceListAdapter, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener {
    private Cell.OnClickListener onClickListener = null;
    private Cell.OnLongClickListener onLongClickListener = null;
    private Cell.OnClickActionListener onClickActionListener = null;
    private Cell.OnLongClickActionListener onLongClickActionListener = null;
    private ListViewHolder.OnBindView onBindView = null;
    protected JSONDataAdapter dataAdapter;
    protected boolean disableItemClick;
    protected boolean disableItemLongClick;

    public boolean onClickAction(Row row, String action){
        return onClickActionListener != null && onClickActionListener.onClick(null, row, action);
    }
    public boolean onLongClickAction(Row row, String action){
        return onLongClickActionListener != null && onLongClickActionListener.onLongClick(null, row, action);
    }
    public void bindViewHolder(ListViewHolder viewHolder, int i, Row row) {
        if(onBindView != null) onBindView.bindViewHolder(viewHolder, i, row);
    }


    public ListAdapter(JSONDataAdapter adapter, Object listeners) {
        this(adapter, listeners, false, false);
    }

    public ListAdapter(JSONDataAdapter adapter, Object listeners, boolean disableItemClick, boolean disableItemLongClick){
        super(null, listeners,true);
        this.disableItemClick = disableItemClick;
        this.disableItemLongClick = disableItemLongClick;

        addListener(this);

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
        if(listeners instanceof ListViewHolder.OnBindView){
            this.onBindView = (ListViewHolder.OnBindView)listeners;
        }

        this.dataAdapter = adapter;

        init();
    }

    protected void init(){
        updateDataSet(initItems());
    }

    protected List<ListItem> initItems(){
        List<ListItem> result = new ArrayList<>();
        // Ids restart at 1 on every build, unlike the expandable adapter's shared counter.
        int id = 1;

        for(Row row : this.dataAdapter.getData()){
            ListItem item = newItem(row, dataAdapter.getFields(), id++);
            // Items rejected by filterObject with a null constraint are left out of the initial
            // list.
            if(filterObject(item, null)) result.add(item);
        }

        return result;
    }

    public String getFilter(){
        return super.getFilter(String.class);
    }
    /**
     * Filtering is reapplied immediately after the filter is stored.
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
        ListItem item = this.getItem(i);
        if(item != null && item.getRow() != null){
            if(onLongClickListener != null) onLongClickListener.onLongClick(null, item.getRow());
        }
    }

    @Override
    public boolean onItemClick(View view, int i) {
        if(disableItemClick) return false;
        ListItem item = this.getItem(i);
        if(item != null && item.getRow() != null){
            // Always returns false, even when the listener handled the click, unlike the
            // expandable adapter.
            if(onClickListener != null) onClickListener.onClick(null, item.getRow());
        }
        return false;
    }

    @Override
    protected void onPostFilter() {
        super.onPostFilter();

        // mUpdateListener may be null; the main item count lets the empty view appear when the
        // filter leaves nothing.
        if(mUpdateListener != null) mUpdateListener.onUpdateEmptyView(getMainItemCount());
    }

    public abstract ListItem newItem(Row row, Fields fields, int id);
}
