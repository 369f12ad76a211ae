/*
 * Fetches a set of data rows and, when they arrive, hands the response to
 * AlarmNotifyActivity.start. Nothing starts the request on attach, so a caller must invoke
 * loadData. Errors from sending the request, from starting the activity and from the network are
 * all dropped without any view update.
 */
package ru.alsano.presentation.presenter.module;

import moxy.MvpPresenter;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.activity.AlarmNotifyActivity;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.presentation.view.module.CheckAlarmNotifyView;

public class CheckAlarmNotifyPresenter extends MvpPresenter<CheckAlarmNotifyView> implements DataJsonHelper.CallbackData {

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
    }

    public void loadData() {
        try {
            DataController.getDataRows(50, 703, 0, 0, new JSONObject(),this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onResponse(Call<DataJson> call, DataJson response) {
        try {
            AlarmNotifyActivity.start(response);
        } catch (Exception e) {

        }
    }
    @Override
    public void onFailure(Call<DataJson> call, ApiError error) {

    }
}
