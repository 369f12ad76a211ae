/*
 * Presents chat dialogs as a data rows list and opens the chosen chat. OpenChat first searches the
 * rows already loaded. If the chat is not there, it fetches the chat's card from the server.
 * Either way the chat's row is handed on through an OpenChat event.
 */
package ru.alsano.presentation.presenter.chat;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.events.EventsChat;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;

public class ChatDialogsPresenter extends DataRowsPresenter {
    public ChatDialogsPresenter(long idModule, long idItem) {
        super(idModule, idItem, 0L, null, null);
    }

    @Override
    public String getDataTag() {
        // Uses the class name alone, so the tag does not vary with the menu, unlike the base tag
        // that appends module and item ids.
        return getClass().getName();
    }

    @Override
    protected void loadData(boolean reset) {
        super.loadData(reset);
    }

    public void OpenChat(Id id) {
        // With no loaded rows nothing is opened, and no server request is made either.
        if (getDataJson().getData()==null) return;
        for (int i = 0; i<getDataJson().getData().length(); i++){
            try {
                JSONObject data = getDataJson().getData().getJSONObject(i);
                // Compares each row's IDCHAT with the id. The first match is posted and ends the
                // call. Rows that cannot be read as objects are skipped.
                if (data.optLong("IDCHAT")== id.id()) {
                    App.postEvent(new EventsChat.OpenChat(data));
                    return;
                }
            } catch (JSONException err) {

            }
        }
        // The chat is not among the loaded rows, so the single card for this id is fetched and its
        // first row is opened.
        getViewState().showProgress();
        try {
            DataController.getDataCard(getMenu().getIdModule(), getMenu().getIdItem(), id, 0L, null, null, new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    getViewState().hideProgress();
                    // A null response or one without data only hides the progress and opens
                    // nothing.
                    if (dataJson!=null && dataJson.getData()!=null)
                        try {
                            App.postEvent(new EventsChat.OpenChat(dataJson.getData().getJSONObject(0)));
                        } catch (JSONException err) {
                            getViewState()._showError(ApiError.error(err).toString());
                        }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (ExceptionInternal err) {
            // Raised when the request cannot be started. It is shown as a critical error, the same
            // as a failed response.
            getViewState().hideProgress();
            getViewState().showCriticalError(ApiError.error(err).toString());
        }
    }
}
