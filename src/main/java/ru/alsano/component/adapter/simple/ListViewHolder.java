/*
 * Base view holder for flat list entries. Binding runs the adapter's OnBindView hook first and
 * then the subclass's bind.
 */
package ru.alsano.component.adapter.simple;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import mdw.tablefix.adapter.Row;

public abstract class ListViewHolder extends FlexibleViewHolder {
    public ListViewHolder(View view, FlexibleAdapter adapter) {
        // Created as a non-sticky-header holder.
        super(view, adapter, false);

        if(adapter instanceof ListAdapter){
            ListAdapter listAdapter = (ListAdapter)adapter;
            // With both click kinds disabled, the view's background is removed.
            if(listAdapter.disableItemClick && listAdapter.disableItemLongClick){
                view.setBackground(null);
            }
        }
    }

    protected void bindViewHolder(ListViewHolder holder, int position, Row row) {
        ((ListAdapter)this.mAdapter).bindViewHolder(holder, position, row);
        this.bind(row);
    }

    public abstract void bind(Row row);

    public interface OnBindView {
        void bindViewHolder(ListViewHolder holder, int position, Row row);
    }
}
