/*
 * Drives a single card for a record tied to a document, in whichever BaseCardView.CardMode it is
 * given. It extends BaseCardPresenter and adds several things: document-specific toolbar actions,
 * a hidden ADMUSER field, and the owning document id stamped on every save. Load, edit, create and
 * delete go through DataController, with this presenter as the DataJsonHelper callback. Files are
 * sent through FilesHelper.AsyncUploadFiles, and completion posts EventRefreshFileList on the App
 * bus, which DocListPresenter handles. Requests for a new card or an edit card are also posted as
 * bus events rather than handled here.
 */
package ru.alsano.presentation.presenter.doc;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.List;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.data.rest.help.FilesHelper;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDocCard;
import ru.alsano.presentation.presenter.base.BaseCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.utils.MimeUtils;

public class DocCardPresenter extends BaseCardPresenter<BaseCardView> implements
        DataJsonHelper.CallbackData,
        FilesHelper.UploadFilesListener {

    /**
     * Holds the list most recently built by getMenuActions from the card data; setDataJson resets
     * it to null.
     */
    private List<Actions.Action> menuActions = null;
    private final long docId;
    private String docType;
    private boolean readOnly;
    /**
     * Tab position kept for the view; it is -1 until setTabIndex is called.
     */
    private int tabIndex = -1;

    public DocCardPresenter(long idModule, BaseCardView.CardMode cardMode, Menus.Menu menu, OneToManies oneToManies, DataJson dataJson, Id id,
                            long docId, String docType, boolean readOnly) {
        super(idModule, cardMode, menu, oneToManies, dataJson, id);
        this.docId = docId;
        this.docType = docType;
        this.readOnly = readOnly;
        // Toolbar buttons are added only in View mode and only for editable documents. Attach
        // reuses the edit permission, so a menu with isCanEdit gets both Edit and Attach.
        if (cardMode == BaseCardView.CardMode.View) {
            if (!readOnly && menu.isCanNew()) defActions.add(R.id.actionAdd);
            if (!readOnly && menu.isCanEdit()) defActions.add(R.id.actionEdit);
            if (!readOnly && menu.isCanDelete()) defActions.add(R.id.actionDelete);
            if (!readOnly && menu.isCanEdit()) defActions.add(R.id.actionAttach);
        }
        Log.e("Create Doc Presenter", "id: " + getId());
    }

    public List<Actions.Action> getMenuActions() {
        // Read-only documents and cards without data fall back to the menu's general actions.
        // Otherwise the actions are computed from the current card data on every call.
        if (readOnly || dataJson == null) {
            return menu.getActions();
        } else {
            return menuActions = menu.getActionsCard(dataJson);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public long getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    @Override
    public void onDestroy() {
        Log.e("Destroy Doc Presenter", "id: " + getId());
        super.onDestroy();
    }

    @Override
    public void setDataJson(DataJson dataJson) {
        // Cleared so that no action list from the previous record survives the change of data.
        menuActions = null;
        // Changes the struct in place before the base class sees it: a column whose FIELD is
        // ADMUSER gets VISIBLE false, so the card hides it. The try wraps the whole loop, so a
        // JSONException ends the scan and leaves later columns untouched.
        if(dataJson != null && dataJson.getStruct() != null) {
            try {
                for (int i = 0; i < dataJson.getStruct().length(); i++) {
                    JSONObject jsonObject = dataJson.getStruct().getJSONObject(i);
                    if (("ADMUSER").equals(jsonObject.optString("FIELD"))) {
                        jsonObject.put("VISIBLE", false);
                    }
                }
            } catch (JSONException ignored) {}
        }
        // Runs after the change so the base class receives the struct with ADMUSER already hidden.
        super.setDataJson(dataJson);
    }

    @Override
    public void loadData(boolean clearData) {
        // The base loadData runs first, then the card is fetched with this presenter as callback.
        // If starting the request throws, progress is hidden and the error is shown in the view.
        super.loadData(clearData);
        try {
            DataController.getDataCard(getIdModule(), getIdItem(), getIdRel(), 0L, null, null, this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void saveData(ArrayMap<String, Object> changedData, ArrayMap<String, String> names, Object fields) {
        // A null map means there is nothing to save, so the base save is skipped entirely.
        if(changedData == null) return;
        // Links every saved record to its owning document: docId 42 puts IDMAINDOC=42 into the
        // changed fields, replacing any IDMAINDOC already there.
        changedData.put("IDMAINDOC", docId);
        super.saveData(changedData, names, fields);
    }

    @Override
    protected void saveEdit(JSONObject data, ArrayMap<String, String> names) {
        try {
            getViewState().showProgress();
            // An edit targets the existing row by module, item and relation ids. saveNew below
            // sends only the module and item ids.
            DataController.saveDataCard(getIdModule(), getIdItem(), getIdRel(), null, this, data, names);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    protected void saveNew(JSONObject data, ArrayMap<String, String> names) {
        try {
            getViewState().showProgress();
            DataController.newDataCard(getIdModule(), getIdItem(), this, data, names);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void deleteData() {
        // The base deleteData runs before the server request. A failure to start the request
        // clears progress and reports the error.
        super.deleteData();
        try {
            DataController.deleteData(getIdModule(), getIdItem(), getIdRel(), this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    public void unloadFiles(MimeUtils.UriInfo[] uris) {
        // An id of 0 means the card holds no loaded record to attach files to, so the upload is
        // refused with a critical error.
        if (getId() == 0) {
            getViewState().showCriticalError("Что-то пошло не так!\nДанные не загружены.");
            return;
        }
        getViewState().showProgress();
        // Files are uploaded against the relation id, with this presenter as listener. Progress
        // stays visible until onUploadComplete.
        new FilesHelper.AsyncUploadFiles(getIdRel(), this).execute(uris);
    }

    @Override
    public void onFileUploaded(String fileName) {
        getViewState().showInfo(fileName);
    }

    @Override
    public void onUploadComplete(ApiError error, long lastUploadedId) {
        // Progress is hidden whatever the outcome.
        getViewState().hideProgress();
        if (error != null)
            getViewState().showCriticalError(error.toString());
        else
            getViewState().showInfo("Данные успешно загружены!");
        // A nonzero id is posted even after an error, so a partly finished upload still refreshes
        // any DocListPresenter subscribed to EventRefreshFileList.
        if (lastUploadedId != 0)
            App.postEvent(new EventDoc.EventRefreshFileList(lastUploadedId));
    }

    @Override
    public void requestDataCardNew() {
        // The new card receives a fresh DataJson built only from the current struct, so it gets
        // the field layout without this record's values. dataJson must already be set.
        App.postEvent(new EventsDocCard.EventDocCardNew(menu, docId, docType, new DataJson(dataJson.getStruct())));
    }

    @Override
    public void requestDataCardEdit() {
        // The edit card receives this record's own DataJson and relation id, so editing starts
        // from the loaded values.
        App.postEvent(new EventsDocCard.EventDocCardEdit(menu, docId, docType, getIdRel(), dataJson));
    }

    /**
     * Running the action is left to whoever subscribes to EventActionParams; rows are passed on
     * unchanged.
     */
    public void requestAction(Actions.Action action, JSONObject rows) {
        App.postEvent(new EventsAction.EventActionParams(action, rows));
    }
}
