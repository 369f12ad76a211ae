/*
 * Implements every WebSocketListener callback with an empty body, so subclasses override only the
 * events they handle. ClientWebSocket overrides the connected, disconnected, error, ping-frame and
 * text-message callbacks. WebSocketConnectTask takes this type as the listener it registers on
 * each socket and calls its onError directly when a connect fails. Any callback left alone ignores
 * its event.
 */
package ru.alsano.api.chat;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.List;
import java.util.Map;

public class WebSocketListeners implements WebSocketListener {
    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) {
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
    }

    /**
     * The synchronous connect used by WebSocketConnectTask throws its failure instead of reporting
     * it here, so connect errors reach onError through the task.
     */
    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) {
    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * Receives single frames; complete messages, with fragments joined, arrive through
     * onTextMessage instead.
     */
    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * ClientWebSocket overrides this to turn each complete text message into a signal.
     */
    @Override
    public void onTextMessage(WebSocket websocket, String text) {
    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] data) throws Exception {
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * Besides the library, WebSocketConnectTask calls this with a null websocket after a failed
     * connect, so overrides must accept null.
     */
    @Override
    public void onError(WebSocket websocket, WebSocketException cause) {
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) {
    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) {
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) {
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
    }

    /**
     * The library passes exceptions thrown from the other callbacks here, and the empty body
     * discards them.
     */
    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) {
    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine,
                                   List<String[]> headers) {
    }

    @Override
    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) {
    }

    @Override
    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) {
    }

    @Override
    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) {
    }
}
