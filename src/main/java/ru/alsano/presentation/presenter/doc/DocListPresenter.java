/*
 * Lists the documents linked to a record through one one-to-many relation and lets the view show,
 * open or email one of them. The constructor subscribes to the App event bus and onDestroy
 * unsubscribes. The first view attach calls loadData, and the response stores dataJson and pushes
 * it to the view. EventRefreshFileList sets curId and reloads, and once the response arrives the
 * document with that ID is selected through findDocById and showDoc. curDoc is the selection that
 * loadDoc and sendDocToEmail act on.
 */
package ru.alsano.presentation.presenter.doc;

import android.util.Log;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.BinaryHelper;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;
import ru.alsano.presentation.view.doc.DocListView;

public class DocListPresenter extends MvpPresenter<DocListView> implements DataJsonHelper.CallbackData {

    /**
     * Parent record passed to getDataOneMany together with the relation id.
     */
    private final Id id;
    private final OneToManies.OneToMany oneToMany;
    protected DataJson dataJson = null;
    private final Menus.Menu menu;
    /**
     * Currently selected document row. It stays null until showDoc or setCurDoc is called, and
     * while it is null loadDoc and sendDocToEmail return at once.
     */
    private JSONObject curDoc = null;
    /**
     * ID of a document to reselect after a reload; 0 means none. Only the refresh event sets it,
     * so every later response reselects that same document.
     */
    private long curId = 0;

    public DocListPresenter(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id) {
        this.menu = menu;
        this.oneToMany = oneToMany;
        this.id = id;
        Log.e("Create Image Presenter", "id: " + id);
        // Registering in the constructor means bus events arrive from construction until
        // onDestroy, even while no view is attached.
        App.subscribe(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Destroy Image Presenter", "id: " + id);
        App.unsubscribe(this);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        loadData(true);
    }

    @Subscribe
    public void RefreshFileListEvent(EventDoc.EventRefreshFileList event) {
        curId = event.id;
        loadData(false);
    }

    public String getDataTag() {
        // The tag is unique per relation: for relation id 7 it is the class name followed by _7.
        return getClass().getName() + "_" + oneToMany.getId();
    }

    /**
     * Each call clears both error displays, shows progress and requests the whole list again.
     */
    public void loadData(boolean force) {
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            DataController.getDataOneMany(id, oneToMany.getId(), null, this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void onResponse(Call<DataJson> call, DataJson dataJson) {
        this.dataJson = dataJson;
        getViewState().hideProgress();
        getViewState().showData(this.dataJson);
        // After a refresh event, the uploaded document is looked up in the new data and shown. If
        // it is not found, the selection is left as it was.
        if (curId > 0) {
            JSONObject doc = findDocById(curId);
            if(doc != null) this.showDoc(doc);
        }
    }

    @Override
    public void onFailure(Call<DataJson> call, ApiError apiError) {
        // The data is cleared on failure, so a later hideImages leaves the images shown.
        this.dataJson = null;
        getViewState().hideProgress();
        getViewState().setError(apiError.toString());
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public JSONObject getCurDoc() {
        return curDoc;
    }

    /**
     * A linear scan that compares each row's ID with optLong, so a missing ID reads as 0. Rows
     * that are not JSON objects are skipped. dataJson must already be loaded.
     */
    public JSONObject findDocById(long id) {
        for (int i = 0; i < dataJson.getData().length(); i++) {
            try {
                JSONObject dataJsonObject = dataJson.getData().getJSONObject(i);
                if(dataJsonObject.optLong("ID") == id)
                    return dataJsonObject;
            } catch (JSONException ignored) {}
        }
        return null;
    }

    /**
     * Changes the selection without updating the view, unlike showDoc.
     */
    public void setCurDoc(JSONObject curDoc) {
        this.curDoc = curDoc;
    }

    public void showDoc(JSONObject doc) {
        // Stores the selection and updates the view in the same step.
        this.curDoc = doc;
        getViewState().showDoc(this.curDoc);
    }

    public void loadDoc() {
        if (curDoc == null) return;
        getViewState().showProgress();
        getViewState()._showError(null);
        try {
            // Requests the file using an Id built from the selected row. On success the bytes and
            // content type go to the view to be opened. A server failure is shown as a critical
            // error, while a failure to start the request is shown as a plain error.
            DataController.getFile(new Id(curDoc), new BinaryHelper.CallbackBinary() {
                @Override
                public void onResponse(Call<ResponseBody> call, byte[] bytes, String contentType, String fileName) {
                    getViewState().hideProgress();
                    getViewState().openDoc(bytes, contentType);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, ApiError apiError) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(apiError.toString());
                }
            });
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    public void sendDocToEmail(String email) {
        if (curDoc == null) return;
        getViewState().showProgress();
        getViewState()._showError(null);
        try {
            // The reply's result goes through ApiError.error, and its message is shown as info.
            DataController.sendDocToEmail(new Id(curDoc), email, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    getViewState().hideProgress();
                    getViewState().showInfo(ApiError.error(dataJson.getResult()).getMessage());
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError apiError) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(apiError.toString());
                }
            });
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    public void showImages() {
        getViewState().showImages();
    }
    public void hideImages() {
        // Images are hidden only when at least one document is loaded; with no data or an empty
        // list they stay visible.
        if(dataJson != null && dataJson.getData() != null && dataJson.getData().length() != 0)
            getViewState().hideImages();
    }
}
