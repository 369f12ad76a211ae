/*
 * Adds two row actions to the generic rows presenter: deleting a notification and marking it read.
 * Each action builds an Id from the row's JSON. It then calls DataController.saveDataCard with the
 * menu's module and item ids and a one-field change object, LDELETE = Y or LREAD = Y. The
 * callbacks report success or failure back to the view. Any exception raised while building the Id
 * or the request is turned into an ApiError and shown as an error.
 */
package ru.alsano.presentation.presenter.notifications;

import mdw.tablefix.adapter.Id;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.presentation.presenter.data.DataRowsPresenter;

public class NotificationsPresenter extends DataRowsPresenter {

    public NotificationsPresenter(long menuId, long moduleId) {
        super(menuId, moduleId, 0, null, null);
    }

    /**
     * Returns the row's id as soon as saveDataCard returns, without waiting for the callback. If
     * building the Id or the request throws, it shows the error and returns 0, so callers can tell
     * whether the request was made.
     */
    public long deleteNotification(JSONObject row) {
        try {
            Id id = new Id(row);
            DataController.saveDataCard(getMenu().getIdModule(), getMenu().getIdItem(), id, null, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson response) {
                    ApiError apiError = ApiError.error(response.getResult());
                    // Any response that reaches onResponse is reported to the user as a successful
                    // deletion.
                    getViewState().showInfo("Успешно удалено.");
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    getViewState()._showError(error.toString());
                }
            }, new JSONObject("{\"LDELETE\": \"Y\"}"), null);

            return id.id();
        } catch (Exception e) {
            getViewState()._showError(ApiError.error(e).toString());
        }
        return 0;
    }

    /**
     * Follows the same path as deleteNotification but sends LREAD = Y and returns nothing.
     */
    public void readNotification(JSONObject row) {
        try {
            Id id = new Id(row);
            DataController.saveDataCard(getMenu().getIdModule(), getMenu().getIdItem(), id, null, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson response) {
                    ApiError apiError = ApiError.error(response.getResult());
                    // Shows the message of the ApiError built from the response's result, not a
                    // fixed text.
                    getViewState().showInfo(apiError.getMessage());
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    getViewState()._showError(error.toString());
                }
            }, new JSONObject("{\"LREAD\": \"Y\"}"), null);
        } catch (Exception e) {
            getViewState()._showError(ApiError.error(e).toString());
        }
    }
}
