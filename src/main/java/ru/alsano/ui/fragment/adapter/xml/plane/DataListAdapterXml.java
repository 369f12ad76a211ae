/*
 * Flat, non-tree counterpart of the expandable XML adapter: each row from the JSONDataAdapter
 * becomes a DataListItemXml. The CellTemplate gives the base class its click and long-click flags
 * and is read back by view holders through getCellTemplate. One divider decoration is kept on
 * whichever RecyclerView the adapter is attached to.
 */
package ru.alsano.ui.fragment.adapter.xml.plane;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.ui.fragment.adapter.xml.ItemDecoration;

/**
 * Адаптер для данных XML.
 * Для работы требуется {@link CellTemplate}.
 */
public class DataListAdapterXml extends ListAdapter {

    /**
     * Divider currently on the attached RecyclerView, null while detached.
     */
    private ItemDecoration itemDecoration = null;

    private final CellTemplate cellTemplate;

    public DataListAdapterXml(JSONDataAdapter dataAdapter, Object owner, CellTemplate template) {
        super(dataAdapter, owner, template.disableItemClick, template.disableItemLongClick);
        this.cellTemplate = template;
    }

    @Override
    public ListItem newItem(@NonNull Row row, Fields listField, int position) {
        return new DataListItemXml(row, listField, position);
    }

    public CellTemplate getCellTemplate(){
        return cellTemplate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Dropping any earlier decoration before adding a new one stops repeated attaches from
        // drawing duplicate dividers.
        if(itemDecoration!=null) recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = ItemDecoration.addDivider(recyclerView, cellTemplate);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        if(itemDecoration!=null) recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = null;
    }
}
