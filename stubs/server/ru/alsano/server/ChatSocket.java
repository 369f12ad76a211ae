package ru.alsano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The chat socket: a client connects with its access token (Authorization: Bearer, or the
 * "Bearer|token" sub-protocol), gets Ping-Timeout in the handshake answer and pings from then on,
 * and receives a SignalChat frame for every message added to one of its chats by someone else.
 * Tests see its connections and play the other member of a chat through the public methods.
 */
public class ChatSocket extends WebSocketServer {
    static final int PING_TIMEOUT = 30;

    private final DemoServer server;
    private volatile int pingTimeout = PING_TIMEOUT;
    private final Map<Long, Integer> opened = new ConcurrentHashMap<>();

    ChatSocket(DemoServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setConnectionLostTimeout(PING_TIMEOUT);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        String token = DemoServer.bearer(request.getFieldValue("Authorization"));
        if (token == null || token.isEmpty()) {
            String protocol = request.getFieldValue("Sec-WebSocket-Protocol");
            int i = protocol == null ? -1 : protocol.indexOf("Bearer|");
            if (i >= 0) token = protocol.substring(i + 7).split("[,\\s]")[0];
        }
        JsonObject user = server.userOfToken(token);
        if (user == null) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "401 Unauthorized");
        conn.setAttachment(user.get("ID").getAsLong());
        builder.put("Ping-Timeout", String.valueOf(pingTimeout));
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        opened.merge((Long) conn.getAttachment(), 1, Integer::sum);
    }

    /**
     * The user's sockets open now.
     */
    public int open(long idUser) {
        int n = 0;
        for (WebSocket conn : getConnections())
            if (conn.isOpen() && Long.valueOf(idUser).equals(conn.getAttachment())) n++;
        return n;
    }

    /**
     * The user's sockets opened since the server started.
     */
    public int opened(long idUser) {
        return opened.getOrDefault(idUser, 0);
    }

    /**
     * From now on the socket sends no pings and tells the clients that connect this Ping-Timeout
     * (seconds): a client that keeps to it finds the link silent.
     */
    public void silence(int pingTimeout) {
        this.pingTimeout = pingTimeout;
        setConnectionLostTimeout(0);
    }

    /**
     * The user writes the text in the chat from another device: stored and signalled as the app's
     * own sending is.
     */
    public void send(long idUser, long idChat, String text) {
        synchronized (server.data) {
            addMessage(server.data.user(idUser), server.data.row(server.data.table("chats"), idChat), text, null, null);
        }
    }

    /**
     * Copies of the chat's stored messages, oldest first.
     */
    public List<JsonObject> messages(long idChat) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.data) {
            for (JsonElement e : DemoData.rows(server.data.table("chatmessages")))
                if (DemoData.lng(e.getAsJsonObject(), "IDCHAT") == idChat) out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app sends nothing over the socket; messages go through the REST calls
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }

    /**
     * Stores a message of the user in the chat and signals the other member.
     */
    void addMessage(JsonObject user, JsonObject chat, String text, String fileName, DemoServer.Part file) {
        DemoData data = server.data;
        JsonObject table = data.table("chatmessages");
        JsonObject row = new JsonObject();
        long idChat = DemoData.lng(chat, "ID");
        long from = user.get("ID").getAsLong();
        row.addProperty("IDCHAT", idChat);
        row.addProperty("IDCHATTYPE", DemoData.lng(chat, "IDCHATTYPE"));
        row.addProperty("IDUSERFROM", from);
        row.addProperty("IDUSER", from);
        row.addProperty("SUSERFROM", DemoData.str(user, "SNAME"));
        row.addProperty("SMESSAGE", file == null || text != null && !text.isEmpty() ? text : fileName);
        row.addProperty("DSEND", DemoData.now());
        data.insert(table, row);
        if (file != null) {
            row.addProperty("IDDOC", DemoData.lng(row, "ID"));
            row.addProperty("SFILENAME", fileName);
            String mime = URLConnection.guessContentTypeFromName(fileName);
            row.addProperty("_MIME", mime != null ? mime : file.contentType == null ? "application/octet-stream" : file.contentType);
            row.addProperty("_CONTENT", Base64.getEncoder().encodeToString(file.body));
            row.addProperty("_SIGNATURE", text);
        }
        long to = DemoData.lng(chat, "IDUSERFROM") == from ? DemoData.lng(chat, "IDUSERTO") : DemoData.lng(chat, "IDUSERFROM");

        JsonObject signal = new JsonObject();
        signal.addProperty("TYPE", file == null ? 1 : 2);
        signal.addProperty("LCHATNOTIFY", true);
        signal.add("ID", row.get("ID"));
        signal.add("SMESSAGE", row.get("SMESSAGE"));
        signal.add("DSEND", row.get("DSEND"));
        signal.addProperty("IDUSERTO", to);
        signal.addProperty("IDUSERFROM", from);
        signal.add("SUSERFROM", row.get("SUSERFROM"));
        signal.addProperty("IDCHAT", idChat);
        signal.add("SNAME", chat.get("SNAME"));
        signal.addProperty("IDMODULE", DemoData.lng(chat, "_OPENMODULE"));
        signal.addProperty("IDITEM", DemoData.lng(chat, "_OPENITEM"));
        String frame = signal.toString();
        for (WebSocket conn : getConnections()) {
            Object attachment = conn.getAttachment();
            if (attachment != null && (Long) attachment == to && conn.isOpen()) conn.send(frame);
        }
    }

    /**
     * Fills a chat-list row with the chat's last message.
     */
    static void lastMessage(DemoData data, JsonObject chat, JsonObject out) {
        out.add("IDCHAT", chat.get("ID"));
        JsonObject last = null;
        for (JsonElement e : DemoData.rows(data.table("chatmessages"))) {
            JsonObject m = e.getAsJsonObject();
            if (DemoData.lng(m, "IDCHAT") == DemoData.lng(chat, "ID")) last = m;
        }
        if (last == null) return;
        out.add("SMESSAGE", last.get("SMESSAGE"));
        out.add("DSEND", last.get("DSEND"));
        out.add("SUSERFROM", last.get("SUSERFROM"));
        out.add("IDUSERFROM", last.get("IDUSERFROM"));
        long from = DemoData.lng(last, "IDUSERFROM");
        out.addProperty("IDUSERTO", DemoData.lng(chat, "IDUSERFROM") == from ? DemoData.lng(chat, "IDUSERTO") : DemoData.lng(chat, "IDUSERFROM"));
        if (last.has("SFILENAME")) out.add("SFILENAME", last.get("SFILENAME"));
    }
}
