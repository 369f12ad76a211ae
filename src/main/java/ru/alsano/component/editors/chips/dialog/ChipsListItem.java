/*
 * Reference list item that inflates item_chip_list and binds its row through ChipsListViewHolder;
 * ChipsListAdapter.newItem creates one per row.
 */
package ru.alsano.component.editors.chips.dialog;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.ui.fragment.adapter.reference.ReferenceItem;

public class ChipsListItem extends ReferenceItem {

    public ChipsListItem(Row row, Fields fields, int number) {
        super(row, fields, number);
    }

    @Override
    public ListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder casts its adapter to ChipsListAdapter, so this item belongs in that adapter.
        return new ChipsListViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_chip_list;
    }

}
