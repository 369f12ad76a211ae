/*
 * Opens the chat websocket inside Executer's background step. It builds a socket for the URL with
 * a 10 s connect timeout, sends the bearer token in the subprotocol and headers, registers the
 * listener and connects synchronously. Success shows up through the library calling the listener's
 * onConnected. Any failure is returned as a WebSocketException and handed to the listener's
 * onError in onPostExecute.
 */
package ru.alsano.api.chat;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketError;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import ru.alsano.api.utils.Executer;

public class WebSocketConnectTask extends Executer<Void, Void, WebSocketException> {
    private final String url;
    private final String token;
    private final WebSocketListeners webSocketListeners;

    public WebSocketConnectTask(String url, String token, WebSocketListeners webSocketListeners) {
        this.url = url;
        this.token = token;
        this.webSocketListeners = webSocketListeners;
    }

    @Override
    protected WebSocketException doInBackground(Void params) {
        WebSocketException webSocketException = null;
        try {
            WebSocketFactory factory = new WebSocketFactory();
            // The timeout is in milliseconds, here 10 seconds.
            factory.setConnectionTimeout(10000);
            WebSocket webSocket = factory.createSocket(url);
            // The token is sent as a subprotocol and also as explicit protocol and Authorization
            // headers.
            webSocket.addProtocol("Bearer|" + token);
            webSocket.addHeader("sec-websocket-protocol", "Bearer|" + token);
            webSocket.addHeader("Authorization", "Bearer " + token);
            webSocket.addHeader("ChatUser-Agent", "okhttp/3.10.0");
            webSocket.addHeader("User-Agent", "okhttp/3.10.0");
            webSocket.addListener(webSocketListeners);
            webSocket.connect();
        } catch (Exception e) {
            if (e instanceof WebSocketException) {
                webSocketException = (WebSocketException) e;
            } else {
                // Other failures, such as a malformed URL, are wrapped as SOCKET_CONNECT_ERROR,
                // which ClientWebSocket treats as a connect failure.
                webSocketException = new WebSocketException(WebSocketError.SOCKET_CONNECT_ERROR, e);
            }
        }

        return webSocketException;
    }

    @Override
    protected void onPostExecute(WebSocketException webSocketException) {
        super.onPostExecute(webSocketException);
        if (webSocketException != null) {
            // No socket was established, so the listener gets null as the websocket.
            webSocketListeners.onError(null, webSocketException);
        }
    }
}
