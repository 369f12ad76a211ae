/*
 * Drives a single data card: it reads, creates, edits and deletes one record through
 * DataController, passing itself as the DataJsonHelper callback for results. Loading requires a
 * login unless the menu is a free zone. Otherwise the view is closed and a login request event is
 * posted. Toolbar actions are picked in the constructor from the card mode and the menu's
 * permissions. Opening other cards, one-to-many lists, actions and reference results is done by
 * posting events through App, not by calling views directly.
 */
package ru.alsano.presentation.presenter.data;

import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsLogin;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.base.BaseCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.utils.MimeUtils;

public class DataCardPresenter extends BaseCardPresenter<BaseCardView> implements DataJsonHelper.CallbackData {

    /**
     * Passed unchanged to getDataCard with each load.
     */
    private final String rowData;
    /**
     * Non-null when the card was opened to pick a value: it adds the Select action and enables
     * sendReferenceValue.
     */
    private final EventsReference.EventReferenceValue referenceValue;
    private final long idList;


    /**
     * Last list built by getActionsCard; reset to null whenever new data is set.
     */
    private List<Actions.Action> menuActions = null;

    public DataCardPresenter(long idItem, BaseCardView.CardMode cardMode, Menus.Menu menu, OneToManies oneToManies,
                             DataJson dataJson,EventsReference.EventReferenceValue referenceValue,
                             Id idListRef,long idList,String rowData) {

        super(idItem, cardMode, menu, oneToManies, dataJson, idListRef);

        this.referenceValue = referenceValue;
        this.idList = idList;
        this.rowData = rowData;

        // Only in View mode: add, edit and delete follow the menu's permissions, and select
        // appears when picking a reference. Refresh is removed for ListAndCardNoRequest menus
        // because loadData never sends a request for them.
        if (cardMode == BaseCardView.CardMode.View) {
            if (menu.isCanNew())
                defActions.add(R.id.actionAdd);

            if (menu.isCanEdit())
                defActions.add(R.id.actionEdit);

            if (menu.isCanDelete())
                defActions.add(R.id.actionDelete);

            if (referenceValue != null)
                defActions.add(R.id.actionSelect);

            if (menu.getMenuType() == Menus.MenuType.ListAndCardNoRequest)
                defActions.remove(R.id.actionRefresh);
        }

    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without data this returns the menu's general actions; once data is present it returns the
     * card-specific list computed from that data.
     */
    public List<Actions.Action> getMenuActions() {
        if (dataJson == null)
            return getRefMenu().getActions();
        else {
            menuActions = getRefMenu().getActionsCard(dataJson);
            return menuActions;
        }
    }

    @Override
    public void setDataJson(DataJson dataJson) {
        super.setDataJson(dataJson);
        menuActions = null;
    }

    @Override
    public long getIdList() {
        return idList;
    }

    /**
     * When the data names an id-list field, the new record gets the current idList in that field
     * so it belongs to this list. dataJson is dereferenced here, so it must be set whenever the
     * base returns an object. JSON errors are ignored.
     */
    @Override
    protected JSONObject getNewData() {
        JSONObject object = super.getNewData();
        if (object != null && !TextUtils.isEmpty(dataJson.onIdListFieldName())) {
            try {
                object.put(dataJson.onIdListFieldName(), idList);
            } catch (JSONException e) {
            }
        }
        return object;
    }

    @Override
    public void loadData(boolean refresh) {
        boolean needLogin = false;
        // A free-zone menu loads even when no one is logged in.
        if (Authorize.isLogin() || menu.isFreeZone()) {
            // Returns before super.loadData, so ListAndCardNoRequest cards neither start loading
            // nor send a request.
            if (getMenu().getMenuType() == Menus.MenuType.ListAndCardNoRequest)
                return;

            super.loadData(refresh);
            try {
                DataController.getDataCard(getIdModule(),getIdItem(),
                        getIdRel(),idList,rowData,
                        getIdItemParent(),this);
            } catch (Exception e) {
                // The request could not be started, so progress is hidden and the error is shown
                // at once.
                getViewState().hideProgress();
                getViewState()._showError(ApiError.error(e).toString());
            }
        }
        else
            needLogin = true;


        // Closes the card and asks for a login for this menu's item.
        if (needLogin) {
            getViewState().forceClose();
            App.postEvent(new EventsLogin.EventLoginRequest(menu.getIdItem()));
        }
    }

    /**
     * Null here, so no parent id goes to getDataCard or saveDataCard; subclasses may override it
     * to supply one.
     */
    protected Long getIdItemParent() {
        return null;
    }

    /**
     * Fills SDEVINFO only when the card has that field, with text like "ANDROID <brand>  <release>
     * sdk(<level>) <app name> <version>". JSON errors are only printed.
     */
    private void saveDevInfo(JSONObject data) {
        try {
            if (data != null && getFields().get("SDEVINFO") != null) {
                String appName = App.getResString(R.string.app_name) + " ";
                String appInfo = appName + App.appVersion();
                data.put("SDEVINFO", "ANDROID " + Build.BRAND + "  " + Build.VERSION.RELEASE + " sdk(" + Build.VERSION.SDK_INT + ") " + appInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // CALLS DATA ACTIONS
    @Override
    protected void saveEdit(JSONObject data, ArrayMap<String, String> oldValues) {
        try {
            getViewState().showProgress();
            saveDevInfo(data);
            DataController.saveDataCard(getIdModule(),getIdItem(),getIdRel(),
                    getIdItemParent(),this,data, oldValues);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    protected void saveNew(JSONObject data, ArrayMap<String, String> oldValues) {
        try {
            getViewState().showProgress();
            saveDevInfo(data);
            DataController.newDataCard(getIdModule(),getIdItem(),
                    this,data,oldValues);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void deleteData() {
        try {
            super.deleteData();
            DataController.deleteData(getIdModule(),getIdItem(),getIdRel(),this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void saveBlob(String fieldName, MimeUtils.UriInfo data) {
        super.saveBlob(fieldName, data);
        try {
            DataController.saveBlob(getIdModule(),getIdItem(),
                    getIdRel(),fieldName,data,blobCallbackData);
        } catch (Exception e) {
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    // COMMANDS
    @Override
    public void requestOneToMany(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id idItem) {
        // The menu argument is not used; the event carries the card's reference menu.
        App.postEvent(new EventsOneToMany.EventOneToManyOpen(getRefMenu(), oneToMany, idItem));
    }

    @Override
    public void requestDataCardNew() {
        // The new card is tied to the same list id and starts without data.
        App.postEvent(new EventsDataCard.EventDataCardNew(getRefMenu(),idList, null,getClassView()));
    }

    @Override
    public void requestDataCardEdit() {
        // Passes the current data and relation id so the edit card opens on this record.
        App.postEvent(new EventsDataCard.EventDataCardEdit(getRefMenu(),getIdRel(), idList, dataJson,getClassView()));
    }

    public void requestAction(Actions.Action action, JSONObject params) {
        App.postEvent(new EventsAction.EventActionParams(action, params));
    }

    public EventsReference.EventReferenceValue getReferenceValue() {
        return referenceValue;
    }

    /**
     * Returns true whenever a reference is pending and the card has data, even if the row has no
     * ID; in that case no event is posted. SNAME falls back to an empty string via optString. A
     * JSONException from reading data leaves the result false.
     */
    public boolean sendReferenceValue() {
        boolean result = false;
        try {
            if (referenceValue != null) {
                JSONObject row = getData();
                if ( row != null) {
                    Object idValue = row.opt("ID");
                    if(idValue != null){
                        App.postEvent(new EventsReference.EventReferenceResult(
                                getReferenceValue().refereceId,
                                idValue,
                                row.optString("SNAME"),
                                getFields(), getData()));
                    }
                    result = true;
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
