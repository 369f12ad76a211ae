/*
 * Holds one chip list row, binding its name text and a letter tile image built from that name
 * through the item_chip_list data binding.
 */
package ru.alsano.component.editors.chips.dialog;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.databinding.ItemChipListBinding;
import ru.alsano.utils.LetterTile;

public class ChipsListViewHolder extends ListViewHolder {

    private ItemChipListBinding binding;

    public ChipsListViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        binding = ItemChipListBinding.bind(view);
    }

    @Override
    public void bind(Row row) {
        // The cast requires the holder to belong to a ChipsListAdapter, whose getFieldName picks
        // the column shown; any other adapter throws ClassCastException.
        ChipsListAdapter ceAdapter = (ChipsListAdapter) mAdapter;
        String name = row.getData().optString(ceAdapter.getFieldName());
        binding.tvName.setText(name);
        binding.icon.setImageBitmap(LetterTile.getInstance().getLetterTile(name));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
