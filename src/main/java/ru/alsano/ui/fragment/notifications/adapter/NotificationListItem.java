/*
 * Holds one notification row as a list item. It marks itself swipeable when created, so the
 * adapter's swipe handling applies to it, and it draws through NotificationListViewHolder with the
 * item_notifications layout.
 */
package ru.alsano.ui.fragment.notifications.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;

import ru.alsano.R;
import ru.alsano.component.adapter.simple.ListItem;
import ru.alsano.component.adapter.simple.ListViewHolder;

public class NotificationListItem extends ListItem {

    public NotificationListItem(Row row, Fields fields, int headerPosition) {
        super(row, fields, headerPosition);
        setSwipeable(true);
    }

    @Override
    public ListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NotificationListViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_notifications;
    }
}
