/*
 * Connects to a device over the LAN through the shared DlpConnection, either directly from the
 * device's known address or after a LAN discovery scan finds the same device ID. Results from
 * DlpConnection come back through internalListener, which updates status and forwards the event to
 * every registered listener. Discovery errors and a finished scan without the device go to the
 * same failure notification. isConnected asks DlpConnection directly, so it can differ from
 * status.
 */
package com.baidu.duer.smartmate.proxy;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.DlpConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local connection related, including discovery, connect, disconnect and connection status. 
 */
public class LocalConnection {
    private DlpConnection protocolConnection = null;
    private String deviceId = null;
    /**
     * CopyOnWriteArrayList lets the notify loops run while listeners are added or removed.
     */
    private volatile List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Built on the first connect that needs discovery and reused afterwards.
     */
    private DuerlinkDiscoveryManager discoveryManager = null;

    /**
     * Last notified state; only the notify methods change it.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;

    public LocalConnection(@NonNull DlpConnection c) {
        this.protocolConnection = c;
    }

    public ConnectionStatus getStatus() {
        return status;
    }
    
    public void addListener(IConnectionListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IConnectionListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void notifyConnected() {
        ConsoleLog.error(LocalConnection.class, "Local notifyConnected");
        status = ConnectionStatus.CONNECTED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    public void notifyConnectionFailed() {
        ConsoleLog.error(LocalConnection.class, "Local notifyConnectionFailed");
        status = ConnectionStatus.CONNECTION_FAILED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnectionFailed();
            }
        }
    }

    public void notifyDisconnected() {
        ConsoleLog.error(LocalConnection.class, "Local notifyDisconnected");
        status = ConnectionStatus.DISCONNECTED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Returns false for a null context or device. Otherwise it returns true once an attempt or a
     * scan has started, and the result arrives through the listeners.
     */
    public boolean connect(Context context, DuerDevice device, int timeout) {
        if (context == null || device == null) {
            return false;
        }

        String str = device.toString();
        ConsoleLog.error(LocalConnection.class, "Local connecting to " + str);
        // Kept in a field because the discovery callbacks compare found devices against it.
        deviceId = device.getDeviceId();
        // Case 1: connect immediately
        if ((device.getCurrentReconnectTimes() == 0) && (device.getIp() != null) && (device.getPort() > 0)) {
            ConsoleLog.info(LocalConnection.class, "Try to connect without discovery");
            // The direct path needs a first attempt (reconnect count 0), a non-null IP and a
            // positive port; for example, port 0 or any retry falls through to discovery. The
            // device ID bytes use the platform default charset.
            protocolConnection.connectLocal(device.getIp(), device.getPort(), device.getDlpEncryptMode(),
                device.getDeviceId().getBytes(), internalListener);
            return true;
        }

        if (discoveryManager == null) {
            discoveryManager = new DuerlinkDiscoveryManager(context);
        }

        // The timeout bounds only the scan; the later connectLocal call is given no timeout from
        // here.
        discoveryManager.startLanDiscovery(timeout, new DuerlinkDiscoveryListener() {
            @Override
            public void onDeviceFound(DuerDevice device) {
                // Compares with the deviceId field set above, because this callback's own
                // parameter hides the outer device.
                if (device.getDeviceId().equals(deviceId)) {
                    if (discoveryManager != null) {
                        // The scan is stopped first, since the wanted device has now been seen.
                        discoveryManager.stopLanDiscovery();
                    }
                    ConsoleLog.error(LocalConnection.class, "device discovered");
                    protocolConnection.connectLocal(device.getIp(), device.getPort(),
                            device.getDlpEncryptMode(), device.getDeviceId().getBytes(), internalListener);
                }
            }

            @Override
            public void onDiscoveryFinished(List<DuerDevice> devices) {
                boolean isCandidateDeviceInList = false;
                if (devices != null) {
                    for (DuerDevice rawDevice : devices) {
                        if (rawDevice.getDeviceId().equals(deviceId)) {
                            isCandidateDeviceInList = true;
                            break;
                        }
                    }
                }
                
                // If the device was in the list, onDeviceFound has already started the connect, so
                // nothing is reported here and the result comes from DlpConnection. A null list
                // counts as not found.
                if (!isCandidateDeviceInList) {
                    notifyConnectionFailed();
                }
            }

            @Override
            public void onDiscoveryError(DuerlinkError error) {
                // Any scan error ends the attempt as a failure.
                notifyConnectionFailed();
            }
        });

        return true;
    }

    /**
     * Stops any running scan first, so it cannot start a new connect after the link is dropped;
     * always returns true.
     */
    public boolean disconnect() {
        if (discoveryManager != null) {
            discoveryManager.stopLanDiscovery();
        }
        protocolConnection.disconnectLocal();
        return true;
    }

    /**
     * Bridges DlpConnection callbacks to this class's notify methods; onLocalConnected is not
     * relayed.
     */
    private IConnectionListener internalListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            notifyConnected();
        }

        @Override
        public void onConnectionFailed() {
            notifyConnectionFailed();
        }

        @Override
        public void onDisconnected() {
            notifyDisconnected();
        }

        @Override
        public void onLocalConnected() {
            // Do nothing
        }
    };

    /**
     * Live state from DlpConnection, independent of the status field.
     */
    public boolean isConnected() {
        return protocolConnection.isLocalConnected();
    }
}
