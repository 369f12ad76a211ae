/*
 * Shows a table of data rows for one menu and turns taps, long presses and toolbar items into
 * requests on DataRowsPresenter. newInstance puts the module, menu, list and reference values into
 * the arguments, and provideRowsPresenter reads them back when Moxy builds the presenter. A tap
 * may run a field action or a script, open documents, hand a row back as a reference value and
 * close the screen, or open a card over the ids of the shown rows. Toolbar state (filter counter,
 * SQL cursor selector, action button) is rebuilt in onPrepareOptionsMenu from presenter state, so
 * handlers that change it call invalidateOptionsMenu, while filter and refresh events arrive
 * through EventBus subscriptions.
 */
package ru.alsano.ui.fragment.data;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.SqlCursorTypes;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsFilter;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.base.MenuRowsPresenter;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;
import ru.alsano.presentation.view.data.DataRowsView;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.base.BaseRowsFragment;
import ru.alsano.ui.fragment.base.ext.ActionsPopupMenu;
import ru.alsano.ui.fragment.base.ext.SqlCursorPopupMenu;
import ru.alsano.utils.ViewUtils;
import ru.tinkoff.decoro.TextUtils;

/**
 * Фрагмент списка данных
 */
public class DataRowsFragment extends BaseRowsFragment<DataRowsView>
        implements DataRowsView, ActionsPopupMenu.OnRecordAction, SqlCursorPopupMenu.OnSqlCursorType {

    /**
     * Set by Moxy through the binder, which obtains it from provideRowsPresenter, and nearly every
     * handler below reads it.
     */
    @InjectPresenter
    DataRowsPresenter mPresenter;

    /**
     * clazz lets subclasses such as DataRowsPopupFragment be built with the same arguments. If
     * reflection cannot instantiate it, a plain DataRowsFragment is used instead.
     */
    public static DataRowsFragment newInstance(Class<? extends DataRowsFragment> clazz,
                                               Menus.Menu menu,
                                               long idList,
                                               EventsReference.EventReferenceValue referenceValue,
                                               String referenceFilter) {

        DataRowsFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            fragment = new DataRowsFragment();
        }
        Bundle bundle = new Bundle();
        // These keys, spelled refereceValue and refereceFilter as they stand, must match the ones
        // read in provideRowsPresenter, or the presenter receives 0 or null for them.
        bundle.putLong("moduleId", menu.getIdModule());
        bundle.putLong("menuId", menu.getId());
        bundle.putLong("idList", idList);
        bundle.putSerializable("refereceValue", referenceValue);
        bundle.putString("refereceFilter", referenceFilter);
        fragment.setArguments(bundle);

        return fragment;
    }

    @ProvidePresenter
    public DataRowsPresenter provideRowsPresenter() {

        // getArguments() is read without a null check, so the fragment must have been created by
        // newInstance or given the same bundle.
        return new DataRowsPresenter(getArguments().getLong("moduleId")
                , getArguments().getLong("menuId")
                , getArguments().getLong("idList")
                , (EventsReference.EventReferenceValue) getArguments().getSerializable("refereceValue")
                , getArguments().getString("refereceFilter"));
    }

    @Override
    protected DataRowsPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected boolean runAction(int itemId) {
        // Returns true when the item is handled here, and unknown ids fall through to the base
        // class.
        if (itemId == R.id.menuFilter) {
            mPresenter.requestFilter();
            return true;
        } else if (itemId == R.id.actionAdd) {
            mPresenter.requestDataCardNew();
            return true;
        } else if (itemId == R.id.app_bar_fab) {
            // If the any-actions list is non-empty, a popup opens with no record attached.
            // Otherwise a toast tells the user to long-press a row, where selectDataLong offers
            // the row-bound actions.
            if (!mPresenter.getMenuActionsAny().isEmpty()) {
                if (getActivity() != null) {
                    new ActionsPopupMenu(getActivity(), mPresenter.getMenuActionsAny(), mPresenter.getMenuActions(), null, this);
                }
            } else {
                App.showToast("Для запуска \"Действия\" нажмите и удерживайте нужную строку.", false);
            }
            return true;
        } else {
            return super.runAction(itemId);
        }
    }


    /**
     * Fills a missing field name and row from the cell, then treats the .VIRTUAL_CHECK. field, or
     * any field of a no-card menu, as picking the row's JSON as a reference value. The table is
     * redrawn and the screen closed only when the presenter accepts the value; otherwise false
     * lets the caller continue. Example: onClick(cell, row) passes null, so the name comes from
     * cell.field.
     */
    private boolean clickVirtualCheck(Cell cell, Row row, String fieldName) {

        if (TextUtils.isEmpty(fieldName) && cell != null && cell.field != null) {
            fieldName = cell.field.getName();
        }
        if (row == null && cell != null) {
            row = cell.rowData;
        }

        if (row != null && ((".VIRTUAL_CHECK.".equals(fieldName)) || mPresenter.getMenu().isNoCard())) {
            if (mPresenter.sendReferenceValue(row.getData())) {
                rowsAdapter.notifyDataSetChanged();
                forceFinish();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onClick(Cell cell, Row row) {

        /* Эмулируем нажатие на реквизит VIRTUAL_CHECK */
        if (clickVirtualCheck(cell, row, null)) {
            return true;
        }
        return super.onClick(cell, row);
    }

    @Override
    public boolean onClick(Cell cell, Row row, String fieldName) {

        // Checks run in order and the first match wins: document field, menu-item script, action
        // id stored in the field, action named by the field, virtual check, and finally the base
        // handler.
        if (Fields.isDoc(fieldName)) {

            if (getActivity() != null) {
                try {
                    // getLong throws JSONException when the value is missing or not a number. The
                    // exception is only printed, and true is still returned, so no later handler
                    // runs.
                    mPresenter.requestDocs(row.getData().getLong(fieldName)
                            , row.getData().optString("IDDOCUSE")
                            , row.getData().optBoolean("LREADONLYPHOTO", false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        if (Fields.isMenuItem(fieldName)) {
            // The click is consumed only when a script actually starts, and a modal list then
            // closes.
            if (ScriptNotificationActivity.start(row.getData(), mPresenter.getMenu().getIdModule())) {
                if (mPresenter.getMenu().isModalList()) {
                    forceFinish();
                }
                return true;
            }
        }

        if (Fields.isMenuAction(fieldName)) {
            // The field holds an action id that is looked up among the menu's actions. An id that
            // is not found falls through to the name lookup below.
            long actionId = row.getData().optLong(fieldName);

            Actions.Action action = mPresenter.getMenu().getActions()
                    .find(actionId);
            if (action != null) {
                ActionFragment.runAction((BaseActivity) getActivity(), action, row.getData());
                if (mPresenter.getMenu().isModalList()) {
                    forceFinish();
                }
                return true;
            }
        }

        // Here the field name itself identifies the action, and the host activity must be a
        // BaseActivity for the cast.
        Actions.Action action = Actions.findAction(mPresenter.getMenu().getActions(), fieldName);
        if (action != null) {
            ActionFragment.runAction((BaseActivity) getActivity(), action, row.getData());
            if (mPresenter.getMenu().isModalList()) {
                forceFinish();
            }
            return true;
        }

        if (clickVirtualCheck(cell, row, fieldName)) {
            return true;
        }
        return super.onClick(cell, row, fieldName);
    }


    @Override
    protected boolean selectData(Cell cell, Row row) {

        // A tap on the _SELECT column flips that flag in the row's JSON, where a missing flag
        // counts as false, and redraws without opening anything; cell.field must be non-null.
        if (cell != null && "_SELECT".equals(cell.field.getName())) {
            try {
                cell.rowData.getData().put("_SELECT", !cell.rowData.getData().optBoolean("_SELECT"));
                rowsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }

        // A row that starts a script, or any row of a no-card menu, ends the tap here.
        if (ScriptNotificationActivity.start(row.getData(), mPresenter.getMenu().getIdModule())) {

            return true;
        }
        if (mPresenter.getMenu().isNoCard()) {

            return true;
        }

        try {
            ArrayList<Id> _ids = new ArrayList<>();
            // _ids is filled by Row.getIDs from all adapter rows, and its result is used as the
            // current index, so the card receives the whole id list rather than just the tapped
            // row. Any exception is shown as an error instead of being thrown.
            int currentId = Row.getIDs(rowsAdapter.getRows(), _ids, row);
            mPresenter.requestDataCard(_ids, currentId);
        } catch (Exception e) {
            _showError(e.getMessage());
        }
        return true;

    }

    @Override
    protected boolean selectDataLong(Cell cell, Row row) {
        // Row-bound actions get a popup carrying the pressed row's JSON as the record. The base
        // handler still runs afterwards, and its result is the one returned.
        if (!mPresenter.getMenuActions().isEmpty()) {
            if (getActivity() != null) {
                new ActionsPopupMenu(getActivity(), mPresenter.getMenuActions(), null, row.getData(), this);
            }
        }
        return super.selectDataLong(cell, row);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setOptionalIconsVisible exists only on MenuBuilder, hence the instanceof guard before
        // the cast.
        inflater.inflate(R.menu.data_rows_menu, menu);

        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Office builds show the filter as a toolbar icon with a counter badge. A count of 0 gives
        // no badge text, and the item also receives whether no refresh is running.
        if (App.appType() == App.AppType.Office) {
            int counter = mPresenter.getFilterValidCount();
            ViewUtils.setMenuCounter(menu, R.id.menuFilter
                    , DrawableUtils.Iconic(getContext(), 26, "faw-filter", R.color.actionbar_icon)
                    , counter == 0 ? null : "" + counter
                    , !swipeRefreshLayout.isRefreshing()
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.requestFilter();
                        }
                    });
        }

        // NoSqlCursorType marks a menu with no cursor variants: Office hides the item, and other
        // builds show nothing. Otherwise Office badges a 1-based index (index 0 shows "1", a
        // negative index shows empty text), and other builds render chips in chipGroupSqlCursor.
        int idxSqlCursorType = mPresenter.getSqlCursorTypeIdx();
        if (App.appType() == App.AppType.Office) {
            if (idxSqlCursorType == MenuRowsPresenter.NoSqlCursorType) {
                ViewUtils.setVisibleMenuItem(false, menu, R.id.menuSqlCursor);
            } else {

                ViewUtils.setVisibleMenuItem(true, menu, R.id.menuSqlCursor);
                ViewUtils.setMenuCounter(menu, R.id.menuSqlCursor,
                        DrawableUtils.Iconic(getContext(), 28, "faw-code-branch", R.color.actionbar_icon),
                        idxSqlCursorType >= 0 ? "" + (idxSqlCursorType + 1) : "",
                        !swipeRefreshLayout.isRefreshing(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (getActivity() != null) {
                                    new SqlCursorPopupMenu(getActivity()
                                            , mPresenter.getMenu().getSqlCursorTypes()
                                            , mPresenter.getSqlCursorType()
                                            , DataRowsFragment.this);
                                }
                            }
                        });
            }
        } else if (idxSqlCursorType != MenuRowsPresenter.NoSqlCursorType) {
            if (getView() != null) {
                SqlCursorPopupMenu.SqlCursorChips((ChipGroup) getView().findViewById(R.id.chipGroupSqlCursor),
                        mPresenter.getMenu().getSqlCursorTypes(), mPresenter.getSqlCursorType(), this);
            }
        }
        if (getActivity() != null) {
            // The host's action button is shown and enabled only when either action list is
            // non-empty and no refresh is running.
            boolean enableActionButton = (!mPresenter.getMenuActions().isEmpty() || !mPresenter.getMenuActionsAny().isEmpty()) && !swipeRefreshLayout.isRefreshing();
            ((BaseActivity) getActivity()).showActionButton(enableActionButton, this);
            ((BaseActivity) getActivity()).enableActionButton(enableActionButton);
        }
    }

    @Override
    public void showData() {

        // For EditCard and CardOnly menus, freshly loaded data (not a restore of this view) skips
        // the list and opens the card at index 0. If the data has no ids, the list is shown as
        // usual.
        if (!mPresenter.isInRestoreState(this) && mPresenter.getDataJson() != null
                && (mPresenter.getMenu().getMenuType() == Menus.MenuType.EditCard
                || mPresenter.getMenu().getMenuType() == Menus.MenuType.CardOnly)) {
            ArrayList<Id> _ids = mPresenter.getDataJson().getIDs();
            if (_ids.size() > 0) {
                mPresenter.requestDataCard(_ids, 0);
                return;
            }
        }
        super.showData();

        if (mPresenter.getReferenceObject() != null) {

            // Scrolling to the reference row is posted so it runs after the current layout pass.
            // The rows view may still be null at that point, hence the check.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (rowsAdapter.getRowsView() != null) {
                        rowsAdapter.getRowsView().showRow(mPresenter.getReferenceObject());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onReturnFilterEvent(EventsFilter.EventFilterReturn event) {
        // After the filter is stored, invalidateOptionsMenu makes onPrepareOptionsMenu redraw the
        // filter counter.
        mPresenter.setFilter(event.accept);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Subscribe
    public void onDataGridRefreshEvent(EventsDataCard.EventDataListRefresh event) {
        // Reloads the list whenever a data card reports that the list must be refreshed.
        mPresenter.refresh();
    }

    @Override
    public void onRecordAction(Actions.Action action, JSONObject record) {
        mPresenter.requestAction(action, record);
    }

    @Override
    public void onSelectSqlCursorType(SqlCursorTypes.SqlCursorType sqlCursorType) {
        // Invalidating the menu makes onPrepareOptionsMenu show the newly selected cursor's index
        // or chips.
        mPresenter.requestSqlCursorType(sqlCursorType);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

}
