/*
 * Sends a scanned QR token to the QR auth service and reports the outcome on a QrAuthView. send
 * shows progress, then an Executer runs a blocking GET in doInBackground. onPostExecute hides
 * progress and turns the result into an info or error message.
 */
package ru.alsano.presentation.presenter.module;

import android.util.Log;

import moxy.MvpPresenter;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import ru.alsano.api.Urls;
import ru.alsano.api.data.rest.OkHttp;
import ru.alsano.api.utils.Executer;
import ru.alsano.presentation.view.module.QrAuthView;

public class QrAuthPresenter extends MvpPresenter<QrAuthView> {

    public void send(String qrCodeToken) {
        getViewState().showProgress();
        new Executer<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String in) {
                JSONObject body = new JSONObject();
                try {
                    // Client settings come from the OkHttp wrapper; the request is built
                    // separately, with the token appended to the checktoken path.
                    OkHttp helper = new OkHttp(Urls.getUrlQrAuth(), true, false);
                    Request request = new Request.Builder()
                            .url(Urls.getUrlQrAuth() + "checktoken/" + qrCodeToken)
                            .get()
                            .build();
                    Response response = helper.client().newCall(request).execute();
                    // The reply body must be a JSON object. success and the HTTP code are added to
                    // it, replacing any keys of the same name, so onPostExecute can judge the call
                    // from one object. A non-JSON body, a missing body or a network error ends in
                    // the catch and yields null.
                    body = new JSONObject(response.body().string())
                            .put("success", response.isSuccessful())
                            .put("code", response.code());
                    Log.e("Send qrCodeAuth", "token sent");
                } catch  (Exception e) {
                    Log.e("Send qrCodeAuth", "token send failed", e);
                    body = null;
                }
                return  body;
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                Log.e("resp qrCodeAuth", String.valueOf(response));

                getViewState().hideProgress();
                // null means the request or parsing failed, and a fixed fallback error text is
                // shown.
                if (response == null) {
                    getViewState().showCriticalError("Возникла неизвестная непредвиденная ошибка");
                } else {
                    // Success needs both an HTTP 2xx code and a STATUS of 0 in the body; a missing
                    // STATUS counts as -1 and fails. Example: HTTP 200 with STATUS 1 takes the
                    // error branch.
                    if (response.optBoolean("success", false) && (response.optInt("STATUS", -1) == 0)){
                        getViewState().showInfo(response.optString("MESSAGE", "Успешно выполнено"));
                    } else {
                        // Shows the body's MESSAGE if present, otherwise a fallback text with the
                        // HTTP code; for example, code 500 with no MESSAGE shows the fallback
                        // ending in 500.
                        getViewState().showCriticalError(response.optString("MESSAGE", "Непредвиденная ошибка: " + response.optInt("code", -1)));
                    }
                }
            }
        }.execute(qrCodeToken);
    }

}
