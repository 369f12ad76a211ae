/*
 * Lists the rows of a reference table. ReferenceAdapter wraps a ReferenceDataAdapter, builds a
 * ReferenceItem for each row, and gives view holders the reference's id and name field names and
 * an optional set of skip values. ReferenceDataAdapter loads the reference's data and field
 * description into a JSONDataAdapter.
 */
package ru.alsano.ui.fragment.adapter.reference;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import org.json.JSONException;

import ru.alsano.api.model.References;
import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListItem;

public class ReferenceAdapter extends ListAdapter {

    public ReferenceAdapter(final ReferenceDataAdapter data, Object tag) {
        super(data, tag);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * This getter and the next return null when no data adapter is set. The casts rely on the
     * constructor taking only a ReferenceDataAdapter.
     */
    public String getFieldId() {
        return dataAdapter == null ? null : ((ReferenceDataAdapter) dataAdapter).reference.getFieldNameID();
    }

    public String getFieldName() {
        return dataAdapter == null ? null : ((ReferenceDataAdapter) dataAdapter).reference.getFieldNameNAME();
    }


    /**
     * Null unless the second ReferenceDataAdapter constructor received non-null skip keys.
     * Duplicate keys collapse into one entry.
     */
    public Set<Object> getSkipValues() {
        return dataAdapter == null ? null : ((ReferenceDataAdapter) dataAdapter).skipValues;
    }

    @Override
    public ListItem newItem(Row row, Fields fields, int position) {
        return new ReferenceItem(row, fields, position);
    }

    /**
     * Reports the click as handled whatever the base handler returns.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        super.onItemClick(view, position);
        return true;
    }

    public static class ReferenceDataAdapter extends JSONDataAdapter {

        private Set<Object> skipValues = null;
        private final References.Reference reference;

        /**
         * Passes the context and tag to the base adapter and leaves the skip set null.
         */
        public ReferenceDataAdapter(Context context, References.Reference reference, Object tag) throws JSONException {
            super(context, reference.getData(), reference.getFieldsDescr(), null, false, tag);
            this.reference = reference;
        }

        /**
         * Builds without context or tag and copies skipKeys into a HashSet for lookups; a null
         * list leaves the set null.
         */
        public ReferenceDataAdapter(References.Reference reference, ArrayList<Object> skipKeys) throws JSONException {
            super(reference.getData(), reference.getFieldsDescr());
            this.reference = reference;

            if (skipKeys != null)
                skipValues = new HashSet<>(skipKeys);
        }

        public References.Reference getReference() {
            return reference;
        }
    }
}
