/*
 * Holds a chat's identity and its last message, filled either directly through the constructors or
 * from a server JSON object whose keys are the FIELD_ constants. Equality and hashing use only
 * idChat, so two entries for the same chat compare equal whatever their message data, and a
 * SignalChat carrying the same chat id also counts as equal.
 */
package ru.alsano.api.model.signal;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import ru.alsano.utils.FormatingUtils;

public class ChatInfo implements Serializable {
    private static final String FIELD_IDCHAT = "IDCHAT";
    private static final String FIELD_IDCHATTYPE = "IDCHATTYPE";
    private static final String FIELD_NAME = "SNAME";
    private static final String FIELD_CHATNAME = "SCHATNAME";
    private static final String FIELD_IDUSERFROM = "IDUSERFROM";
    private static final String FIELD_IDUSERTO = "IDUSERTO";
    private static final String FIELD_USERFROM = "SUSERFROM";
    private static final String FIELD_USERTO = "SUSERTO";
    private static final String FIELD_MESSAGE = "SMESSAGE";
    private static final String FIELD_DATESEND = "DSEND";
    private static final String FIELD_FILENAME = "SFILENAME";

    public final static int ChatTypePrivate = 1;
    public final static int ChatTypeGroup = 2;
    public final static int ChatTypeTech = 3;

    public long idChat;
    public String chatName;
    public int chatType;
    public Date lastDateSend;
    public long lastIdUserFrom;
    public long lastIdUserTo;
    public String lastUserFrom;
    public String lastUserTo;
    public String lastMessage;
    public String lastFileName;


    public ChatInfo() {
    }

    /**
     * Leaves the last-message fields at their defaults: null strings and date, zero user ids.
     */
    public ChatInfo(long idChat, String chatName, int chatType) {
        this.idChat = idChat;
        this.chatName = chatName;
        this.chatType = chatType;
    }

    /**
     * Does not set chatType, so it stays 0 and isValid returns false for objects built here until
     * chatType is assigned.
     */
    public ChatInfo(long idChat, String chatName, long idUserFrom, long idUserTo, String userFrom, String userTo, String message, Date send) {
        this.idChat = idChat;
        this.chatName = chatName;
        this.lastIdUserFrom = idUserFrom;
        this.lastIdUserTo = idUserTo;
        this.lastUserFrom = userFrom;
        this.lastUserTo = userTo;
        this.lastMessage = message;
        this.lastDateSend = send;
    }

    /**
     * Missing keys give 0 for ids and type and an empty string for text fields, except the send
     * date, whose absence passes null to the date parser.
     */
    public ChatInfo(JSONObject jsonObject) {
        idChat = jsonObject.optLong(FIELD_IDCHAT, 0);
        chatType = jsonObject.optInt(FIELD_IDCHATTYPE, 0);
        chatName = jsonObject.optString(FIELD_NAME);
        if (TextUtils.isEmpty(chatName)) { // fall back to the alternative chat name field
            chatName = jsonObject.optString(FIELD_CHATNAME);
        }
        lastIdUserFrom = jsonObject.optLong(FIELD_IDUSERFROM, 0);
        lastIdUserTo = jsonObject.optLong(FIELD_IDUSERTO, 0);
        lastUserFrom = jsonObject.optString(FIELD_USERFROM);
        lastUserTo = jsonObject.optString(FIELD_USERTO);
        lastMessage = jsonObject.optString(FIELD_MESSAGE);
        lastFileName = jsonObject.optString(FIELD_FILENAME);
        lastDateSend = FormatingUtils.stringDateDBToDate(jsonObject.optString(FIELD_DATESEND, null));
    }

    /**
     * Both the id and the type must be positive, so an object parsed from JSON lacking IDCHAT or
     * IDCHATTYPE fails.
     */
    public boolean isValid() {
        return idChat > 0 && chatType > 0;
    }

    public long idNotify() {
        return idChat;
    }

    public String getName() {
        return chatName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatInfo) {
            return ((ChatInfo) obj).idChat == this.idChat;
        } else if (obj instanceof SignalChat) {
            return ((SignalChat) obj).getIdChat() == this.idChat;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves; for idChat 4294967297 (high
        // half 1, low half 1) the hash is 0.
        return (int) (idChat ^ (idChat >>> 32));
    }
}
