/*
 * Column-header popup for one Field of a JSONDataAdapter: it shows sort, fix, group, tree and
 * settings items whose checked states reflect the adapter, and reports the tapped item as a
 * FieldActions value together with the field. Applying that choice is a separate step, the static
 * onAction, which changes the adapter or opens TreeEditor or FieldsEditor. Item ids are the enum
 * ordinals, so OnClickItem turns an id back into its action.
 */
package ru.alsano.ui.fragment.base.ext;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.component.popupmenu.DialogPopupMenu;

public class HeaderPopupMenu extends DialogPopupMenu implements DialogPopupMenu.DialogPopupMenuListener {
    /**
     * Ordinals serve as menu item ids; reordering the constants changes the ids but not the
     * mapping, since both the menu and OnClickItem use ordinal().
     */
    public enum FieldActions {
        SortAsc,
        SortDesc,
        Group,
        Fix,
        Tree,
        Settings
    }

    public interface OnFieldAction {
        void onFieldAction(FieldActions action, Field field);
    }

    private static final int iconSize = 18;
    private Field field;
    private OnFieldAction onFieldAction;

    public HeaderPopupMenu(Context context, JSONDataAdapter adapter, Field field, OnFieldAction onFieldAction) {
        this.field = field;
        this.onFieldAction = onFieldAction;

        // The two sort items form radio group 1; one is checked only when this field is the
        // adapter's sort field and its sort direction matches.
        addItem(FieldActions.SortAsc.ordinal(), "По возрастанию",
                DrawableUtils.Iconic(context, "gmi_sort_amount-asc", iconSize, DrawableUtils.accentColor(context)), true)
                .setGroup(1)
                .setChecked(adapter.getSortableField() == field & field.getSortable() == Fields.Sort.Asc)
                .setRadio(true);

        addItem(FieldActions.SortDesc.ordinal(), "По убыванию",
                DrawableUtils.Iconic(context, "gmi_sort_amount-desc", iconSize, DrawableUtils.accentColor(context)), true)
                .setGroup(1)
                .setChecked(adapter.getSortableField() == field & field.getSortable() == Fields.Sort.Desc)
                .setRadio(true);

        // Fix and Group are checked when this exact Field object is the adapter's fixed or group
        // field, compared by reference.
        addItem(FieldActions.Fix.ordinal(), "Закрепить",
                DrawableUtils.Iconic(context, "faw-lock", iconSize, DrawableUtils.accentColor(context)), true)
                .setGroup(2)
                .setChecked(adapter.getFixedField() == field)
        ;

        addItem(FieldActions.Group.ordinal(), "Группировать",
                DrawableUtils.Iconic(context, "faw-object-group", iconSize, DrawableUtils.accentColor(context)), true)
                .setGroup(2)
                .setChecked(adapter.getGroupField() == field)
        ;

        // Tree is checked whenever the adapter is in Tree mode, whatever field the menu was opened
        // on.
        addItem(FieldActions.Tree.ordinal(), "Дерево...",
                DrawableUtils.Iconic(context, "faw-tree", iconSize, DrawableUtils.accentColor(context)), true)
                .setGroup(2)
                .setChecked(adapter.getAdapterMode() == JSONDataAdapter.AdapterMode.Tree)
        ;

        // Settings is the only item added with false as the last argument.
        addItem(FieldActions.Settings.ordinal(), "Настройка полей...",
                DrawableUtils.Iconic(context, "faw-wrench", iconSize, DrawableUtils.accentColor(context)), false);
        setDialogPopupMenuListener(this);
        // The constructor shows the menu, so creating one is enough to display it, titled with the
        // field label.
        super.show(context, field.getLabel());
    }

    @Override
    public void OnClickItem(MenuItem item) {
        // Without a callback, taps are ignored; an id that matches no branch does nothing.
        if (onFieldAction == null) return;

        if (item.getId() == FieldActions.SortAsc.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.SortAsc, field);
        } else if (item.getId() == FieldActions.SortDesc.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.SortDesc, field);
        } else if (item.getId() == FieldActions.Group.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.Group, field);
        } else if (item.getId() == FieldActions.Fix.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.Fix, field);
        } else if (item.getId() == FieldActions.Tree.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.Tree, field);
        } else if (item.getId() == FieldActions.Settings.ordinal()) {
            onFieldAction.onFieldAction(FieldActions.Settings, field);
        }
    }

    /**
     * Applies an action reported by the menu. The sort actions set the direction; Group and Fix
     * toggle, clearing the role when this field already holds it and setting it otherwise; Tree
     * and Settings open editors on the adapter's fields, so activity must be non-null for them. A
     * null adapter makes the call a no-op.
     */
    public static void onAction(FieldActions action, Field field, JSONDataAdapter adapter, AppCompatActivity activity, FieldsEditor.ChangeFieldsListener changeFieldsListener, TreeEditor.SetTreeListener setTreeListener) {
        if (adapter == null) return;

        switch (action) {
            case SortAsc:
                adapter.setSortableField(field, Fields.Sort.Asc);
                break;
            case SortDesc:
                adapter.setSortableField(field, Fields.Sort.Desc);
                break;
            case Group:
                if (adapter.getGroupField() == field)
                    adapter.setGroupField(null);
                else
                    adapter.setGroupField(field);
                break;
            case Tree:
                TreeEditor.show(adapter.getFields(), adapter.getTreeField(), adapter.getTreeParentField(), activity.getSupportFragmentManager(), setTreeListener);
                break;
            case Fix:
                if (adapter.getFixedField() == field)
                    adapter.setFixedField(null);
                else
                    adapter.setFixedField(field);
                break;
            case Settings:
                FieldsEditor.show(adapter.getFields(), activity.getSupportFragmentManager(), changeFieldsListener);
                break;
        }
    }
}
