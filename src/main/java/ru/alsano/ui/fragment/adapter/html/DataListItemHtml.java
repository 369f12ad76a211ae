/*
 * A list item that pairs a row with the HTML row layout and builds a DataListViewHolderHtml for
 * it.
 */
package ru.alsano.ui.fragment.adapter.html;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.component.adapter.simple.ListViewHolder;

public class DataListItemHtml extends ListItem {

    public DataListItemHtml(Row row, Fields fields, int i) {
        super(row, fields, i);
    }

    @Override
    public ListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DataListViewHolderHtml(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        // The DataListViewHolderHtml constructor binds this layout through ItemDataHtmlBinding, so
        // the two must stay in step.
        return R.layout.item_data_html;
    }
}
