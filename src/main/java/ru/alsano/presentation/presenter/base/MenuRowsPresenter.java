/*
 * Base presenter for a row list driven by a menu description. The subclass supplies the menu
 * through initMenu and the data request through requesData. This class decides whether a load may
 * run (login state and filter), filters the menu's actions against the current data, and turns
 * list interactions into application events. Filtered action lists are cached per data set and
 * cleared by setDataJson. Once a request has started without throwing, the filter counts as set,
 * so later reloads no longer ask for one.
 */
package ru.alsano.presentation.presenter.base;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.SqlCursorTypes;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsFilter;
import ru.alsano.events.EventsLogin;
import ru.alsano.presentation.view.base.BaseRowsView;

public abstract class MenuRowsPresenter<T extends BaseRowsView> extends BaseRowsPresenter<T> {

    protected abstract void initMenu(long idModule, long idItem);
    /**
     * Returned by getSqlCursorTypeIdx when the menu has no cursor types. Being below -1, it can
     * never match a list position.
     */
    public static final int NoSqlCursorType = -2;
    public MenuRowsPresenter(long idModule, long idItem) {
        super();
        // initMenu must run first because initActionsMenu reads the menu through getMenu().
        initMenu(idModule, idItem);
        initActionsMenu();
    }
    /**
     * Cached results of getMenuActions and getMenuActionsAny. Null means the list is not yet built
     * for the current data.
     */
    protected List<Actions.Action> menuActions = null;
    protected List<Actions.Action> menuActionsAny = null;
    protected void initActionsMenu() {
        // The add action is offered only when the menu has a card and allows new records.
        if (getMenu()!=null && !getMenu().isNoCard() && getMenu().isCanNew())
            actions.add(R.id.actionAdd);
    }
    @Override
    public String getDataTag() {
        // With module 5 and id 12 the tag is the class name followed by _5_12. With no menu both
        // parts are empty, so the tag ends in a double underscore.
        return getClass().getName()+"_"+(getMenu()==null?"":getMenu().getIdModule())+"_"+(getMenu()==null?"":getMenu().getId());
    }
    abstract protected void requesData() throws Exception;
    public  Menus.Menu getMenu() {
        return getRowsData().menu();
    }


    protected ArrayList<Actions.Action> getActionList() {
        // Returns a new list on each call, so callers can change it without changing the menu's
        // own list.
        return new ArrayList<Actions.Action>(getMenu().getActions());
    }
    public List<Actions.Action> getMenuActions() {
        if (getMenu() == null) {
            return new ArrayList<>();
        }
        // Visibility cannot be judged without data, so the full unfiltered list is returned and
        // nothing is cached.
        if (getDataJson() == null) {
            return getActionList();
        }
        // Built once per data set. It leaves out actions hidden in lists, actions marked any, and
        // actions not visible for the current data.
        if (menuActions==null) {
            menuActions = new ArrayList<>();
            for (Actions.Action a : getActionList()) {
                if (a.isHideInList()) continue;
                if (a.isAny()) continue;
                if (!a.isVisible(getDataJson())) continue;
                menuActions.add(a);
            }
        }
        return menuActions;
    }
    public List<Actions.Action> getMenuActionsAny() {
        if (getMenu() == null) {
            return new ArrayList<>();
        }
        if (getDataJson() == null) {
            return getActionList();
        }
        // Counterpart of getMenuActions that keeps only the actions marked any, with the same
        // hidden and visibility checks.
        if (menuActionsAny==null) {
            menuActionsAny = new ArrayList<>();
            for (Actions.Action a : getActionList()) {
                if (a.isHideInList()) continue;
                if (!a.isAny()) continue;
                if (!a.isVisible(getDataJson())) continue;
                menuActionsAny.add(a);
            }
        }
        return menuActionsAny;
    }
    @Override
    public void setDataJson(DataJson dataJson) {
        super.setDataJson(dataJson);
        // New data can change visibility, so both caches are dropped and rebuilt on their next
        // access.
        menuActions = null;
        menuActionsAny = null;
    }
    @Override
    protected void loadData(boolean reset){
        if (getMenu()==null) return;
        // When no user is logged in and the menu lies outside the free zone, the view is closed
        // and a login request for the menu's item is posted instead of loading.
        if (!Authorize.isLogin() && !getMenu().isFreeZone()){
            getViewState().forceClose();
            App.postEvent(new EventsLogin.EventLoginRequest(getMenu().getIdItem()));
            return;
        }
        boolean validFilter = isValidFilter();
        // A valid filter is always required, plus either a filter already set or a menu that loads
        // on first open. Example: on first open, with isFirstLoadRecord true and filters whose
        // check passes, data loads at once.
        if ((getRowsData().isSetFilter() || getMenu().isFirstLoadRecord()) && validFilter) {
            super.loadData(reset);
            try {
                requesData();
                // Set only after requesData returns without throwing.
                getRowsData().isSetFilter(true);
            } catch (Exception err) {
                getViewState()._showError(ApiError.error(err).toString());
            }
        } else {
            getViewState().setError("Ошибка. Для получения данных необходимо установить фильтр.");
            // Only a reset load asks for a filter; a plain reload just shows the message.
            if (reset) requestFilter();
        }
    }

    public void setFilter(boolean ok){
        if (!ok){
            // When not confirmed, nothing is loaded. The message appears only if the menu would
            // not load by itself and its filters fail the check.
            if (!getMenu().isFirstLoadRecord() && !isValidFilter()){
                getViewState().setError("Ошибка. Для получения данных необходимо установить фильтр.");
            }
            return;
        }
        getRowsData().isSetFilter(true);
        loadData(false);
    }
    public SqlCursorTypes.SqlCursorType getSqlCursorType(){
        return getRowsData().sqlCursorType();
    }
    public int getSqlCursorTypeIdx(){
        // When the menu has no types, -2 is returned before indexOf is reached.
        if (getMenu().getSqlCursorTypes().isEmpty()) return NoSqlCursorType;
        return getMenu().getSqlCursorTypes().indexOf(getRowsData().sqlCursorType());
    }
    public int getFilterValidCount(){
        if (getRowsData().isSetFilter()) {
            try {
                // Counts the entries of the filters' JSON form, and only once a filter is set. A
                // JSON failure counts as 0.
                return getMenu().getFilters().toJson().length();
            } catch (JSONException err) {return 0;}
        }
        else {
            return 0;
        }
    }
    public boolean isValidFilter(){
        // A menu without filters never passes, so loadData refuses to load even a menu that loads
        // on first open.
        return getMenu().getFilters()!=null && getMenu().getFilters().check();
    }

    public void requestFilter(){
        App.postEvent(new EventsFilter.EventFilterRequest(getMenu()));
    }
    public void requestDataCard(ArrayList<Id> list, int idx){
        // A modal card receives only the chosen id. Otherwise the event carries the whole id list
        // and the position, plus the current data only for ListAndCardNoRequest menus.
        if (getMenu().isModalCard())
            App.postEvent(new EventsDataCard.EventDataCardOpenModal(getMenu(), list.get(idx)));
        else
            App.postEvent(new EventsDataCard.EventDataCardOpen(getMenu(), getMenu().getMenuType() == Menus.MenuType.ListAndCardNoRequest?getDataJson():null, list, idx));
    }
    public void requestDataCardNew(){
            App.postEvent(new EventsDataCard.EventDataCardNew(getMenu(), null));
    }
    public void requestDocs(long version, String uuid, boolean passwordRequest){
        App.postEvent(new EventDoc.EventOpenDoc(version, uuid, passwordRequest));
    }
    public void requestAction(Actions.Action action, JSONObject data){
        App.postEvent(new EventsAction.EventActionParams(action, data));
    }
    public void requestSqlCursorType(SqlCursorTypes.SqlCursorType sqlCursorType){
        getRowsData().sqlCursorType(sqlCursorType);
        // Reloads without reset, so a failing filter only shows the message and does not request a
        // filter.
        loadData(false);
    }
}
