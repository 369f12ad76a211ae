/*
 * Full-screen dialog that lets the user pick one key field and one parent field from a list of
 * fields to build a tree, and hands the chosen field names to a SetTreeListener. show() creates
 * the dialog with the field list and the current choices. onCreateView fills a RecyclerView with
 * one FieldItem per field, and each FieldViewHolder reads and writes the dialog's shared keyField
 * and parentField strings. Choices are kept as field names, so a null name means no field is
 * chosen. The result is reported only from onClick, when OK or Reset is pressed, and every button
 * closes the dialog.
 */
package ru.alsano.ui.fragment.base.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;

import ru.alsano.R;
import ru.alsano.core.FullScreenDialogFragment;

/*
    Выбор ключевого поля и поля иерархи
 */

public class TreeEditor extends FullScreenDialogFragment implements DialogInterface.OnClickListener {

    private final static String TAG = "TREE_EDITOR";

    private Fields fields;
    private String keyField = null;
    private String parentField = null;

    /**
     * Entry point for opening the dialog. The instance is retained across configuration changes,
     * so the field list, the current choices and the listener stay on the object. The dialog is
     * added under TAG so the static setSetTreeListener can find it again.
     */
    public static void show(Fields fields, Field keyField, Field parentField, FragmentManager manager, SetTreeListener setTreeListener) {
        final TreeEditor editor = new TreeEditor();
        editor.setRetainInstance(true);
        editor.setFields(fields, keyField, parentField);
        editor.setSetTreeListener(setTreeListener);
        editor.show(manager, TAG);
    }

    /**
     * Keeps only the names of the given fields. A null Field becomes a null name, which the
     * checkboxes show as nothing checked.
     */
    private void setFields(Fields fields, Field keyField, Field parentField) {
        this.fields = fields;
        this.keyField = keyField == null ? null : keyField.getName();
        this.parentField = parentField == null ? null : parentField.getName();

    }

    /**
     * Builds one list item per field, in the order the Fields collection iterates; an empty
     * collection gives an empty list.
     */
    private List<FieldItem> initFieldItems() {
        List<FieldItem> fieldItems = new ArrayList<>();
        if (fields == null) {
            // Recreated by the system without its fields: there is nothing to edit, so close.
            dismiss();
            return fieldItems;
        }
        for (Field field : fields)
            fieldItems.add(new FieldItem(field));
        return fieldItems;
    }

    /**
     * Row view for one field with two checkboxes. It edits the outer dialog's keyField and
     * parentField directly, so all rows share one selection.
     */
    public class FieldViewHolder extends FlexibleViewHolder implements CompoundButton.OnCheckedChangeListener {

        private FieldItem item = null;

        AppCompatCheckBox keyFieldCheck;
        AppCompatCheckBox parentFieldCheck;
        TextView title;
        TextView subtitle;

        public FieldViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            keyFieldCheck = view.findViewById(R.id.checkKey);
            parentFieldCheck = view.findViewById(R.id.checkParent);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }

        /**
         * Runs on every bind, including when a recycled holder is given a new item.
         */
        public void bind(FieldItem item) {
            this.item = item;
            // Listeners are detached before setChecked so that restoring a row's state does not
            // run onCheckedChanged. Otherwise the shared selection would be overwritten with the
            // checkbox state left from the holder's previous item.
            keyFieldCheck.setOnCheckedChangeListener(null);
            parentFieldCheck.setOnCheckedChangeListener(null);
            title.setText(item.field.getLabel());
            subtitle.setText(item.field.getName());
            // A box is checked only when the dialog's stored name equals this field's name, so at
            // most one row shows each check.
            keyFieldCheck.setChecked(TextUtils.equals(keyField, item.field.getName()));
            parentFieldCheck.setChecked(TextUtils.equals(parentField, item.field.getName()));
            keyFieldCheck.setOnCheckedChangeListener(this);
            parentFieldCheck.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Ignores a callback that arrives before the first bind.
            if (item == null)
                return;
            String fieldName = item.field.getName();
            // A field cannot be both key and parent. For example, with keyField "id", checking
            // parent on the "id" row sets parentField to "id" and clears keyField.
            if (button == keyFieldCheck) {
                if (checked) {
                    keyField = fieldName;
                    if (TextUtils.equals(fieldName, parentField)) {
                        parentField = null;
                    }
                } else {
                    keyField = null;
                }
            } else if (button == parentFieldCheck) {
                if (checked) {
                    parentField = fieldName;
                    if (TextUtils.equals(fieldName, keyField)) {
                        keyField = null;
                    }
                } else {
                    parentField = null;
                }
            }
            // Rebinds every row so that the box on the previously chosen row, and any box cleared
            // by the rule above, is redrawn unchecked.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List item wrapping one Field; two items are equal when their field names match.
     */
    public class FieldItem extends AbstractFlexibleItem<FieldViewHolder> {

        @Override
        public boolean equals(Object o) {
            return o instanceof FieldItem &&
                    TextUtils.equals(field.getName(), ((FieldItem) o).field.getName());
        }

        @Override
        public int hashCode() {
            return (field.getName() + field.getLabel()).hashCode();
        }

        private Field field;

        public FieldItem(Field field) {
            this.field = field;
            // Rows can be dragged, and the adapter below accepts every move. Because choices are
            // stored by name, reordering does not change them.
            setDraggable(true);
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
            return R.layout.item_field_tree;
        }
    }

    public class FieldsAdapter extends FlexibleAdapter<FieldItem> {

        public FieldsAdapter(List<FieldItem> items) {
            super(items);
            addListener(this);
        }

        /**
         * Lets the base class perform the move, then always reports it as accepted.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            super.onItemMove(fromPosition, toPosition);
            return true;
        }
    }

    /**
     * Receives the chosen field names. Either name may be null when nothing is chosen, and Reset
     * passes null for both.
     */
    public interface SetTreeListener {
        void onSetTree(String keyField, String parentField);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the dialog frame, and the field list is placed in it through
        // setCustomView. OK, Cancel and Reset all go to onClick.
        View dialog = super.onCreateView(inflater, container, savedInstanceState);
        setTitle("Дерево");
        setOk(android.R.string.ok, this);
        setCancel(android.R.string.cancel, this);
        setNeutral(R.string.reset, this);
        View fieldsEditorView = inflater.inflate(R.layout.dialog_fields_editor, null);
        View header = fieldsEditorView.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        RecyclerView fieldsView = fieldsEditorView.findViewById(R.id.recycler_view);
        fieldsView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        fieldsView.setHasFixedSize(true);
        fieldsView.setItemAnimator(new DefaultItemAnimator());
        // If the fields are missing, initFieldItems has already dismissed the dialog and the
        // adapter gets an empty list.
        fieldsView.setAdapter(new FieldsAdapter(initFieldItems()));
        setCustomView(fieldsEditorView);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK reports the current choices, Reset reports nothing chosen, and Cancel reports nothing
        // at all; in each case the dialog is then dismissed.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (setTreeListener != null) {
                    setTreeListener.onSetTree(keyField, parentField);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (setTreeListener != null) {
                    setTreeListener.onSetTree(null, null);
                }
                break;
        }
        dismiss();
    }

    private SetTreeListener setTreeListener;

    /**
     * Reattaches a listener, for example from a recreated activity, to a dialog already shown
     * under TAG. It does nothing when no such dialog exists.
     */
    public static void setSetTreeListener(AppCompatActivity activity, SetTreeListener setTreeListener) {
        TreeEditor editor = (TreeEditor) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (editor != null) {
            editor.setSetTreeListener(setTreeListener);
        }
    }

    public void setSetTreeListener(SetTreeListener setTreeListener) {
        this.setTreeListener = setTreeListener;
    }

}
