package ru.alsano.api.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.ApiError;
import ru.alsano.api.AuthError;
import ru.alsano.api.Urls;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.events.EventsLogin;

/**
 * The signed-in user. Sign-in and token refresh go to {Urls.getUrlAuth()}token as an OAuth-style
 * form (grant_type password or refresh_token). The tokens come first (login), the user counts as
 * signed in once the device is activated (loggined); only then is the user saved in Prefs.
 */
public class Authorize {

    /**
     * Held while the token is read for a request or replaced by a refresh.
     */
    public static final Object bearerLock = new Object();

    private static final String KEY_ACTUARY_HOST = "isActuaryHost";

    /**
     * The tokens of the last sign-in. They stay readable after logout, so requests already queued
     * for that user (the push-token removal among them) still carry them; isLogin() is false then,
     * so nothing new goes to the main API.
     */
    private static volatile AuthUser authUser = null;
    private static volatile boolean login = false;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static class AuthUser {
        private final String accessToken;
        private final String refreshToken;
        private final String user;
        private final long id;

        public AuthUser(String accessToken, String refreshToken, String user, long id) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.user = user;
            this.id = id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUser() {
            return user;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * Called on the main thread.
     */
    public interface LoginCallback {
        void onResponse();

        void onFailure(AuthError error);
    }

    public static boolean isLogin() {
        return login && authUser != null;
    }

    public static boolean isAuthorize() {
        return isLogin();
    }

    /**
     * Brings back the saved sign-in when none is in memory.
     */
    public static void checkAuthorize() {
        if (!isLogin()) restoreAuthorize();
    }

    /**
     * Takes the signed-in user, and the host it signed in to, from Prefs.
     */
    public static void restoreAuthorize() {
        authUser = App.getSettings().restoreAuthorize();
        login = authUser != null;
        App.isActuaryHost = login && App.getSettings().getBoolean(KEY_ACTUARY_HOST, false);
    }

    /**
     * Asks for the tokens. On success they are kept in memory and cb.onResponse follows; the user
     * is not signed in until loggined().
     */
    public static void login(String login, String password, final LoginCallback cb) throws ExceptionInternal {
        DataController.checkNetworkConnected();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Request request = new Request.Builder()
                .url(Urls.getUrlAuth() + "token")
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", login)
                        .add("password", password)
                        .build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final AuthError error = new AuthError(AuthError.AuthResult.Error, 0, ApiError.error(e).getMessage());
                handler.post(() -> cb.onFailure(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    final AuthError error = AuthError.error(response.code(), response.message(), body);
                    handler.post(() -> cb.onFailure(error));
                    return;
                }
                try {
                    final AuthUser user = authUser(new JSONObject(body), null);
                    handler.post(() -> {
                        authUser = user;
                        cb.onResponse();
                    });
                } catch (JSONException e) {
                    final AuthError error = new AuthError(AuthError.AuthResult.Error, response.code(), ApiError.error(e).getMessage());
                    handler.post(() -> cb.onFailure(error));
                }
            }
        });
    }

    /**
     * Replaces the tokens through the refresh token. False when there is none or the server
     * refuses it. Synchronous: called by the 401 authenticators under bearerLock.
     */
    public static boolean refresh() throws IOException {
        AuthUser user = authUser;
        if (user == null || TextUtils.isEmpty(user.getRefreshToken())) return false;
        Request request = new Request.Builder()
                .url(Urls.getUrlAuth() + "token")
                .post(new FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", user.getRefreshToken())
                        .build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return false;
            authUser = authUser(new JSONObject(response.body().string()), user);
        } catch (JSONException e) {
            return false;
        }
        if (login) App.getSettings().saveAuthorize(authUser);
        return true;
    }

    /**
     * The token answer {access_token, refresh_token, user_name, user_id}; a refresh answer may
     * leave out the user, which is then kept from old.
     */
    private static AuthUser authUser(JSONObject json, AuthUser old) throws JSONException {
        return new AuthUser(
                json.getString("access_token"),
                json.optString("refresh_token", old != null ? old.getRefreshToken() : ""),
                json.optString("user_name", old != null ? old.getUser() : ""),
                json.optLong("user_id", old != null ? old.getId() : 0));
    }

    /**
     * The sign-in is complete: the user is saved, and App then saves the push token and opens the
     * chat socket (on EventLoginSuccess).
     */
    public static void loggined() {
        login = true;
        App.getSettings().saveAuthorize(authUser);
        App.getSettings().setBoolean(KEY_ACTUARY_HOST, App.isActuaryHost);
    }

    /**
     * Drops the push token on the server while still signed in, then forgets the user.
     */
    public static void logout() {
        DataController.deleteFcmToken();
        login = false;
        App.getSettings().saveAuthorize(null);
        App.getSettings().remove(KEY_ACTUARY_HOST);
        App.isActuaryHost = false;
        App.postEvent(new EventsLogin.EventLogout());
    }

    public static String accessToken() {
        AuthUser user = authUser;
        return user != null ? user.getAccessToken() : null;
    }

    public static String user() {
        AuthUser user = authUser;
        return user != null ? user.getUser() : null;
    }

    public static long idUser() {
        AuthUser user = authUser;
        return user != null ? user.getId() : 0;
    }

    /**
     * 1 when signing in by phone (the RM user), 0 by login; sent as the mode of the account calls.
     */
    public static int authMode() {
        return App.getSettings().restoreIsRmUser() ? 1 : 0;
    }

    public static void setIsRMUser(boolean isRMUser) {
        App.getSettings().saveIsRmUser(isRMUser);
    }

    /**
     * A device is activated for a user when Prefs deviceId holds that user's id (set by activate()
     * after the SMS code). The sign-in with the password has just succeeded, so this is true when
     * the device was activated for this user before.
     */
    public static boolean isActivate(String password) {
        return isValidDevId();
    }

    /**
     * Marks this device as activated for the user who signs in.
     */
    public static void activate() {
        App.getSettings().setDeviceId(String.valueOf(idUser()));
    }

    public static boolean isValidDevId() {
        return authUser != null && String.valueOf(idUser()).equals(App.getSettings().getDeviceId());
    }
}
