/*
 * Base view holder for expandable list entries. Binding first runs the adapter's OnBindView hook
 * and then the subclass's bind. Expanding a parent also collapses other expanded groups, keeping
 * only the expanded item and any expanded group that contains it.
 */
package ru.alsano.component.adapter.expandable;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import eu.davidea.viewholders.ExpandableViewHolder;

import mdw.tablefix.adapter.Row;

public abstract class ExpandableListViewHolder extends ExpandableViewHolder {
    public ExpandableListViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);

        if(adapter instanceof ExpandableListAdapter){
            ExpandableListAdapter listAdapter = (ExpandableListAdapter)adapter;
            // With both click kinds disabled, the view's background is removed.
            if(listAdapter.disableItemClick && listAdapter.disableItemLongClick){
                view.setBackground(null);
            }
        }
    }

    /**
     * Assumes the owning adapter is an ExpandableListAdapter; any other adapter throws
     * ClassCastException here.
     */
    protected void bindViewHolder(ExpandableListViewHolder holder, int position, Row row) {
        ((ExpandableListAdapter)this.mAdapter).bindViewHolder(holder, position, row);
        this.bind(row);
    }

    public abstract void bind(Row row);

    public interface OnBindView {
        void bindViewHolder(ExpandableListViewHolder holder, int position, Row row);
    }

    @Override
    protected void expandView(int position) {
        IFlexible item = this.mAdapter.getItem(position);

        super.expandView(position);

        // Only one group stays expanded: collapse all the others
        if(item instanceof ExpandableListItemParent){
            // Groups whose subtree contains the newly expanded item stay open. For example,
            // expanding a nested group inside an open top-level group keeps the top-level group
            // expanded.
            for(Object o : this.mAdapter.getExpandedPositions()){
                int pos = (Integer) o;
                IFlexible other = this.mAdapter.getItem(pos);
                if(item != other && !containsItem(other, item)){
                    this.mAdapter.collapse(pos);
                }
            }
        }
    }

    /**
     * Depth-first identity search through sub-item lists; a non-expandable parent or a null list
     * yields false.
     */
    private static boolean containsItem(Object parent, Object item) {
        if(!(parent instanceof IExpandable)){
            return false;
        }
        List subItems = ((IExpandable) parent).getSubItems();
        if(subItems == null){
            return false;
        }
        for(Object sub : subItems){
            if(sub == item || containsItem(sub, item)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void collapseView(int position) {
        super.collapseView(position);
    }
}
