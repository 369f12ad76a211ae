/*
 * Sends the registration or restore form as one JSON object through UserController and turns the
 * reply into a registration event that carries the TOKEN. start builds the body, shows progress
 * and passes this presenter as the callback, and onResponse or onFailure then hides the progress.
 * Errors raised before the request goes out are shown with _showError. A failed request, or a
 * reply without TOKEN, is shown with showCriticalError.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.activity.RegistrationActivity;
import ru.alsano.api.ApiError;
import ru.alsano.api.user.UserController;
import ru.alsano.events.EventsRegistration;
import ru.alsano.presentation.view.user.RegistrationView;

/**
 * First step of registration or password restore: sends the person's data and gets the TOKEN
 * that the SMS code step goes on with.
 */
public class RegistrationPresenter extends MvpPresenter<RegistrationView> implements UserController.CallbackData {

    /**
     * Set once at construction; start reads it to choose the endpoint.
     */
    private final RegistrationActivity.PasswordMode passwordMode;

    public RegistrationPresenter(RegistrationActivity.PasswordMode passwordMode) {
        this.passwordMode = passwordMode;
    }

    public RegistrationActivity.PasswordMode passwordMode() {
        return passwordMode;
    }

    /**
     * Restore mode goes to users/restore, any other mode to users/registration; the body is the
     * same.
     */
    public void start(String phone, String email, String policy, String secondName, String firstName, String thirdName, String birthDay) {
        JSONObject data = new JSONObject();
        try {
            data.put("PHONE", phone);
            data.put("EMAIL", email);
            data.put("POLICY", policy);
            data.put("SECONDNAME", secondName);
            data.put("FIRSTNAME", firstName);
            data.put("THIRDNAME", thirdName);
            data.put("BIRTHDAY", birthDay);
        } catch (JSONException e) {
            // The request was never sent, so no progress was shown and none needs hiding.
            getViewState()._showError(ApiError.error(e).toString());
            return;
        }
        // Shown before the call and hidden on each way out: in both callbacks and in the catch
        // below.
        getViewState().showProgress();
        try {
            if (passwordMode == RegistrationActivity.PasswordMode.Restore)
                UserController.getInstance().restore(data, this);
            else
                UserController.getInstance().registration(data, this);
        } catch (Exception e) {
            // Starting the request threw, so the progress shown above is taken down here.
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void onResponse(final Call<JSONObject> call, final JSONObject response) {
        getViewState().hideProgress();
        String token;
        try {
            // A response without TOKEN is handled as a failure.
            token = response.getString("TOKEN");
        } catch (JSONException e) {
            // Going through onFailure makes a missing TOKEN show as a critical error, like any
            // failed request.
            onFailure(call, ApiError.error(e));
            return;
        }
        // The token goes out on the default EventBus, and the next step is left to its
        // subscribers.
        EventBus.getDefault().post(new EventsRegistration.EventRegistrationStartSuccess(token));
    }

    @Override
    public void onFailure(final Call<JSONObject> call, final ApiError error) {
        getViewState().hideProgress();
        getViewState().showCriticalError(error.toString());
    }
}
