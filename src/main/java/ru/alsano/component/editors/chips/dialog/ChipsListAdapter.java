package ru.alsano.component.editors.chips.dialog;

import java.io.Serializable;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;

/**
 * Reference adapter that can hide rows whose id is in the skip values, on top of the base filter.
 */
public class ChipsListAdapter extends ReferenceAdapter {
    public ChipsListAdapter(ReferenceDataAdapter referenceDataAdapter, Object selected) {
        super(referenceDataAdapter, selected);
    }

    @Override
    public ListItem newItem(Row row, Fields fields, int number) {
        return new ChipsListItem(row, fields, number);
    }

    @Override
    protected boolean filterObject(ListItem item, Serializable object) {
        // A row whose id field value is among the skip values is always excluded, whatever the
        // base filter says. A null skip list excludes nothing. The chips hold their ids as text.
        if (getSkipValues() != null && getSkipValues().contains(item.getRow().getData().optString(getFieldId()))) {
            return false;
        }
        return super.filterObject(item, object);
    }

    @Override
    public boolean hasFilter() {
        // skipped values count as an active filter
        if (getSkipValues() != null && !getSkipValues().isEmpty())
            return true;
        // Reporting a filter while skip values exist makes filterObject run even with no query.
        return super.hasFilter();
    }
}
