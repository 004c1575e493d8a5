/*
 * Combines a LAN connection and a cloud connection to one device, both built over the same
 * DlpConnection, into one status for outside listeners. Each side reports to its own private
 * listener, which records that side's status and calls a handle method. The handle methods turn
 * the per-side events into at most one connected, one failed and one disconnected notification per
 * connect call, using three notified flags that connect resets. Connected is reported as soon as
 * either side connects, while failure and disconnection wait until neither side is connected or
 * still connecting. A local success also fires onLocalConnected every time.
 */
package com.baidu.duer.smartmate.proxy;

import android.content.Context;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.DlpConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DualConnectionManager {
    /**
     * Set by connect; while it is null, isConnected answers false even if a side is up.
     */
    private String deviceId = null;

    private LocalConnection localConnection = null;
    private RemoteConnection remoteConnection = null;
    /**
     * Created on the first addListener. While it is null, the notify methods still update
     * connectionStatus and then return early.
     */
    private volatile List<IConnectionListener> listeners = null;

    /**
     * Both flags start true, so the else branches below only matter if one is cleared. The
     * constructor reads them, so a disabled side gets no connection object.
     */
    private boolean localEnabled = true;
    private boolean remoteEnabled = true;

    /**
     * Combined status as last notified outward; the per-side fields below feed the failure and
     * disconnect checks.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.NONE;
    private ConnectionStatus localStatus = ConnectionStatus.NONE;
    private ConnectionStatus remoteStatus = ConnectionStatus.NONE;

    /**
     * Each flag limits its notification to once per connect call; connect clears all three.
     */
    private boolean connectedNotified = false;
    private boolean failedNotified = false;
    private boolean disconnectedNotified = false;

    /**
     * Local side events: a connect updates localStatus, may fire the shared onConnected, and
     * always fires onLocalConnected.
     */
    private IConnectionListener localListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            localStatus = ConnectionStatus.CONNECTED;
            handleConnected();
            handleLocalConnected();
        }
        @Override
        public void onConnectionFailed() {
            localStatus = ConnectionStatus.CONNECTION_FAILED;
            handleConnectionFailed();
        }
        @Override
        public void onDisconnected() {
            localStatus = ConnectionStatus.DISCONNECTED;
            handleDisconnected();
        }
        @Override
        public void onLocalConnected() {
            // Do nothing
        }
    };

    /**
     * Remote side events; the same as the local listener but without the onLocalConnected step.
     */
    private IConnectionListener remoteListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            remoteStatus = ConnectionStatus.CONNECTED;
            handleConnected();
        }
        @Override
        public void onConnectionFailed() {
            remoteStatus = ConnectionStatus.CONNECTION_FAILED;
            handleConnectionFailed();
        }
        @Override
        public void onDisconnected() {
            remoteStatus = ConnectionStatus.DISCONNECTED;
            handleDisconnected();
        }
        @Override
        public void onLocalConnected() {
            // Do nothing
        }
    };
    
    /**
     * Both sides share the given DlpConnection. Listeners are attached here, so events are
     * received before any connect call.
     */
    public DualConnectionManager(DlpConnection dlp) {
        if (localEnabled) {
            localConnection = new LocalConnection(dlp);
            localConnection.addListener(localListener);
        }

        if (remoteEnabled) {
            remoteConnection = new RemoteConnection(dlp);
            remoteConnection.addListener(remoteListener);
        }
    }

    /**
     * The first connected event from either side wins; a second side connecting later is not
     * reported until connect resets the flag.
     */
    private void handleConnected() {
        if (!connectedNotified) {
            notifyConnected();
            connectedNotified = true;
        }
    }

    private void handleConnectionFailed() {
        if (!failedNotified) {
            if (localEnabled && remoteEnabled) {
                // Example: local fails while remote is CONNECTING, so nothing is sent; when remote
                // then fails too, both are CONNECTION_FAILED and one failure goes out. A side
                // still at NONE counts as not pending.
                if ((localStatus != ConnectionStatus.CONNECTED) && (localStatus != ConnectionStatus.CONNECTING) &&
                        (remoteStatus != ConnectionStatus.CONNECTED) && (remoteStatus != ConnectionStatus.CONNECTING)) {
                    notifyConnectionFailed();
                    failedNotified = true;
                }
            } else { // Anyone of both disabled
                notifyConnectionFailed();
                failedNotified = true;
            }
        }
    }

    private void handleDisconnected() {
        if (!disconnectedNotified) {
            if (localEnabled && remoteEnabled) {
                // Same rule as for failure: a drop on one side is held back while the other side
                // is still connected or connecting.
                if ((localStatus != ConnectionStatus.CONNECTED) && (localStatus != ConnectionStatus.CONNECTING) &&
                        (remoteStatus != ConnectionStatus.CONNECTED) && (remoteStatus != ConnectionStatus.CONNECTING)) {
                    notifyDisconnected();
                    disconnectedNotified = true;
                }
            } else { // Anyone of both disabled
                notifyDisconnected();
                disconnectedNotified = true;
            }
        }
    }


    /**
     * Not guarded by a flag, so every local connect event reaches the listeners.
     */
    private void handleLocalConnected() {
        notifyLocalConnected();
    }

    /**
     * Returns the state set by the last notify call, not a live check; isConnected asks the
     * connections directly.
     */
    public ConnectionStatus getStatus() {
        return connectionStatus;
    }

    /**
     * Duplicates are ignored by equals, so one listener gets each event once.
     */
    public void addListener(IConnectionListener listener) {
        if (listeners == null) {
            listeners =  new CopyOnWriteArrayList<>();
        }

        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IConnectionListener listener) {
        if (listeners == null) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        if (listeners == null) {
            return;
        }

       listeners.clear();
    }

    public void notifyConnected() {
        ConsoleLog.error(DualConnectionManager.class, "notifyConnected");
        connectionStatus = ConnectionStatus.CONNECTED;
        if (listeners == null) {
            return;
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may remove itself
        // during the callback.
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    public void notifyConnectionFailed() {
        ConsoleLog.error(DualConnectionManager.class, "notifyConnectionFailed");
        connectionStatus = ConnectionStatus.CONNECTION_FAILED;
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnectionFailed();
            }
        }
    }

    public void notifyDisconnected() {
        ConsoleLog.error(DualConnectionManager.class, "notifyDisconnected");
        connectionStatus = ConnectionStatus.DISCONNECTED;
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    public void notifyLocalConnected() {
        ConsoleLog.error(DualConnectionManager.class, "notifyLocalConnected");
        // Sets the combined status to CONNECTED as well, the same as notifyConnected.
        connectionStatus = ConnectionStatus.CONNECTED;
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onLocalConnected();
            }
        }
    }
    
    /**
     * Returns false only for a null context or device; otherwise it returns true, and the outcome
     * arrives later through the listeners.
     */
    public boolean connect(Context context, DuerDevice device, int timeout) {
        if (context == null || device == null) {
            return false;
        }

        deviceId = device.getDeviceId();
        // Reset before either side starts, so events from this attempt can be reported again.
        connectedNotified = false;
        failedNotified = false;
        disconnectedNotified = false;

        if (localEnabled) {
            // A side that is already open is reported at once instead of being reconnected.
            if (localConnection.isConnected()) {
                handleConnected();
                handleLocalConnected();
            } else {
                // Marked CONNECTING before the call, so a failure from the other side is held back
                // while this one is pending.
                localStatus = ConnectionStatus.CONNECTING;
                localConnection.connect(context, device, timeout);
            }
        }

        if (remoteEnabled) {
            if (remoteConnection.isConnected()) {
                handleConnected();
            } else {
                remoteStatus = ConnectionStatus.CONNECTING;
                 // The access token is fetched from DuerApp for this context on each connect.
                 remoteConnection.connectWithTimeout(context, device, DuerApp.getInstance().getAccessToken(context), timeout);
            }
        }

        return true;
    }

    // Disconnects the enabled connections; the remote one is only disconnected if the local one reports success.
    public boolean isAllConnected() {
        if (localEnabled && remoteEnabled) {
            return localConnection.disconnect() && remoteConnection.disconnect();
        } else if (localEnabled) {
            return localConnection.disconnect();
        } else if (remoteEnabled) {
            return remoteConnection.disconnect();
        } else {
            return false;
        }
    }

    /**
     * True if either enabled side is up right now, read from the connections rather than from the
     * stored statuses.
     */
    public boolean isConnected() {
        if (deviceId == null) {
            return false;
        }

        if (localEnabled && remoteEnabled) {
            return localConnection.isConnected() || remoteConnection.isConnected();
        } else if (localEnabled) {
            return localConnection.isConnected();
        } else if (remoteEnabled) {
            return remoteConnection.isConnected();
        } else {
            return false;
        }
    }

    public boolean isLocalConnected() {
        if (localEnabled) {
            return localConnection.isConnected();
        } else {
            return false;
        }
    }

    public boolean isRemoteConnected() {
        if (remoteEnabled) {
            return remoteConnection.isConnected();
        } else {
            return false;
        }
    }
}
