/*
 * Describes an outgoing chat message as a type and text, and builds the JSON body sent for it:
 * TYPE holds the numeric Type id and TEXT holds either the message text or, for files, the file
 * URL.
 */
package ru.alsano.api.model.signal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message structure for interface methods
 */

public class MessageOut {

    public static String FIELD_TYPE = "TYPE";
    public static String FIELD_TEXT = "TEXT";

    private SignalChat.Type type;
    private String text;

    public MessageOut(SignalChat.Type type, String text) {
        this.type = type;
        this.text = text;
    }

    public SignalChat.Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public static JSONObject textMessage(String text) throws JSONException {
        return new JSONObject().put(FIELD_TYPE, SignalChat.Type.Text.getId()).put(FIELD_TEXT, text);
    }

    public static JSONObject fileMessage(String fileUrl) throws JSONException {
        return new JSONObject().put(FIELD_TYPE, SignalChat.Type.File.getId()).put(FIELD_TEXT, fileUrl);
    }

}
