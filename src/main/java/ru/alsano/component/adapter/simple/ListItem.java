/*
 * Wraps one Row, the shared Fields and an adapter-assigned id as a flat list item. Equality and
 * hash depend only on the id. Binding is handed to ListViewHolder. Filtering does a
 * case-insensitive substring match over visible fields.
 */
package ru.alsano.component.adapter.simple;

import android.text.TextUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import org.json.JSONObject;

import ru.alsano.component.adapter.ListItemInterface;

public abstract class ListItem extends AbstractFlexibleItem<ListViewHolder> implements ListItemInterface, IFilterable<String> {
    protected final Row row;
    protected final Fields fields;
    protected final int id;

    public ListItem(Row row, Fields fields, int id){
        this.row = row;
        this.fields = fields;
        this.id = id;
    }

    public Row getRow(){
        return this.row;
    }

    @Override
    public boolean equals(Object o) {
        // Same id means equal, whatever the rows contain; hashCode returns that id too.
        return o instanceof ListItem && this.id == ((ListItem)o).id;
    }
    @Override
    public int hashCode(){
        return this.id;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ListViewHolder viewHolder, int pos, List<Object> payloads) {
        viewHolder.bindViewHolder(viewHolder, pos, this.row);
    }

    @Override
    public boolean filter(String constraint) {
        // A null or empty constraint accepts the item. For example, "ab" matches a visible field
        // whose filter value is "xAbc", while hidden fields and empty values never match.
        if(TextUtils.isEmpty(constraint)) return true;

        String constraintUpper = constraint.toUpperCase();
        JSONObject data = this.row.getData();
        for(Field field : fields){
            if(!field.isVisible()) continue;
            String value = field.getFilterValue(data);
            if(TextUtils.isEmpty(value)) continue;
            if(value.toUpperCase().contains(constraintUpper)) return true;
        }

        return false;
    }
}
