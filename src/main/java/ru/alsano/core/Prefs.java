/*
 * Wraps the app's default SharedPreferences with typed getters and setters, each addressed by a
 * string key or by a string resource id resolved through App.getInstance(). Values
 * SharedPreferences cannot hold directly are encoded as strings: doubles as decimal text, int and
 * long arrays as '|'-joined numbers, byte arrays as Base64, and objects as JSON through Gson or
 * org.json. Every write goes through commit() and finishes before the call returns. A few settings
 * (showId, device id, region, device hash and a generated GUID) are cached in fields after their
 * first read. Their setters update field and store together, so changes made elsewhere are not
 * seen once a value is cached.
 */
package ru.alsano.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import mdw.tablefix.adapter.JSONDataAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.auth.Authorize;

public class Prefs {

    protected Gson gson = new Gson();
    private Boolean showId = null;
    private String deviceId = null;
    private String appGUID = null;
    private Integer hashDevInfo = null;
    private JSONObject region;

    protected SharedPreferences preferences;

    /**
     * Gives MODE_MULTI_PROCESS on Honeycomb or later unless privateMode is true, and MODE_PRIVATE
     * otherwise.
     */
    protected static int getPrefsMode(boolean privateMode) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !privateMode ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }

    public Prefs() {
        this(null, false);
    }

    public Prefs(String name) {
        this(name, false);
    }

    public Prefs(String name, boolean privateMode) {
        // name and privateMode have no effect here: every instance opens the app's default
        // SharedPreferences, so all instances read and write one store.
        preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public int getInt(int keyResId, int defValue) {
        return getInt(App.getInstance().getString(keyResId), defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(int keyResId, int value) {
        setInt(App.getInstance().getString(keyResId), value);
    }

    public void setInt(String key, int value) {
        // commit() writes synchronously on the calling thread.
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(int keyResId, long defValue) {
        return getLong(App.getInstance().getString(keyResId), defValue);
    }

    public long getLong(String key, long defValue) {
        // Any failure while reading, such as a value stored under this key with another type,
        // returns 0L rather than defValue.
        try {
            return preferences.getLong(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public void setLong(int keyResId, long value) {
        setLong(App.getInstance().getString(keyResId), value);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void setDouble(int keyResId, double value) {
        setDouble(App.getInstance().getString(keyResId), value);
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its text (2.5 becomes
     * "2.5"); read it back only with getDouble.
     */
    public void setDouble(String key, double value) {
        setString(key, "" + value);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public double getDouble(int keyResId, double defValue) {
        return getDouble(App.getInstance().getString(keyResId), defValue);
    }

    public double getDouble(String key, double defValue) {
        try {
            // When the key is absent, the default is turned into text and parsed back. A
            // non-numeric text, or a value of another type, yields defValue.
            return Double.parseDouble(getString(key, "" + defValue));
        } catch (Throwable e) {
            return defValue;
        }
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(int keyResId, boolean defValue) {
        return getBoolean(App.getInstance().getString(keyResId), defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(int keyResId, boolean value) {
        setBoolean(App.getInstance().getString(keyResId), value);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void setIntArray(int keyResId, int[] value) {
        setString(keyResId, arrayToString(value));
    }

    public void setString(int keyResId, String value) {
        setString(App.getInstance().getString(keyResId), value);
    }

    /**
     * Joins with '|', so {3, 7, 12} becomes "3|7|12". An empty array gives "", which
     * stringToIntegerArray reads back as null rather than an empty array.
     */
    protected static String arrayToString(int[] value) {
        StringBuilder sb = new StringBuilder();
        for (int i : value) {
            if (sb.length() > 0)
                sb.append("|");
            sb.append("" + i);
        }
        return sb.toString();
    }

    public void setIntArray(String key, int[] value) {
        setString(key, arrayToString(value));
    }

    public void setLongArray(int keyResId, long[] value) {
        setString(keyResId, arrayToString(value));
    }

    /**
     * Same '|' format as the int version, so either parser can read numbers that fit its type.
     */
    protected static String arrayToString(long[] value) {
        StringBuilder sb = new StringBuilder();
        for (long i : value) {
            if (sb.length() > 0)
                sb.append("|");
            sb.append("" + i);
        }
        return sb.toString();
    }

    public void setLongArray(String key, long[] value) {
        setString(key, arrayToString(value));
    }

    public void setByteArray(int keyResId, byte[] value) {
        setString(keyResId, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public void setByteArray(String key, byte[] value) {
        setString(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public int[] getIntArray(int keyResId) {
        return stringToIntegerArray(getString(keyResId, ""));
    }

    /**
     * StringTokenizer skips empty tokens, so "3||7" gives {3, 7}. A string with no tokens,
     * including "", returns null, and a non-numeric token throws NumberFormatException to the
     * caller.
     */
    protected static int[] stringToIntegerArray(String str) {
        StringTokenizer st = new StringTokenizer(str, "|", false);
        if (st.countTokens() > 0) {
            int[] result = new int[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                result[i] = Integer.parseInt(st.nextToken());
                i++;
            }
            return result;
        } else
            return null;
    }

    public String getString(int keyResId, String defValue) {
        return getString(App.getInstance().getString(keyResId), defValue);
    }

    public int[] getIntArray(String key) {
        return stringToIntegerArray(getString(key, ""));
    }

    public long[] getLongArray(int keyResId) {
        return stringToLongArray(getString(keyResId, ""));
    }

    /**
     * Same rules as stringToIntegerArray, parsing each token as a long.
     */
    protected static long[] stringToLongArray(String str) {
        StringTokenizer st = new StringTokenizer(str, "|", false);
        if (st.countTokens() > 0) {
            long[] result = new long[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                result[i] = Long.parseLong(st.nextToken());
                i++;
            }
            return result;
        } else
            return null;
    }

    public long[] getLongArray(String key) {
        return stringToLongArray(getString(key, ""));
    }

    public byte[] getByteArray(int keyResId) {
        // A missing key decodes "" and gives an empty array, not null.
        return Base64.decode(getString(keyResId, ""), Base64.NO_WRAP);
    }

    public byte[] getByteArray(String key) {
        return Base64.decode(getString(key, ""), Base64.NO_WRAP);
    }

    public <T> T getObject(Class<T> classOfT, int keyResId, T defValue) {
        return getObject(classOfT, App.getInstance().getString(keyResId), defValue);
    }

    /**
     * Any Gson parse failure gives defValue.
     */
    public <T> T getObject(Class<T> classOfT, String key, T defValue) {
        try {
            return gson.fromJson(getString(key, ""), classOfT);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * Every Throwable is caught, so a missing or unparsable value returns null.
     */
    public JSONObject getJson(String key) {
        try {
            return new JSONObject(getString(key, null));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A null object removes the key instead of storing text.
     */
    public void setJson(String key, JSONObject object) {
        try {
            if (object != null)
                setString(key, object.toString());
            else
                remove(key);
        } catch (Throwable e) {
        }
    }

    public void setJson(int keyResId, JSONObject object) {
        setJson(App.getInstance().getString(keyResId), object);
    }

    public void setObject(int keyResId, Object object) {
        setObject(App.getInstance().getString(keyResId), object);
    }

    /**
     * A null object removes the key; a Gson failure leaves the stored value unchanged.
     */
    public void setObject(String key, Object object) {
        try {
            if (object != null)
                setString(key, gson.toJson(object));
            else
                remove(key);
        } catch (Throwable e) {
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void remove(int keyResId) {
        remove(App.getInstance().getString(keyResId));
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isShowId() {
        // Read from "showId" once and cached; setShowId keeps the cache and the store in step.
        if (showId == null) {
            showId = this.getBoolean("showId", false);
        }
        return showId;
    }

    public void setShowId(boolean value) {
        this.showId = value;
        this.setBoolean("showId", value);
    }

    private final static String KEY_GRID_STATE = "gridState.";

    /**
     * Stored as Gson JSON under "gridState." plus the table name, through App.getSettings() rather
     * than this instance; clearGridStates removes every key with that prefix.
     */
    public void saveGridState(String tableName, Object state) {
        App.getSettings().setObject(KEY_GRID_STATE + tableName, state);
    }

    public JSONDataAdapter.State getGridState(String tableName) {
        return App.getSettings().getObject(JSONDataAdapter.State.class, KEY_GRID_STATE + tableName, null);
    }

    public void clearGridStates() {
        // All removals go into one editor, so every grid state disappears in a single commit;
        // getAll() is only read, and the editor's removals take effect at commit.
        SharedPreferences.Editor prefsEditor = preferences.edit();

        Set<String> keys = preferences.getAll().keySet();
        for (String key : keys)
            if (key != null && key.startsWith(KEY_GRID_STATE))
                prefsEditor.remove(key);

        prefsEditor.commit();
    }

    public String getDeviceId() {
        // An empty string is cached when nothing is stored, so a later write made outside
        // setDeviceId is not seen by this instance.
        if (deviceId == null)
            deviceId = getString("deviceId", "");
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        Log.e("LOGIN", "setDeviceId -> " + deviceId);
        this.deviceId = deviceId;
        setString("deviceId", deviceId);
    }

    public void saveIsRmUser(boolean isRmUser) {
        setBoolean("isRMUser", isRmUser);
    }

    public boolean restoreIsRmUser() {
        return getBoolean("isRMUser", false);
    }

    // Сериализация пользователя
    public void saveAuthorize(Authorize.AuthUser au) {
        // A null user, or a JSONException while building, leaves json null, and setJson then
        // removes "AuthUser".
        JSONObject json = null;
        if (au != null) {
            try {
                json = new JSONObject()
                        .put("accessToken", au.getAccessToken())
                        .put("refreshToken", au.getRefreshToken())
                        .put("user", au.getUser())
                        .put("id", au.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setJson("AuthUser", json);
    }

    // Десериализация пользователя
    public Authorize.AuthUser restoreAuthorize() {
        // optString returns "" and optLong returns 0 for absent fields. A restored user with no
        // access token counts as no user, so null is returned.
        JSONObject au = getJson("AuthUser");
        if (au != null) {
            Authorize.AuthUser authUser = new Authorize.AuthUser(
                    au.optString("accessToken"),
                    au.optString("refreshToken"),
                    au.optString("user"),
                    au.optLong("id"));

            if (TextUtils.isEmpty(authUser.getAccessToken())) {
                authUser = null;
            }
            return authUser;
        } else {
            return null;
        }
    }

    // Выбранный регион
    public void setRegion(JSONObject value) {
        // Cache and store change together; null removes the stored region and clears the cache.
        region = value;
        setJson("My_Region", value);
    }

    public JSONObject getRegion() {
        if (region == null) {
            region = getJson("My_Region");
        }
        return region;
    }

    public String getRegionCode() {
        // Called for its effect of filling the region field; the name is read from that field
        // afterwards.
        getRegion();
        return region != null ? region.optString("ID", "") : "";
    }

    public String getRegionName() {
        getRegion();
        return region != null ? region.optString("SNAME", "") : "";
    }

    public String getDevGUID() {
        // The first call generates a random UUID and saves it under "DevGUID", so later calls and
        // later runs return the same value until the store is cleared.
        if (appGUID == null) {
            if ((appGUID = getString("DevGUID", null)) == null) {
                setString("DevGUID", appGUID = UUID.randomUUID().toString());
            }
        }
        return appGUID;
    }

    public int getDevInfo() {
        // 0 is both the default and a value that can be cached, so an unset hash reads as 0.
        if (hashDevInfo == null) {
            hashDevInfo = getInt("hashDevInfo", 0);
        }
        return hashDevInfo;
    }

    public void setDevInfo(int value) {
        this.hashDevInfo = value;
        this.setInt("hashDevInfo", value);
    }

    //Firebase token
    public String getFcmToken() {
        // Returns "" when no token has been saved.
        return getString("FcmToken", "");
    }

    public void removeFcmToken() {
        remove("FcmToken");
    }

    public void saveFcmToken(String token) {
        setString("FcmToken", token);
    }
}
