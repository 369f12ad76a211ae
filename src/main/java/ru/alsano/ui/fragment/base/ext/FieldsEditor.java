/*
 * Full-screen dialog where the user reorders a Fields set by dragging and toggles each field's
 * visibility, then reports the result on OK. Edits never touch the Field objects: they go into two
 * maps keyed by field name, orders and visibility. setFields seeds both maps from the fields, drag
 * moves and checkbox changes update them, and OK hands them, with the unchanged fields, to a
 * ChangeFieldsListener. The static show sets the fields and the listener before showing, which
 * onCreateView needs, since it builds the list from those maps.
 */
package ru.alsano.ui.fragment.base.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.core.FullScreenDialogFragment;

public class FieldsEditor extends FullScreenDialogFragment implements DialogInterface.OnClickListener {
    public interface ChangeFieldsListener {
        void onChangeFields(Fields fields, ArrayMap<String, Integer> orders, ArrayMap<String, Boolean> visibility);
    }

    public static void show(Fields fields, FragmentManager fm, ChangeFieldsListener changeFieldsListener) {
        FieldsEditor dialog = new FieldsEditor();
        // The retained instance keeps its fields, maps and listener when the activity is
        // recreated, and the static setChangeFieldsListener can then point the listener elsewhere.
        dialog.setRetainInstance(true);
        dialog.setFields(fields);
        dialog.setChangeFieldsListener(changeFieldsListener);
        dialog.show(fm, TAG);
    }

    private static final String TAG = "FIELDS_EDITOR";

    /**
     * Row for one field: the title shows the label, the subtitle shows the name, the checkbox
     * shows and edits visibility, and the handle icon starts drags.
     */
    public class FieldViewHolder extends FlexibleViewHolder implements CompoundButton.OnCheckedChangeListener {
        private FieldItem item = null;
        AppCompatCheckBox check;
        TextView title, subtitle;
        ImageView rowHandle;

        public FieldViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            check = view.findViewById(R.id.check);
            check.setOnCheckedChangeListener(this);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            rowHandle = view.findViewById(R.id.row_handle);
            rowHandle.setImageDrawable(DrawableUtils.Iconic(FieldsEditor.this.getContext(), 16, "faw-bars", R.color.material_color_grey_500));
            setDragHandleView(rowHandle);
        }

        public void bind(FieldItem item) {
            // item is assigned before setChecked, so the listener fired by setChecked writes the
            // new field's own value back instead of overwriting the visibility of the previously
            // bound field.
            this.item = item;
            title.setText(item.field.getLabel());
            subtitle.setText(item.field.getName());
            // Unboxing relies on every field name having a visibility entry, which setFields puts
            // in for each field.
            check.setChecked(visibility.get(item.field.getName()));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener is attached in the constructor, so changes before the first bind arrive
            // with no field and are ignored.
            if (item == null) return;

            visibility.put(item.field.getName(), isChecked);
        }
    }

    /**
     * List entry wrapping one Field; two entries are equal when their field names match.
     */
    public class FieldItem extends AbstractFlexibleItem<FieldViewHolder> {
        private Field field;

        public FieldItem(Field field) {
            this.field = field;
            setDraggable(true);
        }

        @Override
        public boolean equals(Object inObject) {
            return inObject instanceof FieldItem && TextUtils.equals(field.getName(), ((FieldItem) inObject).field.getName());
        }

        @Override
        public int hashCode() {
            return (field.getName() + field.getLabel()).hashCode();
        }

        @Override
        public FieldViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new FieldViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, FieldViewHolder holder, int position, List payloads) {
            holder.bind(this);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_field;
        }
    }

    public class FieldsAdapter extends FlexibleAdapter<FieldItem> {
        public FieldsAdapter(List<FieldItem> objects) {
            super(objects);
            addListener(this);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // After the adapter moves the item, every position is renumbered from 0. Example:
            // dragging C from position 2 to 0 in A, B, C gives C=0, A=1, B=2 in orders.
            super.onItemMove(fromPosition, toPosition);

            for (int i = 0; i < getItemCount(); i++) {
                FieldItem item = getItem(i);

                orders.put(item.field.getName(), i);
            }
            return true;
        }
    }

    private Fields fields;
    /**
     * Maps each field name to a list position; starts from each Field's own order and is rewritten
     * to 0..n-1 after any drag.
     */
    private ArrayMap<String, Integer> orders = new ArrayMap<>();
    /**
     * Maps each field name to its checkbox state; seeded from isVisible.
     */
    private ArrayMap<String, Boolean> visibility = new ArrayMap<>();

    private void setFields(Fields fields) {
        this.fields = fields;
        for (Field field : fields) {
            visibility.put(field.getName(), field.isVisible());
            orders.put(field.getName(), field.getOrder());
        }
    }

    private List<FieldItem> initFieldItems() {
        List<FieldItem> fieldItems = new ArrayList<>();
        if (fields == null) {
            // Recreated by the system without its fields: there is nothing to edit, so close.
            dismiss();
            return fieldItems;
        }
        for (Field field : fields)
            fieldItems.add(new FieldItem(field));
        // Sorts ascending by the orders map; Collections.sort is stable, so fields with equal
        // orders keep their iteration order.
        Collections.sort(fieldItems, new Comparator<FieldItem>() {
            @Override
            public int compare(FieldItem o1, FieldItem o2) {
                return orders.get(o1.field.getName()) - orders.get(o2.field.getName());
            }
        });
        return fieldItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view comes from the base dialog; the field list is inflated separately and
        // put in through setCustomView.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setTitle("Настройка полей");
        setOk(android.R.string.ok, this);
        setCancel(android.R.string.cancel, this);

        View view = inflater.inflate(R.layout.dialog_fields_editor, null);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        SmoothScrollLinearLayoutManager mLayoutManager = new SmoothScrollLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // initFieldItems may already have dismissed the dialog here when fields is missing, in
        // which case the list is empty.
        FieldsAdapter adapter = new FieldsAdapter(initFieldItems());
        mRecyclerView.setAdapter(adapter);
        // Drags start only from the row handle set in FieldViewHolder.
        adapter.setHandleDragEnabled(true);

        setCustomView(view);

        return v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reports the maps; Cancel just dismisses, and the edits are lost with the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (changeFields != null)
                changeFields.onChangeFields(fields, orders, visibility);
        }
        dismiss();
    }

    public static void setChangeFieldsListener(AppCompatActivity activity, ChangeFieldsListener changeFieldsListener) {
        // Looks up the dialog shown under TAG in the activity's fragment manager; when none is
        // present nothing happens.
        FieldsEditor dialog = (FieldsEditor) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null)
            dialog.setChangeFieldsListener(changeFieldsListener);
    }

    public void setChangeFieldsListener(ChangeFieldsListener changeFieldsListener) {
        this.changeFields = changeFieldsListener;
    }

    private ChangeFieldsListener changeFields;
}
