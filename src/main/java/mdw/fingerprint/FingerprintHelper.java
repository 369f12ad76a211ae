/*
 * Stores a login and password encrypted in SharedPreferences and hands them back after a
 * fingerprint scan. saveAuth joins the two with a newline, encrypts them through CryptoUtils and
 * saves the result under authKey, with the plain login under authKey plus ".name". startAuth
 * requests a decrypting CryptoObject and starts authentication with this object as the framework
 * callback. On success the authenticated cipher decrypts the stored value and the two parts go to
 * AuthCallback. A non-null cancellationSignal, guarded by lock, marks an active session, and
 * callbacks that arrive with no session are ignored.
 */
package mdw.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import javax.crypto.Cipher;

public class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {

    private SharedPreferences preferences;

    private CancellationSignal cancellationSignal;

    private CryptoUtils cryptoUtils;

    private String authKey;

    private final Object lock = new Object();

    /**
     * Cached stored login: null means not read yet and "" means nothing stored. setAuthKey and
     * saveAuth reset it to null.
     */
    private String containsAuth = null;

    private static final String AUTH_NAME_KEY = ".name";

    private AuthCallback callback;

    public FingerprintHelper(String defaultKeyName, String authKey, SharedPreferences preferences, AuthCallback callback) {
        this.callback = callback;

        // Below API 23 preferences and cryptoUtils stay null; the validOs checks in the methods
        // that use them keep them from being touched.
        if (validOs()) {
            this.authKey = authKey;
            this.preferences = preferences;

            cryptoUtils = new CryptoUtils(defaultKeyName);
        }
    }

    /**
     * Returns false when a session is already active, the sensor is not ready, no CryptoObject can
     * be built, or anything throws. It returns true only once authenticate has been called.
     */
    public boolean startAuth(Context context) {
        if (validOs()) {
            try {
                if (!isActive() && FingerprintUtils.checkSensorState(context)) {
                    FingerprintManagerCompat.CryptoObject cryptoObject = cryptoUtils.getCryptoObject();

                    if (cryptoObject != null) {
                        synchronized (lock) {
                            // Set before authenticate, so isActive is already true when the first
                            // callback arrives.
                            cancellationSignal = new CancellationSignal();
                        }

                        FingerprintManagerCompat.from(context).authenticate(cryptoObject, 0, cancellationSignal, this, null);

                        return true;
                    }
                }
            } catch (Exception ignored) {

            }
        }

        return false;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
        this.containsAuth = null;
    }

    public boolean isActive() {
        synchronized (lock) {
            return cancellationSignal != null;
        }
    }

    /**
     * Clearing the field ends the session, so callbacks that come after it are dropped.
     */
    public void cancel() {
        if (validOs()) {
            synchronized (lock) {
                try {
                    if (cancellationSignal != null) {
                        cancellationSignal.cancel();
                        cancellationSignal = null;
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * True only when the stored login exactly equals name, and both the encrypted value and the
     * login entry must exist. For example, after saveAuth("user1", ...) containsAuth("user1") is
     * true and containsAuth("USER1") is false.
     */
    public boolean containsAuth(String name) {
        if (validOs()) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }

            if (containsAuth == null) {
                containsAuth = "";

                if (preferences.contains(authKey) && preferences.contains(authKey + AUTH_NAME_KEY)) {
                    containsAuth = preferences.getString(authKey + AUTH_NAME_KEY, "");
                }
            }

            return !containsAuth.equals("") && name.equals(containsAuth);
        }

        return false;
    }

    public void saveAuth(String login, String password) {
        if (validOs()) {
            try {
                // onAuthenticationSucceeded splits on this newline and needs exactly two parts. A
                // newline inside the login or password, or an empty password ("user1\n" splits
                // into one part), therefore ends in the error callback.
                String value = login + '\n' + password;

                value = cryptoUtils.encode(value);

                preferences.edit().putString(authKey, value).putString(authKey + AUTH_NAME_KEY, login).apply();

                containsAuth = null;
            } catch (Exception e) {

            }
        }
    }

    public String getAuth() {
        if (validOs()) {
            return preferences.getString(authKey, "");
        }

        return "";
    }

    private boolean validOs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // The session is ended before decrypting so that any later callback is ignored. A cipher
        // or decode failure and a value that doesn't split into two parts both report code 100
        // with the same message.
        if (validOs() && callback != null && isActive()) {
            cancel();

            Log.e("onAuthentication", result.toString());

            Cipher cipher = result.getCryptoObject().getCipher();
            String res = null;

            if (cipher != null) {
                res = cryptoUtils.decode(getAuth(), cipher);
            }

            // authentication is already cancelled here, so the error goes to the callback directly
            if (res != null) {
                String[] tmp = res.split("[\\n]");

                if (tmp.length == 2) {
                    callback.onAuthFingerprintSucceeded(tmp[0], tmp[1]);
                } else {
                    callback.onAuthFingerprintError(100, "Ошибка доступа к защищенному хранилищу.");
                }
            } else {
                callback.onAuthFingerprintError(100, "Ошибка доступа к защищенному хранилищу.");
            }
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors after cancel() are dropped because no session is active.
        if (!isActive()) {
            return;
        }

        cancel();

        if (validOs()) {
            if (callback != null) {
                callback.onAuthFingerprintError(errMsgId, errString);
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help and failed attempts leave the session running, so the user can try another scan.
        if (!isActive()) {
            return;
        }

        if (callback != null) {
            callback.onAuthFingerprintHelp(helpMsgId, helpString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (!isActive()) {
            return;
        }

        if (callback != null) {
            callback.onAuthFingerprintFailed();
        }
    }

    public interface AuthCallback {
        void onAuthFingerprintError(int errMsgId, CharSequence errString);

        void onAuthFingerprintHelp(int helpMsgId, CharSequence helpString);

        void onAuthFingerprintFailed();

        void onAuthFingerprintSucceeded(String login, String password);
    }

}
