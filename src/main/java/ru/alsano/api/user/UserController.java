/*
 * Builds one OkHttp/Retrofit client for the user account endpoints (registration, restore,
 * password change) and hands each call's JSON outcome to a CallbackData. Every outgoing request
 * passes through an interceptor that adds a Bearer header from Authorize's current access token.
 * On a 401 reply OkHttp calls authenticate, which refreshes the token once under
 * Authorize.bearerLock and retries with the new header, or logs out. Each public endpoint method
 * first checks connectivity, then enqueues the call asynchronously with a CallbackJsonObject that
 * sorts the result into success or ApiError.
 */
package ru.alsano.api.user;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Authenticator;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import ru.alsano.api.ApiError;
import ru.alsano.api.Urls;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.JsonObjectConverterFactory;
import ru.alsano.core.ExceptionInternal;

public class UserController implements Authenticator {

    /**
     * Retrofit proxy created once in the constructor; every endpoint method goes through it, so
     * all share the same interceptor and authenticator.
     */
    private UserService userService;

    /**
     * Built eagerly when the class loads; the constructor is public, so any further instance gets
     * its own separate client.
     */
    private static UserController ourInstance = new UserController();

    public static UserController getInstance() {
        return ourInstance;
    }

    public UserController() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true);

        // The TLS restriction is decided by the scheme of Urls.getUrlDataMain(), while the
        // requests themselves go to Urls.getUrlAuth().
        if (Urls.getUrlDataMain().startsWith("https:")) {
            // Allows only TLS 1.2 with these three AES-128-GCM suites; a server offering none of
            // them fails the handshake and the call reaches onFailure.
            builder.connectionSpecs(Collections.singletonList(
                    new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .cipherSuites(
                                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                            ).build())
            );
        }

        // Makes OkHttp call authenticate whenever a response comes back 401.
        builder.authenticator(this);
        // Runs before each request is sent, so every call carries the token current at send time.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return appendHttpHeaders(chain);
            }
        });

        OkHttpClient httpClient = builder.build();

        // Paths in UserService resolve against the auth URL, and JSONObject bodies are converted
        // in both directions by JsonObjectConverterFactory.
        userService = new Retrofit.Builder()
                .baseUrl(Urls.getUrlAuth())
                .client(httpClient)
                .addConverterFactory(JsonObjectConverterFactory.create())
                .build()
                .create(UserService.class);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // A prior response means this request is already a follow-up of an earlier response;
        // giving up here stops an endless refresh-and-retry loop when the new token is also
        // rejected.
        if (response.priorResponse() != null)
            return null;
        // Shared with appendHttpHeaders so no request reads the token while a refresh is replacing
        // it.
        synchronized (Authorize.bearerLock) {
            try {
                // A failed refresh logs out and returns null, so OkHttp passes the 401 on and the
                // caller sees it as a non-successful response.
                if (!Authorize.refresh()) {
                    Authorize.logout();
                    return null;
                }
                // header() replaces the stale Authorization header the interceptor already put on
                // this request instead of adding a second one.
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + Authorize.accessToken())
                        .build();

            } catch (Throwable ignored) {
                // Any exception from refresh or token access also ends the session and abandons
                // the retry.
                Authorize.logout();
            }

            return null;
        }
    }

    public Response appendHttpHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();

        // Stays empty when there is no token, so calls made before login go out without an
        // Authorization header.
        String bearer = "";
        // The token is read twice, for the null check and for the value; holding the lock keeps
        // both reads from straddling a refresh.
        synchronized (Authorize.bearerLock) {
            if (Authorize.accessToken() != null)
                bearer = "Bearer " + Authorize.accessToken();
        }

        if (!TextUtils.isEmpty(bearer))
            request.addHeader("Authorization", bearer);

        return chain.proceed(request.build());
    }

    /**
     * Result contract for callers; each enqueued call ends in exactly one of these two methods.
     */
    public interface CallbackData {
        void onResponse(Call<JSONObject> sender, JSONObject response);

        void onFailure(Call<JSONObject> sender, ApiError error);
    }

    /**
     * Adapts Retrofit's callback to CallbackData, turning both HTTP errors and transport errors
     * into ApiError.
     */
    public static class CallbackJsonObject implements Callback<JSONObject> {

        private CallbackData callbackData;

        CallbackJsonObject(CallbackData callbackData) {
            this.callbackData = callbackData;
        }

        @Override
        public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
            // Non-2xx replies never reach onResponse; a 2xx reply with no content gives a null
            // body to onResponse.
            if (!response.isSuccessful()) {
                callbackData.onFailure(call, ApiError.error(response));
            } else {
                callbackData.onResponse(call, response.body());
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable error) {
            // Reached for network, TLS or body-conversion failures, where no HTTP response exists.
            callbackData.onFailure(call, ApiError.error(error));
        }
    }

    public void registration(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        // If this throws, nothing is enqueued and callbackData is never called.
        DataController.checkNetworkConnected();

        // Authorize.authMode() is sent as the mode query parameter on every registration and
        // restore call.
        Call<JSONObject> message = userService.registration(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void registrationCheckCode(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.registrationCheckCode(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void registrationSetPassword(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.registrationSetPassword(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void registrationRequestCode(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.registrationRequestCode(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void restore(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.restore(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void restoreCheckCode(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.restoreCheckCode(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void restoreSetPassword(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.restoreSetPassword(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void restoreRequestCode(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<JSONObject> message = userService.restoreRequestCode(body, Authorize.authMode());
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    public void changePassword(JSONObject body, final UserController.CallbackData callbackData)
            throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // The only endpoint here sent without the mode query parameter.
        Call<JSONObject> message = userService.changePassword(body);
        message.enqueue(new CallbackJsonObject(callbackData));
    }

    /**
     * Substring test on the full URL path, so it matches both "users/registration/check_code" and
     * "users/restore/check_code".
     */
    public static boolean isCheckCode(Request request) {
        return request.url().url().getPath().contains("check_code");
    }

    /**
     * Likewise matches both update_code endpoints, for registration and for restore.
     */
    public static boolean isRequestCode(Request request) {
        return request.url().url().getPath().contains("update_code");
    }
}
