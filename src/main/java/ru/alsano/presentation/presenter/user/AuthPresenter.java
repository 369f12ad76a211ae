/*
 * Backs the login screen with two flows, login and device activation, and brackets each request
 * with progress. Login sends the credentials to Authorize. A result of OraError becomes a critical
 * error, and any other failure becomes an inline error titled "Ошибка авторизации". Activation
 * asks DataController to activate the device and accepts the reply only when STATUS is 0 and CODE
 * is non-zero. That code is kept for getCode, and every other outcome becomes an inline activation
 * error.
 */
package ru.alsano.presentation.presenter.user;

import moxy.MvpPresenter;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.AuthError;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.presentation.view.user.AuthView;

public class AuthPresenter extends MvpPresenter<AuthView> {

    /**
     * Activation code from the last successful activate. 0 means none, because activate resets it
     * and a missing CODE also gives 0.
     */
    private int code = 0;

    public int getCode() {
        return code;
    }

    public void login(String login, String password) {
        getViewState().showProgress();
        try {
            Authorize.login(login, password, new Authorize.LoginCallback() {

                @Override
                public void onResponse() {
                    getViewState().hideProgress();
                    getViewState().successLogin();
                }

                @Override
                public void onFailure(final AuthError error) {
                    getViewState().hideProgress();
                    if (error.getResult() == AuthError.AuthResult.OraError)
                        getViewState().showCriticalError(error.toString());
                    else  getViewState().setError("Ошибка авторизации", error.toString());
                }
            });
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState().setError("Ошибка авторизации", ApiError.error(e).toString());
        }
    }

    public void hideErrorLogin() {
        // Passing nulls clears the inline error title and text.
        getViewState().setError(null, null);
    }

    public void activate() {
        getViewState().showProgress();
        // Reset first so getCode never returns a code from an earlier run while this request is
        // pending or after it fails.
        code = 0;
        try {
            DataController.activateDevice(new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson data) {
                    getViewState().hideProgress();
                    JSONObject json = data.getResult();
                    if (json == null) {
                        onFailure(call, ApiError.error("Что-то пошло не так! Не удается выполнить активацию приложения."));
                    } else {
                        // A missing STATUS defaults to -1 and so counts as failure. For example,
                        // {"STATUS":0,"CODE":1234} sets code to 1234 and reports success.
                        // {"STATUS":0} leaves code at 0 and fails with "no activation code".
                        // {"STATUS":2} is turned into an error built from the whole JSON.
                        int status = json.optInt("STATUS", -1);
                        if (status != 0) {
                            onFailure(call, ApiError.error(json));
                        } else {
                            code = json.optInt("CODE", 0);
                            if (code == 0) {
                                onFailure(call, ApiError.error("Что-то пошло не так! Нет кода активации."));
                            } else {
                                getViewState().successActivation();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, final ApiError error) {
                    getViewState().hideProgress();
                    getViewState().setError("Ошибка активации", error.toString());
                }
            });
        } catch (Exception e) {
            getViewState().hideProgress();
            getViewState().setError("Ошибка активации", ApiError.error(e).toString());
        }
    }

}
