/*
 * Turns notification rows into list items and handles taps and swipes on them. A tap on an unread
 * row sets its read flag to true in the row's JSON and redraws that row. A swipe removes the row
 * from the list and from the backing data, then reports it with ACTION_DELETE_NOTIFICATION. After
 * a swipe, the update listener, if one is set, gets the new count so it can update the empty view.
 */
package ru.alsano.ui.fragment.notifications.adapter;

import android.view.View;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import org.json.JSONException;

import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListItem;

public class NotificationListAdapter extends ListAdapter {

    public static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";

    public NotificationListAdapter(JSONDataAdapter data, Object action) {
        super(data, action);
    }

    @Override
    public ListItem newItem(Row row, Fields fields, int position) {
        return new NotificationListItem(row, fields, position);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        super.onItemClick(view, position);
        ListItem li = getItem(position);
        // Only rows whose LREAD flag is absent or false are changed. Tapping a row that is already
        // read still returns true but causes no redraw.
        if (li != null && li.getRow() != null && !li.getRow().getData().optBoolean(NotificationListViewHolder.FIELD_READ, false)) {
            try {
                li.getRow().getData().put(NotificationListViewHolder.FIELD_READ, true);
                notifyItemChanged(position);
            } catch (JSONException ignored) {}
        }
        return true;
    }

    @Override
    public void onItemSwiped(int position, int direction) {
        super.onItemSwiped(position, direction);
        // The item is read before removeItem, because after removal this position no longer refers
        // to the swiped row.
        NotificationListItem li = (NotificationListItem)getItem(position);
        removeItem(position);
        if (li != null) {
            dataAdapter.getData().remove(li.getRow());
            onClickAction(li.getRow(), ACTION_DELETE_NOTIFICATION);
        }
        // This runs even if no item was found, so the empty view always follows the count left
        // after removal.
        if (mUpdateListener!=null)
            mUpdateListener.onUpdateEmptyView(getMainItemCount());
    }

}
