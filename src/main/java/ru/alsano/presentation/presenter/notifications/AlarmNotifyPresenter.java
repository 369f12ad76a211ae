/*
 * Steps through a JSON array of notification messages one at a time and can mark the shown one as
 * read on the server. The constructor parses the array. Each nextMessage call moves the cursor
 * forward and pushes that entry to the view, and the first view attach shows the first entry.
 * readNotification uses the entry under the cursor, so it only sends something after at least one
 * nextMessage. The server's answer is ignored in both outcomes.
 */
package ru.alsano.presentation.presenter.notifications;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.presentation.view.notifications.AlarmNotifyView;

public class AlarmNotifyPresenter extends MvpPresenter<AlarmNotifyView> {
    /**
     * Stays null if the constructor's parse fails; nextMessage checks for this, and
     * readNotification then returns without sending anything.
     */
    private JSONArray data;
    /**
     * Starts at -1 so that the first nextMessage, called from onFirstViewAttach, moves it to 0.
     */
    private int curIndex = -1;

    public AlarmNotifyPresenter(String smsJson) {
        super();
        try {
            data = new JSONArray(smsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        nextMessage();
    }

    public void nextMessage() {
        curIndex++;
        JSONObject jso = null;
        // Past the end of the array, with no array, or when the entry is not an object, jso stays
        // null, so the view receives showInfo(null). For a 2-entry array, the third call passes
        // null.
        if (data !=null && curIndex < data.length()) try {
            jso = data.getJSONObject(curIndex);
        } catch (JSONException e) {
        }
        getViewState().showInfo(jso);
    }

    public void readNotification() {
        Id id = null;
        try {
            // An out-of-range cursor or a null array throws here and is caught, so id stays null
            // and no request is made.
            id = new Id(data.getJSONObject(curIndex));
        } catch (Exception e) {
        }
        if (id == null) return;

        try {
            // Saves only the LREAD = Y flag for the current entry; both callbacks are empty.
            DataController.saveDataCard(50L, 703L, id, null, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson response) {
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                }
            }, new JSONObject("{\"LREAD\": \"Y\"}"), null);
        } catch (Exception e) {
        }
    }
}
