/*
 * Drives a single record card in View, New or Edit mode: it holds the record's DataJson, its field
 * descriptions and its Id, and turns view input into JSON for saving. Loading, saving and deleting
 * start in methods that here only show progress; replies arrive through onResponse and onFailure,
 * which branch on the HTTP method of the call. A GET reply replaces the data through setDataJson,
 * which also drops the cached fields and actions. POST and PUT replies adopt the server id and
 * report success to the view and through app events. Toolbar actions come from mode defaults
 * adjusted by visibility flags in the data.
 */
package ru.alsano.presentation.presenter.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.ViewUtils;

public abstract class BaseCardPresenter<T extends BaseCardView> extends MvpPresenter<T>
        implements DataJsonHelper.CallbackData {

    protected BaseCardView.CardMode mode;
    protected Menus.Menu menu;
    private final OneToManies oneToManies;
    protected DataJson dataJson;
    protected Fields fields = null;
    /**
     * Identity of the record; POST and PUT replies may replace it with the id returned by the
     * server.
     */
    protected Id _id = null;

    /**
     * Actions every card in this mode starts with, filled by the constructor: refresh for View and
     * a save action for New or Edit.
     */
    protected Set<Integer> defActions = new HashSet<>();
    /**
     * Cache for getActions; null means it must be rebuilt, and setDataJson resets it.
     */
    protected Set<Integer> actions = null;
    /**
     * Object given to saveData and passed back unchanged to onSaveSuccess when the save reply
     * arrives.
     */
    private Object saveSuccessObject;
    /**
     * Id carried by the insert, update and delete events this presenter posts.
     */
    private final long eventId;

    public BaseCardPresenter(long eventId, BaseCardView.CardMode mode, Menus.Menu menu, OneToManies oneToManies, DataJson dataJson, Id _id) {
        this.eventId = eventId;
        this.mode = mode;
        this.menu = menu;
        this.oneToManies = oneToManies;
        this.dataJson = dataJson;
        this._id = _id;

        if (mode == BaseCardView.CardMode.View)
            defActions.add(R.id.actionRefresh);
        if (mode == BaseCardView.CardMode.New)
            defActions.add(R.id.actionSaveNew);
        if (mode == BaseCardView.CardMode.Edit)
            defActions.add(R.id.actionSaveEdit);
    }

    /**
     * Returns the class of the first attached view, or null when no view is attached.
     */
    protected Class getClassView() {
        for (T view : getAttachedViews()) {
            return view.getClass();
        }
        return null;
    }

    /**
     * Builds a record from the default values the data gives for a new row. Each value goes
     * through its field's getValue; a name with no field that starts with ID is parsed as a long.
     * If conversion fails the value stays the raw string, so a non-numeric default under an ID
     * name is put as text.
     */
    protected JSONObject getNewData() {
        JSONObject jsonData = new JSONObject();
        for (Map.Entry<String, String> entry : getDataJson().onNewRecord().entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            try {
                Field field = getFields().get(name);
                if (field != null) value = field.getValue((String) value);
                else if (name.startsWith("ID")) value = Long.parseLong((String) value);
            } catch (Exception e) {
            }
            try {
                jsonData.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonData;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // View mode always loads; New and Edit use the data passed in and load only when none was
        // given.
        switch (this.mode) {
            case View:
                loadData(true);
                break;
            case New:
            case Edit:
                //Снятие данных только при добавлении/редактировании
                if (dataJson == null) loadData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public BaseCardView.CardMode getMode() {
        return mode;
    }

    public Menus.Menu getMenu() {
        return menu;
    }

    public Menus.Menu getRefMenu() {
        return menu;
    }

    public Id getIdRel() {
        return _id;
    }

    public long getId() {
        return _id.id();
    }

    public void setId(long id) {
        _id.update(id);
    }

    /**
     * Zero when the card has no menu.
     */
    protected long getIdModule() {
        return menu != null ? menu.getIdModule() : 0;
    }

    protected long getIdItem() {
        return menu != null ? menu.getIdItem() : 0;
    }

    /**
     * New mode builds a fresh record from the defaults on each call, so changes to the returned
     * object are not kept; other modes return the first record of the loaded data, which needs
     * dataJson to be set.
     */
    public JSONObject getData() throws JSONException {
        switch (mode) {
            case New:
                return getNewData();
            case View:
            case Edit:
            default:
                return dataJson.getData().getJSONObject(0);
        }
    }

    public OneToManies getOneToManies() {
        return oneToManies;
    }

    /**
     * Built once from dataJson and kept until setDataJson clears it.
     */
    public Fields getFields() throws JSONException {
        if (fields == null) {
            fields = new Fields(dataJson, true);
        }
        return fields;
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    /**
     * Cached fields and actions come from the old data, so they are cleared. ID and REL of the
     * current Id are written into the first record; with null data that write throws and is
     * ignored, and the change event is still posted.
     */
    public void setDataJson(DataJson dataJson) {
        this.dataJson = dataJson;
        this.actions = null;
        this.fields = null;
        try {
            dataJson.getData().getJSONObject(0).put("ID", _id.id());
            dataJson.getData().getJSONObject(0).put("REL", _id.rel());
        } catch (Exception e) {
        }

        App.postEvent(new EventsDataCard.EventDataCardChanged(getId(), dataJson));
    }

    /**
     * With no data only the refresh action can show, and that result is not cached. Otherwise the
     * two resource arrays are paired by index: the uppercased name is looked up in the visibility
     * flags, true adds the action, false removes it even if it is a default, and no entry leaves
     * it as it is.
     */
    public Set<Integer> getActions() {
        if (actions != null) return actions;

        if (dataJson == null) {
            Set<Integer> actions = new HashSet<>();
            if (defActions.contains(R.id.actionRefresh)) actions.add(R.id.actionRefresh);
            return actions;
        }

        this.actions = new HashSet<>(defActions);
        final String[] actionsName = ViewUtils.getResourceArrayString(App.getContext(), R.array.actionsName);
        final int[] resActions = ViewUtils.getResourceArrayId(App.getContext(), R.array.actions);

        for (int i = 0; i < resActions.length; i++) {
            Boolean visible = dataJson.onVisibleFields().get(actionsName[i].toUpperCase());
            if (visible != null) {
                if (visible) this.actions.add(resActions[i]);
                else this.actions.remove(resActions[i]);
            }
        }
        return this.actions;
    }

    public boolean isEmpty() {
        return dataJson == null;
    }

    /**
     * Only clears earlier errors and shows progress; no request is made here.
     */
    public void loadData(boolean first) {
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
    }

    public void refresh() {
        loadData(false);
    }

    public void requestDataCardNew() {
    }

    public void requestDataCardEdit() {
    }

    public void requestOneToMany(Menus.Menu refMenu, OneToManies.OneToMany oneToMany, Id _id) {
    }

    public long getIdList() {
        return 0;
    }

    public JSONObject prepareData(ArrayMap<String, Object> dataRels) throws JSONException {
        return prepareData(dataRels, getData());
    }

    /**
     * For a CardOnly menu the save copy built from jsonDataOld is returned; for other menus the
     * current data from getData is returned and jsonDataOld is not used.
     */
    public JSONObject prepareData(ArrayMap<String, Object> dataRels, JSONObject jsonDataOld) throws JSONException {
        if (menu.getMenuType() == Menus.MenuType.CardOnly) {
            JSONObject[] datas = new JSONObject[2];
            if (prepareData(dataRels, jsonDataOld, datas)) return datas[1];
        }
        return getData();
    }

    /**
     * Works on two deep copies of jsonDataOld: datas[0] gets values for display and datas[1]
     * values for sending. It reads the fields cache directly, so getFields must have filled it
     * first. Keys without a field pass through unchanged; fields that can't be saved are dropped
     * from the send copy only. Always returns true.
     */
    public boolean prepareData(ArrayMap<String, Object> dataRels, JSONObject jsonDataOld, JSONObject[] datas) throws JSONException {
        JSONObject jsonData = new JSONObject(jsonDataOld.toString());
        JSONObject jsonDataView = new JSONObject(jsonDataOld.toString());

        JSONArray keys = jsonData.names();
        if (keys != null) for (int i = 0; i < keys.length(); i++) {
            String name = keys.optString(i);
            Field field = fields.get(name);
            if (field != null) {
                if (!field.canSave()) jsonData.remove(name);
                else {
                    try {
                        jsonData.put(name, field.getValueForSave(jsonData.optString(name)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Values from the editors then override both copies: an empty value shows as null, and the
        // send copy gets the field's save form.
        if (dataRels != null) for (int i = 0; i < dataRels.size(); i++) {
            String name = dataRels.keyAt(i);
            Field field = fields.get(name);
            if (field != null) {
                String value = EditorsHelper.toString(dataRels.valueAt(i));
                Object valueForView = null;
                if (!TextUtils.isEmpty(value)) valueForView = field.getValue(value);
                jsonDataView.put(name, valueForView);
                if (!field.canSave()) jsonData.remove(name);
                else jsonData.put(name, field.getValueForSave(value));
            }
        }

        datas[0] = jsonDataView;
        datas[1] = jsonData;
        return true;
    }

    /**
     * Null dataRels means there is nothing to save. The success object is kept for the reply
     * handler.
     */
    public void saveData(ArrayMap<String, Object> dataRels, ArrayMap<String, String> dataBlobs, Object saveSuccessObject) {
        if (dataRels == null) return;
        JSONObject[] datas = new JSONObject[2];
        try {
            if (!prepareData(dataRels, getData(), datas)) return;
        } catch (JSONException e) {
            getViewState()._showError(ApiError.toString("Ошибка данных.", e));
            return;
        }
        getViewState().showProgress();
        this.saveSuccessObject = saveSuccessObject;

        JSONObject jsonData = datas[1];
        JSONObject jsonDataView = datas[0];

        // сохранение
        switch (getMode()) {
            case New:
                dataJson.setData(new JSONArray().put(jsonDataView));
                saveNew(jsonData, dataBlobs);
                break;
            case Edit:
                saveEdit(jsonData, dataBlobs);
                break;
            default:
                getViewState().hideProgress();
                getViewState().onSaveSuccess(getId(), dataJson, saveSuccessObject);
                break;
        }
    }

    protected void saveNew(JSONObject jsonData, ArrayMap<String, String> dataBlobs) {

    }

    protected void saveEdit(JSONObject jsonData, ArrayMap<String, String> dataBlobs) {

    }

    public void deleteData() {
        getViewState().showProgress();
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson response) {
        // Progress is hidden before branching, so every reply ends the progress display.
        getViewState().hideProgress();
        String method = call.request().method();
        switch (method) {
            case "GET":
                // A canceled GET is ignored. New mode needs the field structure; other modes need
                // exactly one record, and a negative size is reported as NULL. Any failure here is
                // routed to onFailure as a GET error.
                if (!call.isCanceled()) try {
                    int size = DataJson.checkDataSize(response);
                    if (getMode()==BaseCardView.CardMode.New) {
                        if (DataJson.checkDataStruct(response)==false) throw new ExceptionInternal("Ошибка в данных. Отсутствует структура данных для редактирования");
                    } else if (size != 1) throw new ExceptionInternal("Ошибка в данных. Ожидается 1 запись, получено: " + (size < 0 ? "NULL" : size));
                    setDataJson(response);
                    getViewState().showData();
                } catch (Exception e) {
                    Log.e(getClass().getName(), "onResponse");
                    onFailure(call, ApiError.error(e));
                }
                break;
            case "POST":
                try {
                    // A result without a positive id is shown as an error. Otherwise a new card
                    // switches to Edit mode and stamps the id into its data, so a later save goes
                    // to saveEdit.
                    Id idNew = Id.idOrEmp(response.getResult());
                    if (idNew.id() <= 0)
                        getViewState().showCriticalError("Что-то пошло не так!" +
                                "\nЗапись не добавлена.");
                    else {
                        this._id = idNew;
                        if (getMode() == BaseCardView.CardMode.New) {
                            mode = BaseCardView.CardMode.Edit;
                            getData().put("ID", _id.id());
                            getData().put("REL", _id.rel());
                        }
                        getViewState().onSaveSuccess(idNew.id(), response, saveSuccessObject);
                        App.postEvent(new EventsDataCard.EventDataCardInsert(eventId, idNew));
                        App.postEvent(new EventsDataCard.EventDataListRefresh());
                    }
                } catch (JSONException e) {
                    onFailure(call, ApiError.error(e));
                }
                break;
            case "PUT":
                try {
                    // A record saved without a known id adopts the one in the reply if it is
                    // positive; success is reported with whichever id is current.
                    if (getId() <= 0) {
                        Id idNew = Id.idOrEmp(response.getResult());
                        if (idNew.id() > 0) {
                            this._id = idNew;
                            getData().put("ID", _id.id());
                            getData().put("REL", _id.rel());
                        }
                    }
                    getViewState().onSaveSuccess(getId(), response, saveSuccessObject);
                    App.postEvent(new EventsDataCard.EventDataCardUpdate(eventId, getId()));
                    App.postEvent(new EventsDataCard.EventDataListRefresh());
                } catch (JSONException e) {
                    onFailure(call, ApiError.error(e));
                }
                break;
            case "DELETE":
                // The reply's result carries the message shown to the user.
                ApiError info = ApiError.error(response.getResult());
                getViewState().showInfo(info.getMessage());
                App.postEvent(new EventsDataCard.EventDataCardDelete(eventId, getId()));
                App.postEvent(new EventsDataCard.EventDataListRefresh());
                break;
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {
        getViewState().hideProgress();
        String method = call.request().method();
        // A failed GET clears the data and shows the error inline; failed writes show a critical
        // error and keep the data.
        switch (method) {
            case "GET":
                getViewState().setError(error.toString());
                this.setDataJson(null);
                break;
            case "POST":
            case "PUT":
            case "DELETE":
                getViewState().showCriticalError(error.toString());
                break;
        }
    }

    /**
     * Reply handler for file uploads: a positive ID in the result means the file was stored, and
     * an update event is posted with that id, not the card's.
     */
    protected DataJsonHelper.CallbackData blobCallbackData = new DataJsonHelper.CallbackData() {

        @Override
        public void onResponse(Call<DataJson> call, DataJson response) {
            getViewState().hideProgress();
            JSONObject jsonObject = response.getResult();
            long idBlob = jsonObject.optLong("ID", 0);

            if (idBlob <= 0) {
                getViewState().showCriticalError("Что-то пошло не так!\nФайл не сохранен.");
            } else {
                ApiError info = ApiError.error(response.getResult());
                getViewState().showInfo(info.getMessage());
                App.postEvent(new EventsDataCard.EventDataCardUpdate(eventId, idBlob));
            }
        }

        @Override
        public void onFailure(Call<DataJson> call, ApiError error) {
            getViewState().hideProgress();
            getViewState().showCriticalError(error.toString());
        }
    };

    /**
     * Does nothing when either argument is null.
     */
    public void saveBlob(String signature, MimeUtils.UriInfo ui) {
        if (signature == null || ui == null) return;
        getViewState().showProgress();

    }
}
