/*
 * A list item that shows one reference row with the item_ref layout and a ReferenceViewHolder.
 */
package ru.alsano.ui.fragment.adapter.reference;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.component.adapter.simple.ListViewHolder;

public class ReferenceItem extends ListItem {

    /**
     * ReferenceAdapter.newItem passes the row position here, and it is forwarded unchanged to
     * ListItem.
     */
    public ReferenceItem(Row row, Fields names, int layout) {
        super(row, names, layout);
    }

    @Override
    public ListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ReferenceViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ref;
    }
}
