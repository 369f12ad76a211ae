/*
 * Turns rows from a JSONDataAdapter into a tree-shaped list. newParentItem builds expandable
 * parent nodes and newItem builds leaf rows. The CellTemplate passed in supplies the click and
 * long-click flags to the base class, and view holders later read it back through getCellTemplate.
 * While the adapter is attached to a RecyclerView, it keeps one divider decoration on that view.
 */
package ru.alsano.ui.fragment.adapter.xml.expandable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.expandable.ExpandableListAdapter;
import ru.alsano.component.adapter.expandable.ExpandableListItem;
import ru.alsano.component.adapter.expandable.ExpandableListItemParent;
import ru.alsano.ui.fragment.adapter.xml.ItemDecoration;

/**
 * Адаптер для данных XML с древовидными данными.
 * Для работы требуется {@link CellTemplate}.
 */
public class DataListAdapterExpandableXml extends ExpandableListAdapter {

    /**
     * Divider currently added to the attached RecyclerView, or null while detached; the instance
     * is held so the same object can be removed later.
     */
    private ItemDecoration itemDecoration = null;
    private final CellTemplate cellTemplate;

    public DataListAdapterExpandableXml(JSONDataAdapter dataAdapter, Object owner, CellTemplate cellTemplate) {
        super(dataAdapter, owner, cellTemplate.disableItemClick, cellTemplate.disableItemLongClick);
        this.cellTemplate = cellTemplate;
    }

    @Override
    public ExpandableListItem newItem(@NonNull Row row, Fields listField, int position) {
        return new DataListItemExpandableXml(row, listField, position);
    }

    @Override
    public ExpandableListItemParent newParentItem(@NonNull Row row, Fields listField, int position) {
        return new DataListItemExpandableParentXml(row, listField, position);
    }

    public CellTemplate getCellTemplate(){
        return cellTemplate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Removing the previous decoration first keeps a repeated attach from stacking two
        // dividers on one view; the instance addDivider returns is stored so detach can take it
        // off again.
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
