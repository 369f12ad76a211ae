package ru.alsano.api;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * An error to show: the HTTP status (0 when there was no HTTP answer) and the message for the
 * user.
 */
public class ApiError {

    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message != null ? message : "";
    }

    /**
     * Error of a non-2xx answer, with the message from its body (see message).
     */
    public static ApiError error(Response<?> response) {
        String body = null;
        try {
            if (response.errorBody() != null)
                body = response.errorBody().string();
        } catch (IOException ignored) {
        }
        return new ApiError(response.code(), message(response.code(), response.message(), body));
    }

    /**
     * A failed connection gets a message of its own; any other error shows its message.
     */
    public static ApiError error(Throwable t) {
        if (t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof UnknownHostException)
            return new ApiError(0, "Нет связи с сервером.\n" + t.getMessage());
        return new ApiError(0, t.getMessage() != null ? t.getMessage() : t.toString());
    }

    public static ApiError error(String message) {
        return new ApiError(0, message);
    }

    /**
     * Error of a server result object {STATUS, MESSAGE}. A null result gives an empty message.
     */
    public static ApiError error(JSONObject result) {
        if (result == null) return new ApiError(0, "");
        return new ApiError(result.optInt("STATUS", 0), result.optString("MESSAGE", ""));
    }

    public static String toString(Throwable t) {
        return error(t).toString();
    }

    public static String toString(String prefix, Throwable t) {
        return prefix + "\n" + error(t).toString();
    }

    /**
     * The body's MESSAGE (the server's result form) or error_description (the sign-in form), else
     * the body text, else the HTTP status line.
     */
    protected static String message(int code, String httpMessage, String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("MESSAGE")) return json.optString("MESSAGE");
                if (json.has("error_description")) return json.optString("error_description");
            } catch (JSONException ignored) {
            }
            return body;
        }
        return "Ошибка сервера: " + code + " " + (httpMessage != null ? httpMessage : "");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
