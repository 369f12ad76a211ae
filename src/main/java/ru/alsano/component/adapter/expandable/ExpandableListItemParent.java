/*
 * Item for a row with children that is both expandable and a header. It holds its child items and
 * its expansion flag, is not selectable, and takes its expansion level from the row's level.
 */
package ru.alsano.component.adapter.expandable;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

public abstract class ExpandableListItemParent extends ExpandableListItem implements
        IExpandable<ExpandableListViewHolder, ExpandableListItem>,
        IHeader<ExpandableListViewHolder> {
    /**
     * Starts as an empty list so getSubItems is non-null before setSubItems; setSubItems keeps the
     * list it is given rather than copying it.
     */
    private List<ExpandableListItem> subItems = new ArrayList<>();
    private boolean expanded = false;

    public ExpandableListItemParent(Row row, Fields fields, int id) {
        super(row, fields, id);
        this.setSelectable(false);
    }

    public void setSubItems(List<ExpandableListItem> subItems) {
        this.subItems = subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Top-level parents (level 0) span the full grid width; deeper parents use the default
        // span.
        return (row.getLevel() != 0) ? super.getSpanSize(spanCount, position) : spanCount;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return row.getLevel();
    }

    @Override
    public List<ExpandableListItem> getSubItems() {
        return subItems;
    }
}
