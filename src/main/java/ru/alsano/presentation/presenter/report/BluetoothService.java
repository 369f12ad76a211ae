/*
 * Keeps at most one Bluetooth worker thread and reports its progress to a Handler. connect starts
 * a ConnectThread that opens the RFCOMM socket; on success it hands the socket, under the service
 * lock, to connected. connected starts a ConnectedThread that drains incoming bytes while write
 * pushes outgoing bytes through it. state, connectThread and connectedThread are shared by the
 * caller's thread and both workers and change only while the service's monitor is held. Every
 * worker failure goes through failed, which ignores threads that are no longer current, tears down
 * and falls back to STATE_LISTEN.
 */
package ru.alsano.presentation.presenter.report;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The link to a Bluetooth printer over an RFCOMM socket with the serial port profile. It tells its
 * handler of each state change (what 1, arg1 the state), the connected device's name (what 4,
 * "device_name"), a lost connection (what 6) and a failed connection (what 7).
 */
public class BluetoothService {
    private static final String TAG = "BluetoothService";
    /**
     * The standard Serial Port Profile service UUID; the socket is created for the remote service
     * registered under it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    /**
     * Started and waiting for a device to connect to.
     */
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_CONNECTION_LOST = 6;
    private static final int MESSAGE_UNABLE_CONNECT = 7;
    private static final String DEVICE_NAME = "device_name";

    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Read and written only under the service lock, so getState returns a consistent value on any
     * thread.
     */
    private int state = STATE_NONE;

    public BluetoothService(Handler handler) {
        this.handler = handler;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // arg1 carries the new state and arg2 is always -1; the message is queued for the
        // handler's thread, so the receiver may see it after state has moved on.
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Drops any connection and waits for connect.
     */
    public synchronized void start() {
        // Cancelling first closes any pending or open link before the state report.
        cancelThreads();
        setState(STATE_LISTEN);
    }

    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        connectThread = new ConnectThread(device);
        connectThread.start();
        // The thread is started before this post, yet its reports still come later: connected and
        // failed both need this monitor, which connect still holds, so listeners see CONNECTING
        // before CONNECTED or a failure.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
        // If the streams cannot be obtained this throws before connectThread is cleared, so
        // ConnectThread's catch still counts as current, closes the socket and reports what 7.
        connectedThread = new ConnectedThread(socket);
        // Clearing connectThread hands the socket to connectedThread alone, so later teardown
        // closes it once, and the finished ConnectThread is no longer current for failed.
        connectThread = null;
        connectedThread.start();
        Bundle bundle = new Bundle();
        // Sent before the CONNECTED state change on the same handler, so a receiver has the name
        // by the time it sees CONNECTED.
        bundle.putString(DEVICE_NAME, device.getName());
        android.os.Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes at once; does nothing unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        // The thread is fetched under the lock but written to outside it, so a blocking write does
        // not hold up stop or connect; a cancel in between makes the write fail, and failed
        // ignores it.
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            thread = connectedThread;
        }
        thread.write(out);
    }

    /**
     * Not synchronized itself; each caller (start, connect, stop, failed) already holds the
     * monitor.
     */
    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private synchronized void failed(int what, Thread thread) {
        // A thread that was already replaced or cancelled reports nothing.
        if (thread != connectThread && thread != connectedThread) return;
        // Teardown first, then the what code, then STATE_LISTEN, e.g. a refused connect yields
        // message 7 followed by message 1 with arg1 1.
        cancelThreads();
        handler.obtainMessage(what).sendToTarget();
        setState(STATE_LISTEN);
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                // Discovery is stopped before connecting; a missing adapter is skipped instead of
                // failing.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) adapter.cancelDiscovery();
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the link is up or fails; cancel from another thread closes the
                // socket, which makes this throw and end in failed, where the stale thread is
                // ignored.
                socket.connect();
                synchronized (BluetoothService.this) {
                    // Covers a cancel that came before the socket existed, so close had nothing to
                    // close: the link opened anyway, so it is closed here and nothing is reported.
                    if (connectThread != this) {
                        socket.close();
                        return;
                    }
                    connected(socket, device);
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Unable to connect to " + device.getAddress(), e);
                close();
                failed(MESSAGE_UNABLE_CONNECT, this);
            }
        }

        void cancel() {
            close();
        }

        private void close() {
            try {
                // socket is still null when createRfcommSocketToServiceRecord failed or cancel
                // came before it returned.
                if (socket != null) socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inStream;
        private final OutputStream outStream;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();
        }

        /**
         * Reads until the link breaks; the printer's replies are not used.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                // read returns -1 only at end of stream, which ends the loop as a lost connection;
                // the bytes read are discarded.
                while (inStream.read(buffer) >= 0) {
                    // the printer's status bytes are ignored
                }
                failed(MESSAGE_CONNECTION_LOST, this);
            } catch (IOException e) {
                // A close from cancel also lands here, but by then this thread has been replaced,
                // so failed drops it.
                failed(MESSAGE_CONNECTION_LOST, this);
            }
        }

        void write(byte[] buffer) {
            try {
                // Runs on the caller's thread, not this worker; failed still matches this object,
                // so an error on the current link tears it down and reports what 6.
                outStream.write(buffer);
                outStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
                failed(MESSAGE_CONNECTION_LOST, this);
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connected socket failed", e);
            }
        }
    }
}
