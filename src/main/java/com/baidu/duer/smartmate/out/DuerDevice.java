/*
 * Represents one device and keeps two links to it, a LAN socket and a remote server connection,
 * whose states are merged into one status for the registered listeners. connect() resets the retry
 * state and calls reconnect(), which starts each enabled link. Each link reports through its own
 * private listener; that listener records a per-link status and then calls the shared notify
 * methods, which hold back a failure or disconnect while the other link is still connected or
 * connecting. A listener registered in the constructor schedules delayed retries on the main
 * looper, up to the configured limit, unless disconnect() was called. Messages from either link go
 * through onMessage, which drops duplicates by message ID when both links are open, and
 * sendMessage writes to both links and reports success if either succeeds.
 */
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.DiscoveryCallback;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.connection.SocketConnection;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpConnection;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.proxy.ConnectionStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.parser.ToClientParser;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DuerLink 设备, 可以用来连接设备和发消息。<br/>
 * 每个DuerDevice都有一个deviceId, 用来唯一标识一个设备。<br/>
 * 连接设备 {@link #connect(Context)}。 <br/>
 * 消息的发送和接收使用JSON协议，请参考 {@link #sendMessage(String, SendMessageCallback)} 和 {@link ResultCallback}，
 * 属性处理可通过 {@link #getControllerManager()}。 <br/>
 * */
@NotProguard
public class DuerDevice {
    /**
     * 默认连接超时时间
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_MS = 10000;
    /**
     * 重连延迟时间
     */
    private static final int RECONNECT_DELAY = 2000;
    /**
     * 断开连接延迟时间
     */
    private static final int DISCONNECT_DELAY = 2000;
    /**
     * 缓存消息ID的数目
     */
    private static int MAX_CACHED_MESSAGE_ID_NUM = 100;
    /**
     * device的唯一标识
     */
    private String deviceId;
    /**
     * device的appId
     */
    private String appId;
    /**
     * 用户的clientId
     */
    private String clientId;
    /**
     * 局域网IP
     */
    private String ip;
    /**
     * 端口号
     */
    private int port;
    /**
     * 物理地址
     */
    private String macAddress;

    /**
     * 上下文
     */
    private Context mApplicationContext = null;
    /**
     * 消息处理管理类
     */
    private ControllerManager mControllerManager = null;
    /**
     * 设置的最大重连次数
     */
    private int mMaxReconnectTimes = 0;
    /**
     * 当前已经重连的次数
     */
    private int mCurrentReconnectTimes = 0;
    /**
     * 手动断开连接标志
     */
    private boolean isRequestToDisconnect = false;
    /**
     * Bound to the main looper, so the delayed retries and the delayed disconnect in unoauth run
     * on the UI thread whichever thread scheduled them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 缓存的消息ID
     */
    private List<String> mLastMessageIds = new CopyOnWriteArrayList<>();

    /**
     * LAN client, replaced by a new SocketConnection on every local attempt; its isConnected()
     * feeds isConnected(), the duplicate check in onMessage() and sendMessage().
     */
    private SocketConnection mLocalDlpClient = null;
    /**
     * Remote client, replaced on each remote attempt unless the current one is already connected.
     */
    private RemoteDlpConnection mRemoteDlpClient = null;
    /**
     * Created lazily by the first attempt that needs LAN discovery and reused afterwards;
     * disconnect() stops its discovery.
     */
    private DuerlinkDiscoveryManager mDuerlinkDiscoveryManager = null;

    /**
     * 连接状态监听回调接口对象
     */
    private volatile List<IConnectionListener> mConnectionListeners = null;

    /**
     * Enable the LAN and remote links; when both are true, failure and disconnect notices are held
     * back while either link is still connected or connecting.
     */
    private boolean mLocalSwitch = true;
    private boolean mRemoteSwitch = true;
    /**
     * Combined status returned by getLastConnectionStatus(); written by the notify methods and by
     * connectRemote().
     */
    private ConnectionStatus mLastStatus = ConnectionStatus.NONE;
    /**
     * Per-link statuses set by the link listeners; reconnect() sets CONNECTING before it starts a
     * link, and that is what keeps a failure of the other link from being reported too early.
     */
    private ConnectionStatus mLastLocalStatus = ConnectionStatus.NONE;
    private ConnectionStatus mLastRemoteStatus = ConnectionStatus.NONE;
    /**
     * One-shot guards, so onConnected, onConnectionFailed and onDisconnected each reach listeners
     * at most once per attempt; reconnect() clears all three when it starts.
     */
    private boolean mOnConnectedNotified = false;
    private boolean mOnConnectionFailedNotified = false;
    private boolean mOnDisconnectedNotified = false;


    /**
     * Version and encryption bytes for this device; dlpEncryptMode is passed to each new local
     * socket, and reset() sets configNetworkVersion and dlpEncryptMode to 0.
     */
    private byte appProtocolVersion;
    private byte configNetworkVersion;
    private byte dlpEncryptMode;

    /**
     * Registers the internal retry listener before any caller can add one, so it sits first in the
     * copy-on-write list and runs ahead of caller listeners on each notification.
     */
    DuerDevice(@NonNull String deviceId, @NonNull String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        registerConnectionListener(mInternalConnectionListener);
        mControllerManager = new ControllerManager(deviceId);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public byte getAppProtocolVersion() {
        return appProtocolVersion;
    }

    public void setAppProtocolVersion(byte appProtocolVersion) {
        this.appProtocolVersion = appProtocolVersion;
    }

    public byte getConfigNetworkVersion() {
        return configNetworkVersion;
    }

    public void setConfigNetworkVersion(byte configNetworkVersion) {
        this.configNetworkVersion = configNetworkVersion;
    }

    public byte getDlpEncryptMode() {
        return dlpEncryptMode;
    }

    public void setDlpEncryptMode(byte dlpEncryptMode) {
        this.dlpEncryptMode = dlpEncryptMode;
    }

    /**
     * 连接状态 <br/>
     * **/
    public boolean isConnected() {
        // With both links enabled, either connected client is enough.
        if (mLocalSwitch && mRemoteSwitch) {
            if (mLocalDlpClient != null && mLocalDlpClient.isConnected()) {
                return true;
            }
            if (mRemoteDlpClient != null && mRemoteDlpClient.isConnected()) {
                return true;
            }
        }
        // Otherwise the result comes from one link: the local client's state if that link is
        // enabled and the client exists, else the remote client's.
        if (mLocalSwitch && mLocalDlpClient != null) {
            return mLocalDlpClient.isConnected();
        }
        if (mRemoteSwitch && mRemoteDlpClient != null) {
            return mRemoteDlpClient.isConnected();
        }

        return false;
    }

    /**
     * 使用默认连接超时时间连接设备
     *
     * @param context 上下文
     *
     * @return true->已发起连接，false->参数无效
     * **/
    public boolean connect(final Context context) {
        return connect(context, null, DEFAULT_CONNECTION_TIMEOUT_MS);
    }

    /**
     * 使用默认连接超时时间连接设备
     *
     * @param context 上下文
     *
     * @param listener 连接状态监听回调接口对象
     * @return true->已发起连接，false->参数无效
     * **/
    public boolean connect(final Context context, final IConnectionListener listener) {
        return connect(context, listener, DEFAULT_CONNECTION_TIMEOUT_MS);
    }

    /**
     * @param context 上下文
     *
     * @param listener 连接状态监听对象
     *
     * @param timeoutInMs 连接超时时间
     *
     * @return true->已发起连接，false->参数无效
     * **/
    public boolean connect(final Context context, final IConnectionListener listener,
                           final int timeoutInMs) {
        // A null context or a negative timeout is rejected before any listener is registered or
        // any state changes; a timeout of 0 is accepted.
        if (context == null) {
            return false;
        }
        if (timeoutInMs < 0) {
            return false;
        }
        if (listener != null) {
            registerConnectionListener(listener);
        }
        ConsoleLog.info(DuerDevice.class, "connect to server");

        // The application context is kept because the retries run later from the handler and reuse
        // it.
        mApplicationContext = context.getApplicationContext();
        isRequestToDisconnect = false;
        // Resetting the counter gives a manual connect the full retry budget and lets the first
        // local attempt use the stored ip and port directly.
        mCurrentReconnectTimes = 0;
        return reconnect(context, timeoutInMs);
    }

    /**
     * Shared by connect() and the scheduled retries; it returns true whatever happens, and the
     * outcomes arrive through the link listeners.
     */
    private boolean reconnect(final Context context, final int timeoutInMs) {
        // Clearing the one-shot guards here lets each new attempt report its outcome again.
        mOnConnectedNotified = false;
        mOnConnectionFailedNotified = false;
        mOnDisconnectedNotified = false;

        //局域网连接
        if (mLocalSwitch) {
            // An already open socket is reported at once instead of being reopened.
            if (mLocalDlpClient != null && mLocalDlpClient.isConnected()) {
                notifyConnected();
                notifyLocalConnected();
            } else {
                // Marked CONNECTING before the attempt starts, so a quick remote failure is held
                // back while this link is still pending.
                mLastLocalStatus = ConnectionStatus.CONNECTING;
                connectLocal(context, timeoutInMs, mLocalConnectionListener);
            }
        }
        if (mRemoteSwitch) {
            //远程服务
            if (mRemoteDlpClient != null && mRemoteDlpClient.isConnected()) {
                notifyConnected();
            } else {
                mLastRemoteStatus = ConnectionStatus.CONNECTING;
                // The remote link gets the cuid from the application singleton, plus the same
                // timeout and its own listener.
                connectRemote(context, DuerApp.getInstance().getCuid(context), timeoutInMs
                        , mRemoteConnectionListener);
            }
        }
        return true;
    }

    /**
     * Opens the LAN socket either directly or after discovery, and the given listener receives the
     * socket's state changes. Returns false only for a null context; the discovery results arrive
     * later through the callback.
     */
    public boolean connectLocal(final Context context, final int timeoutInMs, final IConnectionListener listener) {
        if (context == null) {
            return false;
        }
        ConsoleLog.warn(DuerDevice.class, "Local connecting to " + toString());
        /**
         * 1、 重连次数为0次，且设备连接信息ip和port不为空，直连设备
         * 2、如果不是上述情况的话，将执行设备搜索
         * **/
        if (mCurrentReconnectTimes == 0 && ip != null && port > 0) {
            // Retries have mCurrentReconnectTimes above 0, so they always take the discovery path
            // and use the address found on the LAN rather than the stored one.
            ConsoleLog.info(DuerDevice.class, "Try to connect without discovery");
            // An open socket is closed before it is replaced, so two sockets do not stay open to
            // the same device.
            if (mLocalDlpClient != null && mLocalDlpClient.isConnected()) {
                mLocalDlpClient.closeSocket();
            }
            mLocalDlpClient = new SocketConnection(ip, port, listener);
            mLocalDlpClient.setMessageListener(mMessageListener);
            mLocalDlpClient.setEncryptionMode(getDlpEncryptMode());
            // The key is the device ID's bytes in the platform default charset.
            mLocalDlpClient.setKey(deviceId.getBytes());
            mLocalDlpClient.start();
        } else {
            //设备搜索
            if (mDuerlinkDiscoveryManager == null) {
                mDuerlinkDiscoveryManager = new DuerlinkDiscoveryManager(context);
            }
            // Discovery runs for timeoutInMs, and this callback matches the found devices by
            // deviceId only.
            mDuerlinkDiscoveryManager.startLanDiscovery(timeoutInMs, new DiscoveryCallback() {
                @Override
                public void onDeviceFound(DuerDevice device) {
                    // Only a device with the same ID opens a socket, and discovery is stopped
                    // before the socket is built.
                    if (device.getDeviceId().equals(deviceId)) {
                        if (mDuerlinkDiscoveryManager != null) {
                            mDuerlinkDiscoveryManager.stopLanDiscovery();
                        }
                        ConsoleLog.warn(DuerDevice.class, "device discovered:" + device);
                        // Uses the discovered address; the stored ip and port are left unchanged.
                        mLocalDlpClient = new SocketConnection(device.getIp(), device.getPort(), listener);
                        mLocalDlpClient.setMessageListener(mMessageListener);
                        mLocalDlpClient.setEncryptionMode(getDlpEncryptMode());
                        mLocalDlpClient.setKey(deviceId.getBytes());
                        mLocalDlpClient.start();
                    }
                }

                @Override
                public void onDevicesFound(List<DuerDevice> devices) {
                    // A list without this ID, or a null list, ends the local attempt as a failure;
                    // when the ID is found, the socket started in onDeviceFound reports the
                    // outcome instead.
                    boolean found = false;
                    if (devices != null) {
                        for (DuerDevice device : devices) {
                            if (device.getDeviceId().equals(deviceId)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        notifyConnectionFailed();
                    }
                }

                @Override
                public void onError(DuerlinkError error) {
                    notifyConnectionFailed();
                }
            });
        }
        return true;
    }

    private boolean connectRemote(final Context context, final String cuid, final int timeoutInMs, final IConnectionListener listener) {
        if (context == null) {
            return false;
        }

        ConsoleLog.warn(DuerDevice.class, "Remote connecting to " + toString());
        if (mRemoteDlpClient != null && mRemoteDlpClient.isConnected()) {
            notifyConnected();
            return true;
        }
        // Without hasBduss() or a login, the remote link fails at once. The combined status is
        // then set to CONNECTION_FAILED even when notifyConnectionFailed held the notice back
        // because the LAN link was still pending.
        if (!DuerApp.getInstance().hasBduss() && !DuerApp.getInstance().isLogin()) {
            ConsoleLog.verbose(DuerDevice.class, "please login or set accessToken");
            mLastRemoteStatus = ConnectionStatus.CONNECTION_FAILED;
            notifyConnectionFailed();
            mLastStatus = ConnectionStatus.CONNECTION_FAILED;
            return false;
        }

        mLastStatus = ConnectionStatus.CONNECTING;
        if (mRemoteDlpClient != null && mRemoteDlpClient.isConnected()) {
            mRemoteDlpClient.closeResponse();
        }
        // A new client is built per attempt with the current access token, clientId, deviceId,
        // cuid and timeout; its outcomes reach the given listener.
        mRemoteDlpClient = new RemoteDlpConnection(getAccessToken(), clientId,
                                                   deviceId, cuid, timeoutInMs,
                                                   true, listener);
        mRemoteDlpClient.setMessageListener(mMessageListener);
        mRemoteDlpClient.connect();
        return true;
    }

    private String getAccessToken() {
        String token = AccessTokenProvider.getAccessToken();
        // Returns the text after the first seven characters, the length of "bearer "; for example
        // "bearer abc" gives "abc", while a null token or one of seven characters or fewer gives
        // null.
        if (token != null && token.length() > ("bearer ").length()) {
            return token.substring(("bearer ").length());
        }
        return null;
    }

    /**
     * 断开连接
     *
     * @return 总是返回true
     * **/
    public boolean disconnect() {
        // Set first, so retries already scheduled by the internal listener see it and stop;
        // connect() clears it again.
        isRequestToDisconnect = true;
        if (mDuerlinkDiscoveryManager != null) {
            mDuerlinkDiscoveryManager.stopLanDiscovery();
        }
        if (mLocalDlpClient != null) {
            // The clients are stopped but kept, so isConnected() still asks them for their state.
            mLocalDlpClient.stop();
        }
        if (mRemoteDlpClient != null) {
            mRemoteDlpClient.disconnect();
        }
        return true;
    }

    /**
     * 增加连接状态 监听
     *
     * @param listener 连接状态监听回调对象
     * **/
    public void registerConnectionListener(IConnectionListener listener) {
        // Creates the copy-on-write list lazily; a listener already present is not added twice.
        if (mConnectionListeners == null) {
            mConnectionListeners = new CopyOnWriteArrayList<IConnectionListener>();
        }
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * 取消连接状态 监听
     *
     * @param listener 连接状态监听回调对象
     * **/
    public void unregisterConnectionListener(IConnectionListener listener) {
        if (mConnectionListeners != null && mConnectionListeners.contains(listener)) {
            mConnectionListeners.remove(listener);
        }
    }

    /**
     * 取消所有状态监听
     *
     * **/
    public void unregisterAllConnectionListeners() {
        // The internal retry listener is added back after the clear, so retries keep working after
        // all caller listeners are removed.
        if (mConnectionListeners != null) {
            mConnectionListeners.clear();
        }
        registerConnectionListener(mInternalConnectionListener);
    }

    /**
     * 获取连接状态信息
     *
     * **/
    public ConnectionStatus getLastConnectionStatus() {
        return mLastStatus;
    }

    /**
     * Returns the same field as getLastConnectionStatus().
     */
    public ConnectionStatus getLastStatus() {
        return mLastStatus;
    }

    /**
     * 连接状态(在线)回调
     *
     * **/
    private void notifyConnected() {
        // Repeats within one attempt are ignored, so when both links connect, listeners get
        // onConnected once.
        if (mOnConnectedNotified) {
            ConsoleLog.warn(DuerDevice.class, "ignore notifyConnected");
        } else {
            ConsoleLog.warn(DuerDevice.class, "notifyConnected");
            mOnConnectedNotified = true;
            mLastStatus = ConnectionStatus.CONNECTED;
            if (mConnectionListeners == null) {
                return;
            }
            // The loop walks a copy-on-write snapshot, so a listener added or removed during the
            // callbacks does not disturb the iteration.
            synchronized (mConnectionListeners) {
                for (IConnectionListener listener : mConnectionListeners) {
                    listener.onConnected();
                }
            }
        }
    }

    /**
     * 连接状态(连接失败)回调
     *
     * **/
    private void notifyConnectionFailed() {
        if (mOnConnectionFailedNotified) {
            ConsoleLog.warn(DuerDevice.class, "ignore notifyConnectionFailed");
        } else {
            // Example: the local link fails while the remote one is still CONNECTING, so the
            // notice is dropped; when the remote link later fails as well, neither status is
            // CONNECTED or CONNECTING and listeners get onConnectionFailed once.
            if (mLocalSwitch && mRemoteSwitch && ((mLastLocalStatus == ConnectionStatus.CONNECTED
                    || mLastLocalStatus == ConnectionStatus.CONNECTING)
                    || (mLastRemoteStatus == ConnectionStatus.CONNECTED
                    || mLastRemoteStatus == ConnectionStatus.CONNECTING))) {
                ConsoleLog.warn(DuerDevice.class, "ignore notifyConnectionFailed");
                return;
            }
            ConsoleLog.warn(DuerDevice.class, "notifyConnectionFailed");
            mOnConnectionFailedNotified = true;
            mLastStatus = ConnectionStatus.CONNECTION_FAILED;
            if (mConnectionListeners == null) {
                return;
            }
            synchronized (mConnectionListeners) {
                for (IConnectionListener listener : mConnectionListeners) {
                    listener.onConnectionFailed();
                }
            }
        }
    }

    /**
     * 断开连接状态回调
     *
     * **/
    private void notifyDisconnected() {
        if (mOnDisconnectedNotified) {
            ConsoleLog.warn(DuerDevice.class, "ignore notifyDisconnected");
        } else {
            // Same hold-back as for failures: with both links enabled, onDisconnected is sent only
            // once neither link is connected or connecting.
            if (mLocalSwitch && mRemoteSwitch) {
                if (mLastLocalStatus == ConnectionStatus.CONNECTED
                    || mLastLocalStatus == ConnectionStatus.CONNECTING
                    || mLastRemoteStatus == ConnectionStatus.CONNECTED
                    || mLastRemoteStatus == ConnectionStatus.CONNECTING) {
                    ConsoleLog.warn(DuerDevice.class, "ignore notifyDisconnected");
                    return;
                }
            }
            ConsoleLog.warn(DuerDevice.class, "notifyDisconnected");
            mOnDisconnectedNotified = true;
            mLastStatus = ConnectionStatus.DISCONNECTED;
            if (mConnectionListeners == null) {
                return;
            }
            synchronized (mConnectionListeners) {
                for (IConnectionListener listener : mConnectionListeners) {
                    listener.onDisconnected();
                }
            }
        }

    }

    /**
     * 局域网连接回调
     *
     * **/
    private void notifyLocalConnected() {
        // There is no one-shot guard here, so this fires on every local connect, unlike
        // notifyConnected.
        ConsoleLog.warn(DuerDevice.class, "notifyLocalConnected");
        mLastStatus = ConnectionStatus.CONNECTED;
        if (mConnectionListeners == null) {
            return;
        }
        synchronized (mConnectionListeners) {
            for (IConnectionListener listener : mConnectionListeners) {
                listener.onLocalConnected();
            }
        }

    }

    /**
     * 设置最大重连次数，默认为0，不重连
     *
     * @param times 最多重连次数
     **/
    public void setMaxReconnectTimes(int times) {
        // Counts retries after the first attempt; 0 or less means none. For example, 2 allows two
        // retries, each RECONNECT_DELAY after the failure or disconnect.
        mMaxReconnectTimes = times;
    }

    /**
     * 获取历史重连次数
     *
     * @return 返回历史重连次数
     **/
    public int getCurrentReconnectTimes() {
        return mCurrentReconnectTimes;
    }

    /**
     * 启动授权页面
     *
     * @param activity 当前activity
     * @param param 用于登录的参数
     * @param oauthCallback 监听回调
     */
    public void oauthDevice(Activity activity, OauthParam param, IOauthCallback oauthCallback) {
        // A null activity returns without any callback, while a null or empty param reports error
        // 2001 to the callback.
        if (activity == null) {
            return;
        }

        if (param == null || param.isParamEmpty()) {
            oauthCallback.onError(2001, "oauth param is illegal");
            return;
        }

        DuerApp.getInstance().login(activity, param, oauthCallback);
    }

    /**
     * 外部关闭授权窗口
     */
    public static void closeOauthView() {
        DuerApp.getInstance().cancelOauth();
    }

    /**
     * 在授权成功后调用 通知绑定接口
     *
     * @param callback 通知服务器绑定结果
     */
    public void privilegeOauth(Context activity, IResponseCallback callback) {
        // Returns silently, without a callback, when the user is not logged in or when clientId or
        // deviceId is empty.
        if (!DuerSDK.isLogin()) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(deviceId)) {
            return;
        }

        DuerApp.getInstance().bindDevice(activity, this, callback);
    }

    /**
     * 授权完成后，由客户端用户向服务端发送验证信息
     */
    public void verifyUser() {
        DuerApp.getInstance().verifyUserForDevice(this);
    }

    /**
     * 通知sdk是否已经验证过服务器
     */
    public void setVerifySucc() {
        // Only sets a flag in the controller manager, and only when the manager exists.
        if (mControllerManager != null) {
            mControllerManager.setVerifySucc(true);
        }
    }

    /**
     * 获取控制器管理类的实例
     *
     * @return 返回控制器管理类实例
     **/
    public ControllerManager getControllerManager() {
        return mControllerManager;
    }

    /**
     * 解除绑定
     *
     * @param callback 绑定结果监听对象
     **/
    public void unoauth(final IResponseCallback callback) {
        // A null callback stops the whole unbind, including the reset.
        if (callback == null) {
            return;
        }

        //恢复出厂设置
        getControllerManager().hardReset();
        DuerApp.getInstance().deleteDevice(this, callback);
        // The disconnect waits DISCONNECT_DELAY (2000 ms) on the main looper instead of running at
        // once, so the reset and the delete are started before the links close.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, DISCONNECT_DELAY);
    }

    /**
     * 解除绑定(弃用)
     *
     * @param unbindListener 解绑回调
     * @see DuerDevice#unoauth(IResponseCallback)
     * @deprecated 用这个接口清除绑定关系
     **/
    @Deprecated
    public void unbind(final IUnbindListener unbindListener) {
        if (unbindListener == null) {
            return;
        }
        // Adapts the old listener to unoauth, narrowing the long error code with an int cast.
        unoauth(new IResponseCallback() {
            @Override
            public void onSuccess() {
                unbindListener.onSuccess();
            }

            @Override
            public void onError(long errorCode, String msg) {
                unbindListener.onFail((int)errorCode, msg);
            }
        });
    }

    /**
     * 通知服务端，设置设备名称
     *
     * @param name 新的设备名
     * @param callback 回调
     */
    public void asyncSetDeviceName(Context context, String name, IResponseCallback callback) {
        DuerApp.getInstance().updateDeviceName(context, name, this.getClientId(), this.getDeviceId(),
            callback);
    }

    /**
     * 通知服务端，获取设备名称
     *
     * @return String 设备名称
     */
    public String syncGetDeviceName(Context context) {
        // Passes deviceId before clientId, the reverse of the order used by updateDeviceName
        // above.
        return DuerApp.getInstance().getDeviceName(context, this.getDeviceId(), this.getClientId());
    }

    private IConnectionListener mInternalConnectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onLocalConnected() {

        }

        @Override
        public void onConnectionFailed() {
            // Example with max 2: the first failure raises the count to 1 and schedules a retry;
            // the second raises it to 2; a third finds 2 < 2 false and stops. connect() resets the
            // count to 0.
            if (mCurrentReconnectTimes < mMaxReconnectTimes) {
                if (isRequestToDisconnect) {
                    return;
                }
                mCurrentReconnectTimes++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the task runs, since disconnect() may be called
                        // during the 2000 ms wait.
                        if (isRequestToDisconnect) {
                            return;
                        }
                        // Retries use the stored application context and the default 10000 ms
                        // timeout, not the timeout passed to connect().
                        reconnect(mApplicationContext, DEFAULT_CONNECTION_TIMEOUT_MS);
                    }
                }, RECONNECT_DELAY);
            }
        }

        @Override
        public void onDisconnected() {
            // Same budget and delay as onConnectionFailed; failures and disconnects draw on the
            // same retry count.
            if (mCurrentReconnectTimes < mMaxReconnectTimes) {
                if (isRequestToDisconnect) {
                    return;
                }
                mCurrentReconnectTimes++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRequestToDisconnect) {
                            return;
                        }
                        reconnect(mApplicationContext, DEFAULT_CONNECTION_TIMEOUT_MS);
                    }
                }, RECONNECT_DELAY);
            }
        }
    };

    /**
     * Records the LAN link's state, then calls the combined notify methods; the per-link status
     * must be set first because the hold-back checks read it.
     */
    private IConnectionListener mLocalConnectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            ConsoleLog.info(DuerDevice.class, "local onConnected");
            mLastLocalStatus = ConnectionStatus.CONNECTED;
            notifyConnected();
            notifyLocalConnected();
        }

        @Override
        public void onLocalConnected() {
            ConsoleLog.info(DuerDevice.class, "local onLocalConnected");
        }

        @Override
        public void onConnectionFailed() {
            ConsoleLog.info(DuerDevice.class, "local onConnectionFailed");
            // Set before notifying, so the hold-back check sees this link as failed.
            mLastLocalStatus = ConnectionStatus.CONNECTION_FAILED;
            notifyConnectionFailed();
        }

        @Override
        public void onDisconnected() {
            ConsoleLog.info(DuerDevice.class, "local onDisconnected");
            mLastLocalStatus = ConnectionStatus.DISCONNECTED;
            notifyDisconnected();
        }
    };

    /**
     * Works like the local listener for the remote link, but never calls notifyLocalConnected.
     */
    private IConnectionListener mRemoteConnectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            ConsoleLog.info(DuerDevice.class, "remote onConnected");
            mLastRemoteStatus = ConnectionStatus.CONNECTED;
            notifyConnected();
        }

        @Override
        public void onLocalConnected() {
        }

        @Override
        public void onConnectionFailed() {
            ConsoleLog.info(DuerDevice.class, "remote onConnectionFailed");
            mLastRemoteStatus = ConnectionStatus.CONNECTION_FAILED;
            notifyConnectionFailed();
        }

        @Override
        public void onDisconnected() {
            ConsoleLog.info(DuerDevice.class, "remote onDisconnected");
            mLastRemoteStatus = ConnectionStatus.DISCONNECTED;
            notifyDisconnected();
        }
    };

    /**
     * Restores the retry settings and version bytes, drops caller listeners and controller
     * observers, then closes both links.
     */
    public void reset() {
        mMaxReconnectTimes = 0;
        mCurrentReconnectTimes = 0;
        isRequestToDisconnect = false;
        configNetworkVersion = 0;
        dlpEncryptMode = 0;
        // Listeners are removed before disconnect() runs, and only the internal one stays.
        unregisterAllConnectionListeners();
        if (mControllerManager != null) {
            mControllerManager.unregisterAllObservers();
            mControllerManager.removeAllMsgSendCallback();
        }
        // Runs last and sets isRequestToDisconnect back to true, so retries still pending are
        // cancelled even though the flag was cleared above.
        disconnect();
    }

    private ResultCallback mMessageListener = new ResultCallback() {
        @Override
        public void onResult(final String message) {
            // Both clients share this listener, so messages from either link end up in onMessage.
            DuerDevice.this.onMessage(message);
        }
    };

    public void onMessage(final String message) {
        /**
         * 局域网和远程同时连接时，按消息ID去重
         */
        if (mLocalDlpClient != null && mLocalDlpClient.isConnected() && mRemoteDlpClient != null
                && mRemoteDlpClient.isConnected()) {
            try {
                ToClientParser parser = new ToClientParser(message);
                // In this mode a message without a header is dropped, while with only one link
                // open it is dispatched unparsed.
                if (parser.getHeader() == null) {
                    return;
                }
                String id = parser.getHeader().getMessageId();
                if (mLastMessageIds.contains(id)) {
                    return;
                }
                // Keeps at most 100 IDs, newest at index 0; when the list is full the oldest, at
                // index 99, is removed first, so for example the 101st distinct ID pushes out the
                // 1st.
                if (mLastMessageIds.size() == MAX_CACHED_MESSAGE_ID_NUM) {
                    mLastMessageIds.remove(MAX_CACHED_MESSAGE_ID_NUM - 1);
                }
                mLastMessageIds.add(0, id);
            } catch (Exception e) {
                // A message that cannot be parsed is logged and not dispatched.
                ConsoleLog.logErrorWithThrowable(DuerDevice.class, "parser json error: " + message, e);
                return;
            }
        }
        getControllerManager().dispatch(message);
    }

    /**
     * 发送JSON消息数据给当前连接的小度设备。
     * 请注意：当设备处于断开连接状态时，回调 DISCONNECTED 状态
     *
     * @param message 消息数据
     * @param callback 消息发送回调
     */
    public void sendMessage(final String message, final SendMessageCallback callback) {
        // With no link open, the callback gets DISCONNECTED and nothing is sent.
        if (!isConnected()) {
            notifySendMessageStatus(callback, SendMessageStatus.DISCONNECTED, message);
            return;
        }
        boolean sendLocal = false;
        if (mLocalDlpClient == null) {
            sendLocal = false;
        } else {
            // The local send returns its result at once, as a boolean.
            sendLocal = mLocalDlpClient.send(message);
        }
        // When a remote client exists, the final result waits for its callback: SUCCESS if either
        // link succeeded, UNKNOWN only if both failed. For example, a local true with a remote
        // failure still gives SUCCESS.
        if (mRemoteDlpClient != null) {
            final boolean localSendTmp = sendLocal;
            mRemoteDlpClient.sendMessage(message, new SendMessageCallback() {
                @Override
                public void onSendResult(SendMessageStatus status, String result) {
                    if (!localSendTmp && status != SendMessageStatus.SUCCESS) {
                        notifySendMessageStatus(callback, SendMessageStatus.UNKNOWN, message);
                    } else {
                        notifySendMessageStatus(callback, SendMessageStatus.SUCCESS, message);
                    }
                }
            });
        } else {
            // Without a remote client, the local result alone decides between SUCCESS and UNKNOWN.
            if (sendLocal) {
                notifySendMessageStatus(callback, SendMessageStatus.SUCCESS, message);
            } else {
                notifySendMessageStatus(callback, SendMessageStatus.UNKNOWN, message);
            }
        }
    }

    /**
     * 消息发送回调
     *
     * @param callback 消息回调接口对象
     * @param status 状态信息
     * @param message 消息内容
     **/
    public void notifySendMessageStatus(SendMessageCallback callback, SendMessageStatus status, String message) {
        // The callback is optional, and the controller manager's handlers are notified after it
        // whether or not it is null.
        if (callback != null) {
            callback.onSendResult(status, message);
        }
        getControllerManager().notifySendMessageHandlers(status, message);
    }

    @Override
    public boolean equals(Object o) {
        // Identity is deviceId alone, so instances with the same ID are equal whatever their
        // address or versions; deviceId must not be null.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DuerDevice that = (DuerDevice) o;
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so a device works as a key in hash-based collections.
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        // Lists the address and version fields but leaves out dlpEncryptMode.
        return "DuerDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", appId='" + appId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", macAddress='" + macAddress + '\'' +
                ", appProtocolVersion=" + appProtocolVersion +
                ", configNetworkVersion=" + configNetworkVersion +
                '}';
    }

    public void getDlpServerStatus(Context context, IResponseWithParamCallback<ServerStatus> callback) {
        // Same login check as connectRemote, but here a warning toast is shown and the callback is
        // never called.
        if (!DuerApp.getInstance().hasBduss() && !DuerApp.getInstance().isLogin()) {
            ConsoleLog.verbose(DuerSDK.class, "please login or set accessToken");
            ToastUtils.showWarningToast(context, "please login or set accessToken");
            return;
        }
        // A new API object is made per call, and the result goes straight to the caller's
        // callback.
        DeviceApi api = new DeviceApi();
        api.getServerStatus(context, clientId, deviceId, callback);
    }
}
