/*
 * Keeps a single current ConnectionContext and fans connection events out to weakly held
 * observers. connect disconnects the previous client, registers the given listener, builds a
 * ControllerClient and, if it implements Connection, starts it with this enum as its listener. The
 * client's success, failure and loss reports come back through onConnectSuc, onConnectFailed and
 * onConnectLost, which report to Reporter and notify observers. send passes bytes to a client that
 * is a DataSender. A discovery listener drops the link when the connected device disappears.
 */
package com.baidu.roocore.imp;

import com.baidu.roocore.api.connection.Connection;
import com.baidu.roocore.api.data.DataSender;
import com.baidu.roocore.discovery.DeviceInfo2;
import com.baidu.roocore.discovery.DiscoveryAdapter;
import com.baidu.roocore.discovery.DiscoveryHelper;
import com.baidu.roocore.utils.LogUtil2;
import com.baidu.roocore.utils.Reporter;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Connect to roo
 */
public enum ControllerManager implements Connection.ConnectListener {
    instance;
    private static final String TAG = "ControllerManager";

    /**
     * Returned when the current client lacks the interface an operation needs.
     */
    public static final int UNSUPPORT = -999;
    /**
     * Returned when connect has never set a current context.
     */
    public static final int UNREADY = -998;

    private String tvCuid;
    private String tvSystemVersion;
    private String tvM;
    private String tvSdkVersion;
    private String appid;

    /**
     * Copy-on-write lets removeConnectListener remove during its loop and lets notifications
     * iterate a stable snapshot. Entries whose listener was collected are skipped when notifying.
     */
    private final CopyOnWriteArrayList<WeakReference<Connection.ConnectListener>> observers =
        new CopyOnWriteArrayList<>();
    private final DiscoveryManagerListener listener = new DiscoveryAdapter() {
        @Override
        public void onDeviceRemoved(DiscoveryManager arg0, ConnectableDevice arg1) {
            // Fires only for the current device and only while isConnect is true. Observers hear
            // onConnectLost before disconnect runs.
            if (currentContext != null) {
                // Matches the stored DeviceInfo2 id against arg1.f().
                if (currentContext.device.getId().compareTo(arg1.f()) == 0) {
                    if (ControllerManager.this.isConnect()) {
                        LogUtil2.error(TAG, "on device removed!!!, so "+
                                "disconnect and notify lost");
                        ControllerManager.this.notifyConnectLost();
                        ControllerManager.this.disconnect();
                    }
                }
            }
        }
    };

    private static class ConnectionContext {
        final String deviceId;
        final DeviceConnection connection;
        final DeviceInfo2 device;

        ConnectionContext(String deviceId, DeviceConnection object, DeviceInfo2 device) {
            this.deviceId = deviceId;
            this.connection = object;
            this.device = device;
        }
    }

    /**
     * Set only by connect. disconnect leaves it in place, so getDevice and getFriendlyName keep
     * returning the last device.
     */
    private ConnectionContext currentContext;

    public DiscoveryManagerListener getListener() {
        return listener;
    }

    public DeviceInfo2 getDevice() {
        if (currentContext != null) {
            return currentContext.device;
        }
        return null;
    }

    /**
     * A client that does not implement Connection has no state to ask, so it counts as connected
     * as soon as connect stores it.
     */
    public boolean isConnect() {
        return (currentContext != null) && (currentContext.connection != null)
                && ((!(currentContext.connection instanceof Connection))
                || ((Connection) currentContext.connection).isConnected());
    }

    public String getFriendlyName() {
        if (currentContext != null) {
            return currentContext.device.getName();
        }
        return "";
    }

    /**
     * Duplicates are detected by identity, so adding the same listener twice keeps one entry.
     */
    public void addConnectListener(Connection.ConnectListener l) {
        for (WeakReference<Connection.ConnectListener> item : observers) {
            if (item.get() == l) {
                return;
            }
        }
        observers.add(new WeakReference<>(l));
    }

    public void removeConnectListener(Connection.ConnectListener l) {
        for (WeakReference<Connection.ConnectListener> item : observers) {
            if (item.get() == l) {
                observers.remove(item);
                return;
            }
        }
    }

    /**
     * synchronized keeps two concurrent connects from interleaving their disconnect and context
     * swap. The earlier client's disconnect result is ignored.
     */
    public synchronized int connect(DeviceInfo2 device, Connection.ConnectListener listener) {
        disconnect();
        addConnectListener(listener);
        // Stored as a DeviceConnection, so ControllerClient is a DeviceConnection subclass.
        ControllerClient connection = ControllerClient.create(device);

        currentContext = new ConnectionContext(device.getId(), connection, device);
        if (currentContext.connection instanceof Connection) {
            return ((Connection) currentContext.connection).connect(device.getId(), this);
        } else {
            notifyConnectSuc();
            return UNSUPPORT;
        }
    }

    public int disconnect() {
        if (currentContext != null) {
            if (currentContext.connection instanceof Connection) {
                return ((Connection) currentContext.connection).disconnect();
            }
            return UNSUPPORT;
        } else {
            return UNREADY;
        }
    }

    private void notifyConnectSuc() {
        for (WeakReference<Connection.ConnectListener> item : observers) {
            Connection.ConnectListener l = item.get();
            if (l != null) {
                l.onConnectSuc();
            }
        }
    }

    /**
     * Reports the success, the current discovered-device count and the TV fields last set by
     * setDeviceInfo, which are null if it never ran. It then notifies observers.
     */
    @Override
    public void onConnectSuc() {
        Reporter.getInstance().reportLinkResult(true);
        Reporter.getInstance().reportTvNumber(DiscoveryHelper.instance.getMap().size());
        Reporter.getInstance().reportDeviceInfo(tvCuid, tvSystemVersion, tvM, tvSdkVersion);
        notifyConnectSuc();
    }

    private void notifyConnectFailed() {
        for (WeakReference<Connection.ConnectListener> item : observers) {
            Connection.ConnectListener l = item.get();
            if (l != null) {
                l.onConnectFailed();
            }
        }
    }

    @Override
    public void onConnectFailed() {
        Reporter.getInstance().reportLinkResult(false);
        Reporter.getInstance().reportTvNumber(DiscoveryHelper.instance.getMap().size());
        notifyConnectFailed();
    }

    private void notifyConnectLost() {
        LogUtil2.warn(TAG, "connectLost");
        for (WeakReference<Connection.ConnectListener> item : observers) {
            Connection.ConnectListener l = item.get();
            if (l != null) {
                l.onConnectLost();
            }
        }
    }

    @Override
    public void onConnectLost() {
        notifyConnectLost();
    }

    /**
     * Returns the client's sendBytes result, UNSUPPORT if the client is not a DataSender, or
     * UNREADY before the first connect.
     */
    public int send(byte[] data) {
        if (currentContext != null) {
            if (currentContext.connection instanceof DataSender) {
                return ((DataSender) currentContext.connection).sendBytes(data);
            }
            return UNSUPPORT;
        } else {
            return UNREADY;
        }
    }

    /**
     * getString throws on a missing key, and the fields assigned before it keep their new values.
     * For example, JSON without "m" updates cuid and sv but leaves m and v unchanged.
     */
    void setDeviceInfo(JSONObject arg) {
        try {
            tvCuid = arg.getString("cuid");
            tvSystemVersion = arg.getString("sv");
            tvM = arg.getString("m");
            tvSdkVersion = arg.getString("v");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setAppid(String arg) {
        appid = arg;
    }

    public String getAppid() {
        return appid;
    }
}
