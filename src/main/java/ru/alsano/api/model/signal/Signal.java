package ru.alsano.api.model.signal;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Map;

public abstract class Signal implements Serializable {

    public static String TAG = "Signal";

    /**
     * Signal receive resource
     */
    public enum SignalResource {
        Unknown,
        Push,
        Socket
    }

    /**
     * These defaults stay in place for signals built with the no-arg constructor, such as the
     * factory's invalid placeholder.
     */
    protected SignalResource signalResource = SignalResource.Unknown;
    protected long sentTime = 0;

    public Signal() {
    }

    /**
     * Socket signal initialization
     *
     * @param value signal message value
     */
    public Signal(String value) {
        // The value is not parsed here; subclasses read their own fields from it.
        signalResource = SignalResource.Socket;
    }

    /**
     * Push signal initialization
     *
     * @param paramValues signal params
     * @param remoteMessage from firebase
     */
    public Signal(Map<String, String> paramValues, RemoteMessage remoteMessage) {
        signalResource = SignalResource.Push;
        // Only push signals get a send time; socket signals keep 0.
        sentTime = remoteMessage.getSentTime();
    }

    public SignalResource getSignalResource() {
        return signalResource;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * @return delay between signal sent server and this application in milliseconds
     */
    public long getSentDelay() {
        // A send time of 0 means unknown and gives a delay of 0. For example, sentTime 1500 ms in
        // the past gives 1500. The result can be negative if the device clock runs behind the
        // sender's.
        return sentTime != 0 ? (System.currentTimeMillis() - getSentTime()) : 0;
    }

    /*----------------------------------------------- Signal Implementations ---------------------------------------------------*/

    public abstract boolean processing();
    public abstract boolean isValid();
    public String getTitle() { return ""; }
    public String getMessage() { return ""; }
    public String getSubtitle() { return ""; }
    public int idNotify() { return 0; }
}
