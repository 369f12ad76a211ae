/*
 * Parent row of the XML tree list: it inflates item_data_xml, the same layout leaf rows use, and
 * builds a DataListViewHolderExpandableXml with parentWithExpand set to true, which is what sets
 * it apart from DataListItemExpandableXml.
 */
package ru.alsano.ui.fragment.adapter.xml.expandable;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.expandable.ExpandableListItemParent;
import ru.alsano.component.adapter.expandable.ExpandableListViewHolder;

public class DataListItemExpandableParentXml extends ExpandableListItemParent {

    public DataListItemExpandableParentXml(Row row, Fields fields, int position) {
        super(row, fields, position);
    }

    @Override
    public ExpandableListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DataListViewHolderExpandableXml(view, adapter, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_data_xml;
    }
}
