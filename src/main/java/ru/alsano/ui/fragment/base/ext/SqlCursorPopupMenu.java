/*
 * Two ways to choose a query cursor type from a SqlCursorTypes list: a popup that is shown at once
 * and whose item ids are list indexes, and a static method that fills a ChipGroup with one chip
 * per type. Both report the choice through OnSqlCursorType.
 */
package ru.alsano.ui.fragment.base.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.model.menu.SqlCursorTypes;
import ru.alsano.component.popupmenu.DialogPopupMenu;

public class SqlCursorPopupMenu extends DialogPopupMenu implements DialogPopupMenu.DialogPopupMenuListener {
    public interface OnSqlCursorType {
        void onSelectSqlCursorType(SqlCursorTypes.SqlCursorType sqlCursorType);
    }

    private static final int iconSize = 20;
    private SqlCursorTypes sqlCursorTypes;

    private OnSqlCursorType onSqlCursorType;

    public SqlCursorPopupMenu(Context context, SqlCursorTypes sqlCursorTypes, SqlCursorTypes.SqlCursorType defSqlCursorType, OnSqlCursorType onSqlCursorType) {
        // With no types, the menu gets no items and no listener and is never shown.
        if (sqlCursorTypes.isEmpty()) return;

        this.sqlCursorTypes = sqlCursorTypes;
        this.onSqlCursorType = onSqlCursorType;

        Drawable di = DrawableUtils.Iconic(context, "faw-code-branch", iconSize, DrawableUtils.accentColor(context));
        for (int i = 0; i < sqlCursorTypes.size(); i++) {
            SqlCursorTypes.SqlCursorType ct = sqlCursorTypes.get(i);
            // The default is matched by reference; the item id i lets OnClickItem fetch the type
            // with get.
            addItem(i, ct.getName(), "", di, true, 1, true).setChecked(ct == defSqlCursorType);
        }

        setDialogPopupMenuListener(this);
        super.show(context, "Запросы");
    }

    @Override
    public void OnClickItem(MenuItem item) {
        if (onSqlCursorType != null)
            onSqlCursorType.onSelectSqlCursorType(sqlCursorTypes.get(item.getId()));
    }

    public static void SqlCursorChips(ChipGroup chipGroup, SqlCursorTypes sqlCursorTypes, SqlCursorTypes.SqlCursorType defSqlCursorType, OnSqlCursorType onSqlCursorType) {
        if (chipGroup == null) return;

        // The listener is removed before clearing and attached again only after every chip is
        // checked, so refilling the group fires no selection callbacks.
        chipGroup.setOnCheckedStateChangeListener(null);
        chipGroup.removeAllViews();

        if (sqlCursorTypes.size() == 0) {
            chipGroup.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < sqlCursorTypes.size(); i++) {
            SqlCursorTypes.SqlCursorType ct = sqlCursorTypes.get(i);
            Chip chip = (Chip) View.inflate(chipGroup.getContext(), R.layout.item_chip_sql_cursor, null);
            chip.setText(ct.getName());
            // The first chip is marked checked on every refill as well, so when no type matches
            // the default the first one is preselected.
            chip.setChecked(ct == defSqlCursorType || i == 0);
            // The tag carries the type, so the listener can recover it from the chip alone.
            chip.setTag(ct);

            chipGroup.addView(chip);
        }

        chipGroup.setVisibility(View.VISIBLE);
        chipGroup.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // An empty selection is ignored; otherwise only the first checked chip's type is
            // reported.
            if (checkedIds.size() == 0) return;

            if (onSqlCursorType != null) {
                Chip chip = group.findViewById(checkedIds.get(0));
                if (chip != null) {
                    SqlCursorTypes.SqlCursorType sqlCursorType = (SqlCursorTypes.SqlCursorType) chip.getTag();
                    onSqlCursorType.onSelectSqlCursorType(sqlCursorType);
                }
            }
        });
    }
}
