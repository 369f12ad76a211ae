/*
 * Binds one reference row into the item_ref views. The row's check flag drives the checkbox, the
 * reference's id and name fields fill their own lines, and every other visible non-empty field is
 * joined into a "Label: value" body. Field names come from ReferenceAdapter, and field
 * descriptions come from its ReferenceDataAdapter.
 */
package ru.alsano.ui.fragment.adapter.reference;

import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.databinding.ItemRefBinding;

public class ReferenceViewHolder extends ListViewHolder {

    private ItemRefBinding binding;

    public ReferenceViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        binding = ItemRefBinding.bind(view);
    }

    @Override
    public void bind(Row row) {
        final ReferenceAdapter adapter = (ReferenceAdapter) mAdapter;
        final ReferenceAdapter.ReferenceDataAdapter data = (ReferenceAdapter.ReferenceDataAdapter) ((ListAdapter) mAdapter).getData();
        mAdapter.getRecyclerView().getContext();

        // The check state lives in the virtual .VIRTUAL_CHECK. column, and a row without it shows
        // unchecked.
        binding.checked.setChecked(row.getData().optBoolean(".VIRTUAL_CHECK."));

        final Fields fields = data.getFields();
        // The id line is shown only when the reference's id field exists in the field set and is
        // visible; otherwise its whole layout is hidden.
        final Field idField = fields.get(adapter.getFieldId());

        if (idField != null && idField.isVisible()) {
            binding.idLabel.setText(idField.getLabel() + ":");
            binding.id.setText(idField.getDispValue(row.getData()));
            binding.idLayout.setVisibility(View.VISIBLE);
        } else {
            binding.idLayout.setVisibility(View.GONE);
        }

        // The name line follows the same rule for the reference's name field.
        final Field nameField = fields.get(adapter.getFieldName());

        if (nameField != null && nameField.isVisible()) {
            binding.name.setVisibility(View.VISIBLE);
            binding.name.setText(nameField.getDispValue(row.getData()));
        } else {
            binding.name.setVisibility(View.GONE);
        }

        StringBuilder body = new StringBuilder();

        // The check, id and name fields are left out because they already have their own views.
        for (Field field : fields)
            if (field.isVisible()
                    && !".VIRTUAL_CHECK.".equals(field.getName())
                    && !adapter.getFieldId().equals(field.getName())
                    && !adapter.getFieldName().equals(field.getName())) {
                String value = field.getDispValue(row.getData());
                // Empty values are skipped so no bare "Label: " line appears.
                if (TextUtils.isEmpty(value))
                    continue;

                // A newline goes only between entries: fields A=1, B empty and C=x give "A: 1\nC:
                // x".
                if (body.length() > 0)
                    body.append("\n");

                body.append(field.getLabel()).append(": ").append(value);
            }

        // The text is set even when the body is hidden, which clears text left from a recycled
        // row.
        binding.body.setVisibility(body.length() > 0 ? View.VISIBLE : View.GONE);
        binding.body.setText(body);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
