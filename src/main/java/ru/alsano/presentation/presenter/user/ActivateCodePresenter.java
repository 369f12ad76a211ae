/*
 * Drives the SMS-code step of registration or password restore. It either checks an entered code
 * or asks for a new one, and the mode given at construction chooses between the restore and
 * registration calls of UserController. Each request sends the current token as JSON, and the
 * presenter is its own callback, so onResponse and onFailure serve both kinds of request. Every
 * successful reply replaces the stored token, so later requests carry the newest one. A confirmed
 * code is announced on EventBus together with that token.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.api.ApiError;
import ru.alsano.api.user.UserController;
import ru.alsano.core.App;
import ru.alsano.events.EventsRegistration;
import ru.alsano.presentation.view.user.ActivateCodeView;

public class ActivateCodePresenter extends MvpPresenter<ActivateCodeView> implements UserController.CallbackData {

    /**
     * Sent with every request and replaced by the TOKEN field of each successful reply.
     */
    private String token;
    /**
     * Only Restore selects the restore calls. Every other value, null included, falls through to
     * the registration calls.
     */
    private RegistrationActivity.PasswordMode passwordMode;

    public ActivateCodePresenter(RegistrationActivity.PasswordMode passwordMode, String token) {
        this.passwordMode = passwordMode;
        this.token = token;
    }

    /**
     * Подтверждение введенного кода из СМС сообщения
     *
     * @param activationCode - ввеенный код активации
     */
    public void checkActivateCode(String activationCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("TOKEN", token);
            data.put("ACTIVATIONCODE", activationCode);
        } catch (JSONException e) {
            getViewState()._showError(ApiError.error(e).toString());
            return;
        }
        // Progress is shown only after the JSON is built, so a JSON error returns without leaving
        // a spinner on screen.
        getViewState().showProgress();
        try {
            if (passwordMode == RegistrationActivity.PasswordMode.Restore) {
                UserController.getInstance().restoreCheckCode(data, this);
            } else
                UserController.getInstance().registrationCheckCode(data, this);
        } catch (Exception e) {
            // If the controller throws before sending, this hides the progress shown above, since
            // neither callback has run.
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    /**
     * Запрос повторной отправки на телефон кода активации
     */
    public void requestActivateCode() {
        JSONObject data = new JSONObject();
        try {
            data.put("TOKEN", token);
        } catch (JSONException e) {
            getViewState()._showError(ApiError.error(e).toString());
            return;
        }
        getViewState().showProgress();
        // Same mode split as checkActivateCode: Restore asks the restore endpoint to resend, and
        // anything else asks the registration endpoint.
        try {
            if (passwordMode == RegistrationActivity.PasswordMode.Restore) {
                UserController.getInstance().restoreRequestCode(data, this);
            } else
                UserController.getInstance().registrationRequestCode(data, this);
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    @Override
    public void onResponse(final Call<JSONObject> call, final JSONObject response) {
        getViewState().hideProgress();
        // A reply without TOKEN is routed to onFailure as an error, so the old token stays and no
        // success event is posted.
        try {
            token = response.getString("TOKEN");
        } catch (JSONException e) {
            onFailure(call, ApiError.error(e));
            return;
        }
        // One callback serves both requests, so the finished call's request tells which one
        // answered. A check posts success with the new token; a resend only shows an info message.
        if (UserController.isCheckCode(call.request())) {
            EventBus.getDefault().post(new EventsRegistration.EventRegistrationCheckSuccess(token));
        } else if (UserController.isRequestCode(call.request())) {
            getViewState().showInfo(App.getResString(R.string.sms_code_request));
        }
    }


    @Override
    public void onFailure(final Call<JSONObject> call, final ApiError error) {
        getViewState().hideProgress();
        // Codes 460, 461 and 463 also post a finish-error event, which ends the registration flow,
        // before the critical error is shown. Any other code only shows the error.
        switch (error.getCode()) {
            case 460:
            case 461:
            case 463: {
                EventBus.getDefault().post(new EventsRegistration.EventRegistrationFinishError());
                getViewState().showCriticalError(error.toString());
                break;
            }
            default:
                getViewState().showCriticalError(error.toString());
                break;
        }
    }
}
