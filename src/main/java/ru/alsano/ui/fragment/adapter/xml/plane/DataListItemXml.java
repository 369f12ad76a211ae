/*
 * Row item of the flat XML list: it inflates item_data_xml and creates a DataListViewHolderXml,
 * which renders the row with the adapter's CellTemplate.
 */
package ru.alsano.ui.fragment.adapter.xml.plane;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.component.adapter.simple.ListViewHolder;

public class DataListItemXml extends ListItem {

    public DataListItemXml(Row row, Fields listField, int position) {
        super(row, listField, position);
    }

    @Override
    public ListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DataListViewHolderXml(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_data_xml;
    }
}
