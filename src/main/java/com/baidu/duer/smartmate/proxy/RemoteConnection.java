/*
 * Opens a cloud connection to a device through the shared DlpConnection, using the bearer token
 * from AuthHelper plus the client ID, device ID and access token. connectWithTimeout records the
 * request and skips a new attempt while the link is connected or connecting. It also refuses when
 * the app is neither logged in nor holding an access token. DlpConnection reports through
 * internalListener, which updates status and forwards each event to the registered listeners.
 */
package com.baidu.duer.smartmate.proxy;

import android.content.Context;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.DlpConnection;
import com.baidu.duer.smartmate.web.auth.AuthHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remote connection related, including connect, disconnect and connection status.
 */
public class RemoteConnection {
    /**
     * Ten seconds in milliseconds (10 * 1000 = 10000), used by connect and as the initial timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private DlpConnection protocolConnection = null;
    /**
     * Request fields are kept from the last connect call and passed on to connectRemote.
     */
    private Context context = null;
    private String clientId = null;
    private String deviceId = null;
    private String accessToken =null;
    private volatile List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Guards against overlapping attempts. It is set to CONNECTING before connectRemote and
     * changed afterwards only by the notify methods or a failed login check.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;
    private int timeout = DEFAULT_TIMEOUT;

    public RemoteConnection(DlpConnection c) {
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
        ConsoleLog.error(RemoteConnection.class, "Remote notifyConnected");
        status = ConnectionStatus.CONNECTED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    public void notifyConnectionFailed() {
        ConsoleLog.error(RemoteConnection.class, "Remote notifyConnectionFailed");
        status = ConnectionStatus.CONNECTION_FAILED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onConnectionFailed();
            }
        }
    }

    public void notifyDisconnected() {
        ConsoleLog.error(RemoteConnection.class, "Remote notifyDisconnected");
        status = ConnectionStatus.DISCONNECTED;
        synchronized (listeners) {
            for (IConnectionListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }
    
    /**
     * Same as connectWithTimeout, with the default timeout.
     */
    public boolean connect(Context context, DuerDevice device, String accessToken) {
        return connectWithTimeout(context, device, accessToken, DEFAULT_TIMEOUT);
    }
    
    public boolean connectWithTimeout(Context context, DuerDevice device, String accessToken, int timeout) {
        if (context == null || device == null) {
            return false;
        }

        String str = device.toString();
        ConsoleLog.error(RemoteConnection.class, "Remote connecting to " + str);

        // These are stored even when the early returns below skip the attempt.
        this.context = context;
        this.clientId = device.getClientId();
        this.deviceId = device.getDeviceId();
        this.accessToken = accessToken;
        this.timeout = timeout;

        // An already connected link is reported to the listeners again instead of being
        // reconnected. A pending attempt is left alone and still counts as success.
        if (status == ConnectionStatus.CONNECTED) {
            notifyConnected();
            return true;
        } else if (status == ConnectionStatus.CONNECTING) {
            return true;
        }

        // Fails only when both checks fail; either a login or a set access token is enough.
        if (!DuerApp.getInstance().isLogin() && !DuerApp.getInstance().hasAccessToken()) {
            ConsoleLog.warn(DualConnectionManager.class,
                    "please login or set accessToken");
            notifyConnectionFailed();
            status = ConnectionStatus.CONNECTION_FAILED;
            return false;
        }

        // Set before connectRemote, so a second call during the attempt returns early.
        status = ConnectionStatus.CONNECTING;

        protocolConnection.connectRemote(getToken(),
            clientId, deviceId, this.accessToken, this.timeout, internalListener);
        return true;
    }

    public boolean disconnect() {
        // Does not change status itself; status moves only if DlpConnection later reports
        // onDisconnected.
        protocolConnection.disconnectRemote();
        return true;
    }

    public boolean isConnected() {
        return protocolConnection.isRemoteConnected();
    }
    
    // Drops the first 7 characters (the scheme prefix) of the authorization value.
    private String getToken() {
        String bearerToken =  AuthHelper.getAuthorization();
        // Example: "Bearer abc" (length 10) gives "abc"; null or anything shorter than 8
        // characters gives null, which is then passed on to connectRemote.
        if (bearerToken == null || bearerToken.length() < 8) {
            return null;
        } else {
            return bearerToken.substring(7);
        }
    }

    /**
     * Relays DlpConnection events to the notify methods; onLocalConnected has no effect here.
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
}
