/*
 * Adapter for the inline reference list that also remembers one selected row. A ReferenceValues
 * holder keeps the selection. It is seeded with the starting key and then updated from a row's
 * JSON on item click, or by setValue searching the source rows for a matching key. It is read back
 * as a key through getValue and as a display name through getName.
 */
package ru.alsano.component.editors.list;

import android.view.View;

import java.util.ArrayList;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import org.json.JSONException;

import ru.alsano.api.model.References;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;
import ru.alsano.ui.fragment.adapter.reference.ReferenceItem;

public class ReferenceListAdapter  extends ReferenceAdapter {

    private References.ReferenceValues referenceValues;

    public ReferenceListAdapter(References.Reference item, Object value, Object listener)
            throws JSONException {
        // The data adapter gets null as its second argument; the starting key goes only into
        // referenceValues.
        super(new ReferenceAdapter.ReferenceDataAdapter(item, null), listener);

        ArrayList<Object> values = new ArrayList<>();
        values.add(value);

        referenceValues = new References.ReferenceValues(values);
        referenceValues.setReference(item);
    }

    @Override
    public ListItem newItem(Row data, Fields fields, int fieldId) {
        return new ReferenceItem(data, fields, fieldId);
    }

    public Object getValue() {
        return referenceValues.getValue();
    }

    /**
     * Scans the source rows in order, comparing the key with each row's value at getFieldId. The
     * first match whose data is accepted becomes the selection. A null key returns at once and
     * leaves the previous selection, and a row that throws JSONException is skipped so the search
     * goes on.
     */
    public void setValue(Object value) {
        if (value == null)
            return;

        for (Row row : dataAdapter.getSrcData()) {
            if (!value.equals(row.getData().opt(getFieldId())))
                continue;

            try {
                referenceValues.setValue(row.getData());
            } catch (JSONException e) {
                continue;
            }
            break;
        }
    }

    public String getName() {
        return referenceValues.getName();
    }


    @Override
    public boolean onItemClick(View view, int position) {
        ListItem item = getItem(position);
        try {
            referenceValues.setValue(item.getRow().getData());
            notifyDataSetChanged();
        } catch (Exception e){
            //ignored
        }
        super.onItemClick(view, position);
        return true;
    }

}
