/*
 * Keeps one authenticated chat websocket open while the app is in the foreground. connect() drops
 * any current socket, sets the connecting flag and starts a WebSocketConnectTask, which answers
 * through the listener callbacks here. onConnected adopts the socket only while a connect is
 * pending and no socket is held, reads the server's ping timeout, posts a refresh event and starts
 * a watchdog timer. The watchdog reconnects when no ping or text has arrived for 1.5 times that
 * timeout. Errors other than a 401 handshake schedule a delayed reconnect on the main looper;
 * resume connects and pause disconnects, with shared state guarded by lock.
 */
package ru.alsano.api.chat;

import android.os.Handler;
import android.os.Looper;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketError;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.signal.Signal;
import ru.alsano.api.model.signal.SignalFactory;
import ru.alsano.core.App;
import ru.alsano.events.EventsChat;

public class ClientWebSocket extends WebSocketListeners implements App.LifecycleAppListener {
    private static final String TAG = "Websocket";

    private final Handler socketConnectionHandler;
    /**
     * Reconnect delays in seconds, for a failed connect or lost network versus any other error;
     * both are 30, so the two branches in onError wait the same time.
     */
    private static final long connectionErrorConnectTimeout = 30; // SEC
    private static final long connectionErrorTimeout = 30; // SEC

    private final String host;

    private WebSocket webSocket = null;
    private boolean connecting = false;

    public ClientWebSocket(String host) {
        this.host = host;

        // Delayed reconnects are posted to the main looper, so they run on one thread whichever
        // library or timer thread reported the error.
        socketConnectionHandler = new Handler(Looper.getMainLooper());
    }

    public void connect() {
        // Tearing down first drops the old socket and any pending delayed reconnect, and setting
        // connecting afterwards lets onConnected accept only sockets from this request.
        disconnect();
        synchronized (lock) {
            connecting = true;
        }
        new WebSocketConnectTask(host, Authorize.accessToken(), this).execute();
    }

    public void disconnect() {
        synchronized (lock) {
            // Cancels a reconnect posted by connectDelayed, so an explicit disconnect is not
            // undone later.
            socketConnectionHandler.removeCallbacks(socketConnectionRunnable);
            connecting = false;
            stopCheckPing();
            if (webSocket != null) {
                webSocket.disconnect();
            }
            webSocket = null;
        }
    }

    private void connectDelayed(long delay) {
        disconnect();
        // The delay is in seconds, so 30 becomes a 30000 ms post.
        socketConnectionHandler.postDelayed(socketConnectionRunnable, delay * 1000);
    }

    private final Runnable socketConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the reconnect if a socket was opened in the meantime.
            if (!isConnected()) connect();
        }
    };

    private boolean isConnected() {
        synchronized (lock) {
            return webSocket != null && webSocket.isOpen();
        }
    }


    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        synchronized (lock) {
            // Rejects a socket that finishes opening after disconnect cleared connecting, or while
            // another socket is already held, for example when two connect tasks overlap.
            if (!connecting || webSocket != null) {
                websocket.disconnect();
                return;
            }
            webSocket = websocket;
            try {
                // The header value is in seconds; a missing header throws on the null list and a
                // non-numeric one fails to parse, and both cases fall back to 30.
                pingTimeout = Long.parseLong(headers.get("Ping-Timeout").get(0));
            } catch (Exception e) {
                pingTimeout = 30;
            }
            App.postEvent(new EventsChat.Refresh());
            startCheckPing();
        }
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) {
        synchronized (lock) {
            // Ignores close events from sockets that were rejected or already replaced, so they
            // cannot clear the current socket.
            if (websocket != webSocket) return;
            stopCheckPing();
            webSocket = null;
        }
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException exception) {
        // The websocket argument may be null when the connect task reports a failure.
        disconnect();

        // A 401 on the handshake means the token was refused, so no retry is scheduled.
        if (exception instanceof OpeningHandshakeException && ((OpeningHandshakeException)exception).getStatusLine() != null
                && ((OpeningHandshakeException)exception).getStatusLine().getStatusCode() == 401) {
            return;
        }

        if (exception.getError() == WebSocketError.SOCKET_CONNECT_ERROR || !DataController.isNetworkConnected()) {
            connectDelayed(connectionErrorConnectTimeout);
        } else {
            connectDelayed(connectionErrorTimeout);
        }
    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) {
        // Ping frames and text messages both count as proof that the link is alive.
        lastPingTime = System.currentTimeMillis();
    }

    @Override
    public void onTextMessage(WebSocket websocket, String message) {
        lastPingTime = System.currentTimeMillis();

        // Messages that SignalFactory does not turn into a valid signal are dropped.
        Signal signal = SignalFactory.getInstance().signal(message);
        if (signal.isValid()) {
            signal.processing();
        }
    }

    /**
     * Watchdog period in seconds.
     */
    private static final long timerCheckPingTimeout = 30; // SEC
    private long lastPingTime = 0;
    private final Object lock = new Object();

    private long pingTimeout = 30; // SEC
    private Timer timerCheckPing = null;
    private TimerTask timerTaskCheckPing = null;

    private void startCheckPing() {
        stopCheckPing();
        // Resets the clock, so a fresh connection is not judged by the previous socket's last
        // ping.
        lastPingTime = System.currentTimeMillis();
        timerCheckPing = new Timer();
        timerTaskCheckPing = new TimerTask() {
            @Override
            public void run() {
                checkPing();
            }
        };
        // The first check runs after 30 s and then every 30 s.
        timerCheckPing.schedule(timerTaskCheckPing, timerCheckPingTimeout * 1000, timerCheckPingTimeout * 1000);
    }

    private void stopCheckPing() {
        if (timerTaskCheckPing != null) {
            timerTaskCheckPing.cancel();
            timerTaskCheckPing = null;
        }

        if (timerCheckPing != null) {
            timerCheckPing.cancel();
            timerCheckPing = null;
        }
    }

    private void checkPing() {
        if (isConnected()) {
            // pingTimeout * 1500 is seconds times 1.5 in milliseconds; with 30 the link counts as
            // stale after 45000 ms, and with 30 s checks that is noticed between 45 s and 60 s
            // after the last ping.
            if (lastPingTime < System.currentTimeMillis() - (pingTimeout * 1500)) {
                connect();
                stopCheckPing();
            }
        } else {
            // With no open socket there is nothing to watch, so the timer stops itself.
            stopCheckPing();
        }
    }


    @Override
    public void onCreateEvent() {

    }

    @Override
    public void onResumeEvent() {
        // Only logged-in users connect, since the connect sends the access token.
        if (Authorize.isLogin()) connect();
    }

    @Override
    public void onPauseEvent() {
        disconnect();
    }

    @Override
    public void onStartEvent() {

    }

    @Override
    public void onStopEvent() {

    }
}
