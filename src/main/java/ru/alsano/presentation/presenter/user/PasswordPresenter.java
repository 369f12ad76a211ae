/*
 * Sets a password in one of three modes: registration, restore or change. It sends the token, the
 * password and its second entry as JSON to the matching UserController call. The presenter is its
 * own callback. Success shows the mode's successMessage, and failure shows a critical error. Codes
 * 460 and 461 also post a registration finish-error event.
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
import ru.alsano.presentation.view.user.PasswordView;

public class PasswordPresenter extends MvpPresenter<PasswordView> implements UserController.CallbackData {

    private String token;
    private RegistrationActivity.PasswordMode passwordMode;


    public PasswordPresenter(RegistrationActivity.PasswordMode passwordMode, String token) {
        this.passwordMode = passwordMode;
        this.token = token;
    }

    /**
     * Установка нового пароля
     *
     * @param password     -пароль
     * @param repetitionPw - повторение пароля
     */
    public void setPassword(String password, String repetitionPw) {
        JSONObject data = new JSONObject();
        try {
            data.put("TOKEN", token);
            data.put("PASSWORD", password);
            // The second entry is sent under PREVPASSWORD. The presenter does not compare the two
            // entries itself.
            data.put("PREVPASSWORD", repetitionPw);
        } catch (JSONException e) {
            getViewState()._showError(ApiError.error(e).toString());
            return;
        }
        getViewState().showProgress();
        try {
            // A null passwordMode makes this switch throw NullPointerException. The catch below
            // then hides progress and shows the error.
            switch (passwordMode) {
                case Register: {
                    UserController.getInstance().registrationSetPassword(data, this);
                    break;
                }
                case Restore: {
                    UserController.getInstance().restoreSetPassword(data, this);
                    break;
                }
                case Change: {
                    UserController.getInstance().changePassword(data, this);
                    break;
                }
            }
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(e).toString());
        }
    }

    public RegistrationActivity.PasswordMode getPasswordMode() {
        return passwordMode;
    }

    @Override
    public void onResponse(final Call<JSONObject> call, final JSONObject response) {
        getViewState().hideProgress();
        // The reply body is not read. Unlike ActivateCodePresenter, the token is not updated here.
        getViewState().showSuccess(passwordMode.successMessage);
    }

    @Override
    public void onFailure(final Call<JSONObject> call, final ApiError error) {
        getViewState().hideProgress();
        // For 460 and 461 the critical error is shown before the finish-error event is posted.
        // Every other code only shows the error.
        switch (error.getCode()) {
            case 460:
            case 461: {
                getViewState().showCriticalError(error.toString());
                EventBus.getDefault().post(new EventsRegistration.EventRegistrationFinishError());
                break;
            }
            default:
                getViewState().showCriticalError(error.toString());
                break;
        }
    }

}
