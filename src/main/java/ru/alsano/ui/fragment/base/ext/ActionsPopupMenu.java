/*
 * Builds and immediately shows a popup of record actions, then passes the tapped action and its
 * record to an OnRecordAction callback. Item ids are positions in the actions list, which has one
 * entry per menu row, with null placeholders for the divider and hint rows, so a click finds its
 * action by id alone.
 */
package ru.alsano.ui.fragment.base.ext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.api.model.menu.Actions;
import ru.alsano.component.popupmenu.DialogPopupMenu;

public class ActionsPopupMenu extends DialogPopupMenu implements DialogPopupMenu.DialogPopupMenuListener {
    public interface OnRecordAction {
        void onRecordAction(Actions.Action action, JSONObject rec);
    }

    private static final int iconSize = 20;
    /**
     * Entry i is the action for menu item id i, or null for a row that carries no action.
     */
    private List<Actions.Action> actions = new ArrayList<>();

    private OnRecordAction onRecordAction;
    private JSONObject rec;

    public ActionsPopupMenu(Context context, List<Actions.Action> actions, List<Actions.Action> extraActions, JSONObject rec, OnRecordAction onRecordAction) {
        this.onRecordAction = onRecordAction;
        this.rec = rec;

        if (actions != null) {
            Drawable di = DrawableUtils.Iconic(context, "faw-star", iconSize, DrawableUtils.accentColor(context));
            for (int i = 0; i < actions.size(); i++) {
                addItem(i, actions.get(i).getName(), di, false);
            }
            this.actions.addAll(actions);
        }

        if (extraActions != null && !extraActions.isEmpty()) {
            // The divider and hint rows take the ids right after the main actions, and adding a
            // null for each keeps the next id equal to the list size. Example: 3 actions and 2
            // extras give ids 0-2, divider 3, hint 4, extras 5 and 6.
            addItem(this.actions.size(), null, null, null, false).setDivider(true).setTextColor(Color.LTGRAY);
            this.actions.add(null);

            addItem(this.actions.size(),
                    null, "Для запуска следующих действий нажмите \nи удерживайте нужную строку в списке", null, false)
                    .setEnabled(false)
                    .setTextColor(Color.GRAY)
                    .setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.actions.add(null);

            Drawable di = DrawableUtils.Iconic(context, "faw-star1", iconSize, Color.LTGRAY);
            for (int i = 0; i < extraActions.size(); i++) {
                Actions.Action action = extraActions.get(i);
                // this.actions.size() stays fixed during this loop because extraActions is
                // appended only afterwards, so ids continue straight after the hint row.
                DialogPopupMenu.MenuItem item = addItem(this.actions.size() + i, action.getName(), null, di, false);
                item.setEnabled(false).setTextColor(Color.GRAY);
            }

            this.actions.addAll(extraActions);
        }

        setDialogPopupMenuListener(this);
        super.show(context, "Действия");
    }

    @Override
    public void OnClickItem(MenuItem item) {
        // Disabled rows, which include every extra action, and null placeholders never reach the
        // callback.
        if(onRecordAction != null && item != null && item.isEnabled() && actions.get(item.getId()) != null)
            onRecordAction.onRecordAction(actions.get(item.getId()), rec);
    }
}
