/*
 * Lists notifications as table rows, using the "$NOTIFYLIST" cell template with swipe enabled.
 * NotificationsPresenter is built from the module and menu ids that newInstance stores in the
 * arguments. Tapping a row cancels its system notification, posts a navigation EventNotify when
 * its action names both a module and a menu item, and marks the row read if it is unread. The
 * ACTION_DELETE_NOTIFICATION cell action deletes the row through the presenter. Two event-bus
 * subscriptions make the presenter reload the list.
 */
package ru.alsano.ui.fragment.notifications;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.notifications.NotificationsPresenter;
import ru.alsano.presentation.view.data.DataRowsView;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.ui.fragment.base.BaseRowsFragment;

public class NotificationFragment extends BaseRowsFragment<DataRowsView> implements DataRowsView {

    public static NotificationFragment newInstance(Menus.Menu menu) {

        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectPresenter
    NotificationsPresenter mPresenter;

    @ProvidePresenter
    NotificationsPresenter provideNotificationsPresenter() {
        // This works only for fragments made by newInstance; without arguments getArguments()
        // returns null and this line throws.
        return new NotificationsPresenter(getArguments().getLong("moduleId"), getArguments().getLong("menuId"));
    }

    @Override
    protected NotificationsPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundColor(-3487030);
    }

    @Override
    protected boolean runAction(int id) {
        return super.runAction(id);
    }

    @Override
    public boolean onClick(Cell cell, Row row, String action){
        if ("ACTION_DELETE_NOTIFICATION".equals(action)) {
            // deleteNotification returns the id of the deleted notification, which is used to
            // remove the matching status-bar entry. true marks the action as handled, and every
            // other action returns false.
            NotificationManager.cancel((int) getPresenter().deleteNotification(row.getData()));
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected boolean selectData(Cell cell, Row row) {
        if (row != null) {
            try {
                // A malformed REFACTION throws a JSONException, so the whole selection is skipped:
                // nothing is cancelled, nothing is posted and the row stays unread. A missing
                // REFACTION parses as an empty object.
                final  JSONObject refAction = new JSONObject(row.getData().optString("REFACTION", "{}"));
                final  long notifyId = row.getData().optLong("ID", 0);
                final  String notifyRel = row.getData().optString("REL");
                // LREAD defaults to false, so rows without the flag are treated as unread and
                // marked read.
                final boolean lRead = row.getData().optBoolean("LREAD", false);
                final long moduleId = refAction.optLong("IDMODULE", 0);
                final long menuItemId = refAction.optLong("IDMENUITEM", 0);
                final long visibleDataId = refAction.optLong("IDDATA", 0);
                final String visibleDataRel = refAction.optString("RELDATA");
                refAction.optInt("NALARMLEVEL", 0);

                NotificationManager.closeSysDialogs();
                NotificationManager.cancel((int) notifyId);

                // As in the alarm card, the event is posted only when both the module id and the
                // menu item id are non-zero.
                if (menuItemId != 0 && moduleId != 0) {
                    App.postSystemStickyEvent(new EventsNotify.EventNotify(new Id(notifyId, notifyRel), moduleId, menuItemId, new Id(visibleDataId, visibleDataRel), true, null));
                }
                if (!lRead) {
                    getPresenter().readNotification(row.getData());
                }
            } catch (JSONException e) {
                // malformed action: nothing to open
            }
        }
        // Returns true even for a null row or a parse failure, so every tap counts as handled.
        return true;
    }

    @Override
    protected boolean selectDataLong(Cell cell, Row row) {
        // A long press is consumed without doing anything.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onDataGridRefreshEvent(EventsDataCard.EventDataListRefresh eventDataListRefresh) {
        // Any EventDataListRefresh event reloads the whole list through the presenter.
        mPresenter.refresh();
    }

    @Override
    public void showData() {
        super.showData();
        // Swipe is turned on after the base class has shown the data, and again each time data is
        // shown.
        rowsAdapter.setSwipeEnabled(true);
    }

    @Override
    protected CellTemplate getCellTemplate() {
        return new CellTemplate("$NOTIFYLIST");
    }

    @Override
    public void showInfo(String message) {
        App.showInfo(getActivity(), message, App.ShowInfoType.Message);
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread and queues it behind the poster, even
     * when it is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotificationsUpdateEvent(final EventsNotify.EventNotificationsUpdate event) {
        mPresenter.refresh();
    }
}
