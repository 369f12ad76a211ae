/*
 * View holder used by both parent and leaf rows of the expandable XML list; each holder builds one
 * ViewHolderXmlDelegate from the owning adapter's CellTemplate and hands every bind to it.
 */
package ru.alsano.ui.fragment.adapter.xml.expandable;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.InterfaceListAdapter;
import ru.alsano.component.adapter.expandable.ExpandableListViewHolder;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class DataListViewHolderExpandableXml extends ExpandableListViewHolder {

    private final ViewHolderXmlDelegate delegate;

    DataListViewHolderExpandableXml(View view, FlexibleAdapter adapter, boolean parentWithExpand) {
        super(view, adapter, parentWithExpand);
        // mAdapter is inherited and filled by the super call, then cast, so this holder only works
        // inside a DataListAdapterExpandableXml and throws ClassCastException under any other
        // adapter.
        delegate = new ViewHolderXmlDelegate(view, ((DataListAdapterExpandableXml) mAdapter).getCellTemplate());
    }

    DataListViewHolderExpandableXml(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    @Override
    public void bind(Row row){
        delegate.bind(itemView, row, (InterfaceListAdapter) mAdapter);
    }
}
