/*
 * Parses a chat message signal from either a socket JSON string or a push data map, then on
 * processing shows a notification and/or posts an in-app event. Both constructors read the same
 * keys and swallow parse errors, so unset fields keep their defaults; isValid then decides whether
 * the signal is usable, and SignalFactory discards invalid ones. Type maps the numeric TYPE field
 * to a message kind, and getChatInfo converts the signal into a ChatInfo.
 */
package ru.alsano.api.model.signal;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.core.App;
import ru.alsano.events.EventsChat;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.utils.CrashlyticsHelper;
import ru.alsano.utils.FormatingUtils;

public class SignalChat extends Signal {

    private static final String FIELD_TYPE = "TYPE";
    private static final String FIELD_CHATNOTIFY = "LCHATNOTIFY";
    private static final String FIELD_ID = "ID";
    private static final String FIELD_MESSAGE = "SMESSAGE";
    private static final String FIELD_DATESEND = "DSEND";
    private static final String FIELD_NAME = "SNAME";
    private static final String FIELD_USERFROM = "SUSERFROM";
    private static final String FIELD_CHAT_ID = "IDCHAT";
    private static final String FIELD_USERFROM_ID = "IDUSERFROM";
    private static final String FIELD_USERTO_ID = "IDUSERTO";

    public enum Type {
        Unknown(0),
        Text(1),
        File(2);

        long id;

        Type(long id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; an id with no match, such as 5, yields Unknown, which
         * makes isValid false.
         */
        public static Type getValue(long id) {
            for (Type type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return Type.Unknown;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * These defaults are what remains when parsing fails, and several of them (Unknown type, false
     * notify flag, zero ids) make isValid return false.
     */
    private Type type = Type.Unknown;
    private boolean isChatNotify = false;
    private String message = null;
    private long id = 0;
    private long idChat = 0;
    private long idUserTo = 0;
    private long idUserFrom = 0;
    private String userFrom = null;
    private Date dateSend = null;
    private String chatName = null;
    private long moduleId;
    private long itemId;

    /**
     * A malformed JSON string throws in the JSONObject constructor before any field is set, so
     * every field keeps its default and the signal is invalid. Missing keys give 0 or false, and
     * empty strings for text fields.
     */
    public SignalChat(String value) {
        super(value);
        try {
            JSONObject jsonObject = new JSONObject(value);
            type = Type.getValue(jsonObject.optLong(FIELD_TYPE, 0));
            isChatNotify = jsonObject.optBoolean(FIELD_CHATNOTIFY, false);
            id = jsonObject.optLong(FIELD_ID, 0);
            message = jsonObject.optString(FIELD_MESSAGE);
            dateSend = FormatingUtils.stringDateDBToDate(jsonObject.optString(FIELD_DATESEND));
            idUserTo = jsonObject.optLong(FIELD_USERTO_ID, 0);
            idUserFrom = jsonObject.optLong(FIELD_USERFROM_ID, 0);
            userFrom = jsonObject.optString(FIELD_USERFROM);
            idChat = jsonObject.optLong(FIELD_CHAT_ID, 0);
            chatName = jsonObject.optString(FIELD_NAME);
            moduleId = jsonObject.optLong("IDMODULE", 0);
            itemId = jsonObject.optLong("IDITEM", 0);
        } catch (Exception ex) {
            // Wrong server data
        }
    }

    /**
     * Fields are parsed in order and the first failing number, such as a non-numeric ID, stops the
     * rest while values set before it stay. A failure only in IDMODULE or IDITEM happens after
     * every field isValid checks, so such a signal can still be valid.
     */
    public SignalChat(Map<String, String> paramValues, RemoteMessage remoteMessage) {
        super(paramValues, remoteMessage);
        try {
            type = Type.getValue(Long.parseLong(getPayload(paramValues, FIELD_TYPE, "0")));
            isChatNotify = Boolean.parseBoolean(getPayload(paramValues, FIELD_CHATNOTIFY, "false"));
            id = Long.parseLong(getPayload(paramValues, FIELD_ID, "0"));
            message = getPayload(paramValues, FIELD_MESSAGE, null);
            dateSend = FormatingUtils.stringDateDBToDate(getPayload(paramValues, FIELD_DATESEND, null));
            idUserTo = Long.parseLong(getPayload(paramValues, FIELD_USERTO_ID, "0"));
            idUserFrom = Long.parseLong(getPayload(paramValues, FIELD_USERFROM_ID, "0"));
            userFrom = getPayload(paramValues, FIELD_USERFROM, null);
            idChat = Long.parseLong(getPayload(paramValues, FIELD_CHAT_ID, "0"));
            chatName = getPayload(paramValues, FIELD_NAME, null);
            moduleId = Long.parseLong(getPayload(paramValues, "IDMODULE", "0"));
            itemId = Long.parseLong(getPayload(paramValues, "IDITEM", "0"));
        } catch (Exception ex) {
            // Wrong server data
        }
    }

    @Override
    public boolean processing() {
        if (isValid()) {
            try {
                // Push signals always notify; socket signals notify only when the chat screen is
                // not created, so one socket message can both notify and post an event.
                if (signalResource == SignalResource.Push || !ChatMessagesActivity.isCreated) {
                    NotificationManager.notify(idNotify(), getMessage(), getTitle(), getMessage(), null, this);
                }
                if (signalResource == SignalResource.Socket) {
                    App.postEvent(new EventsChat.SignalInputMesage(this));
                }
                // Returns true even when neither branch ran; only a thrown error, which is logged,
                // turns the result false.
                return true;
            } catch (Throwable ex) {
                CrashlyticsHelper.logException(ex);
                ex.printStackTrace();
            }
        }
        return false;
    }

    public ChatInfo getChatInfo() {
        // The recipient name is passed as an empty string and chatType is not set, so the
        // resulting ChatInfo reports isValid false.
        return new ChatInfo(idChat, getName(), idUserFrom, idUserTo, userFrom, "", message, dateSend);
    }

    /**
     * Only a missing key gives the default; an empty value is returned as is, and Long.parseLong
     * then throws on it.
     */
    private String getPayload(Map<String, String> paramValues, String fieldName, String defaultValue) {
        String value = paramValues.get(fieldName);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean isValid() {
        // Requires the notify flag, a known type and nonzero sender, chat and message ids; the
        // remaining fields may be empty.
        return isChatNotify && type != Type.Unknown && idUserFrom != 0 && idChat != 0 && id != 0;
    }

    @Override
    public int idNotify() {
        // Narrows the chat id to int by dropping the high 32 bits, so 4294967303 gives 7, and
        // chats whose ids differ only above bit 31 share a notification id.
        return (int) idChat;
    }

    @Override
    public String getTitle() {
        return chatName;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getSubtitle() {
        return getMessage();
    }

    /**
     * Same value as getTitle and getChatName.
     */
    public String getName() {
        return chatName;
    }

    public Type getType() {
        return type;
    }

    public boolean isChatNotify() {
        return isChatNotify;
    }

    public String getChatName() {
        return chatName;
    }

    public long getModuleId() {
        return moduleId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getId() {
        return id;
    }

    public long getIdUserTo() {
        return idUserTo;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public long getIdChat() {
        return idChat;
    }

    public long getIdUserFrom() {
        return idUserFrom;
    }

    public Date getDateSend() {
        return dateSend;
    }
}
