/*
 * Leaf row of the XML tree list: it inflates item_data_xml and builds its holder through the
 * two-argument constructor, so parentWithExpand is false; the holder's delegate does the drawing,
 * using the adapter's CellTemplate.
 */
package ru.alsano.ui.fragment.adapter.xml.expandable;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.expandable.ExpandableListItem;
import ru.alsano.component.adapter.expandable.ExpandableListViewHolder;

public class DataListItemExpandableXml extends ExpandableListItem {

    public DataListItemExpandableXml(Row row, Fields fields, int position) {
        super(row, fields, position);
    }

    @Override
    public ExpandableListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DataListViewHolderExpandableXml(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_data_xml;
    }
}
