/*
 * View holder of the flat XML list; it builds one ViewHolderXmlDelegate from the owning adapter's
 * CellTemplate and hands each bind to it.
 */
package ru.alsano.ui.fragment.adapter.xml.plane;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.InterfaceListAdapter;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class DataListViewHolderXml extends ListViewHolder {

    private final ViewHolderXmlDelegate delegate;

    DataListViewHolderXml(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        // The cast requires the holder to live inside a DataListAdapterXml; any other adapter
        // throws ClassCastException here.
        delegate = new ViewHolderXmlDelegate(view, ((DataListAdapterXml)mAdapter).getCellTemplate());
    }

    @Override
    public void bind(Row row){
        delegate.bind(itemView, row, (InterfaceListAdapter) mAdapter);
    }
}
