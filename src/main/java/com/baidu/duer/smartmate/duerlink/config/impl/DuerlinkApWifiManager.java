/*
 * Hands the Wi-Fi credentials the user supplies to a device over the device's own open access
 * point. startConfig2 checks permissions, location and Wi-Fi on the caller's thread. A worker
 * thread then waits to join the device AP and opens a TCP socket to the server address on one of
 * three ports. Over that socket it runs four request/reply steps in order: version, random-number
 * exchange, device id, then SSID and password. A receiver registered in the constructor watches
 * network changes and, while joining, rejoins the AP when another network connects. Outcomes reach
 * the ApConfigListener through notifySuccess and notifyError, and stop() unregisters the receiver.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.libcore.module.a.Permissions;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.duerlink.codec.ByteUtils;
import com.baidu.duer.smartmate.duerlink.codec.SocketUtils;
import com.baidu.duer.smartmate.duerlink.codec.WifiConnector;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.util.DeviceUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过AP的方式，把手机所连接的WiFi，配置给小度设备
 */
public class DuerlinkApWifiManager {
    // 将WIFI配置给DuerOS设备的过程的定义
    // （1）开启App的Wifi
    // （2）连接到小度设备的AP（某个Ap的ssid）
    // （3）等待连接成功
    // （4）连接到socket服务器
    // （5）获取版本号
    // （6）交换随机数
    // （7）获取设备id
    // （8）配置ssid和password
    // （9）断开连接
    private static final int WIFI_CONNECT_TIMEOUT_MS = 60 * 1000;
    /**
     * Total budget for connectToServer to cycle through the ports: 60000 / 3 = 20000 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = WIFI_CONNECT_TIMEOUT_MS / 3;
    /**
     * Pause between polls in bindSocket and after each failed connect attempt in connectToServer.
     */
    private static final int SLEEP_INTERVAL_MS = 300;
    /**
     * How long bindSocket waits for the bind callback before closing the socket and returning
     * null.
     */
    private static final int BIND_TIMEOUT_MS = 1000;
    /**
     * Per-attempt limit passed to Socket.connect, so one unreachable port costs at most 2 s of the
     * 20 s budget.
     */
    private static final int SERVER_CONNECT_TIMEOUT_MS = 2000;
    /**
     * Tried round-robin from the first entry by connectToServer until one accepts or the budget
     * runs out.
     */
    private static final int[] SERVER_PORTS = {50000, 50001, 50002};
    /**
     * Applied as SO_TIMEOUT by readMessage, so each of the four replies must arrive within 10 s.
     */
    private static final int RESPONSE_TIMEOUT_MS = 10000;
    /**
     * Caps how often onWifiConnected asks to rejoin the device AP after a connect event for
     * another network; reset on a match and at the start of each run.
     */
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Turns Wi-Fi on, waits for and joins the open device AP, and supplies the server address.
     */
    private WifiConnector wifiHelper;
    private Context context;
    /**
     * Passed back in every listener callback and filled in by the worker with version, client id
     * and device id.
     */
    private DuerApDevice device = null;
    private ApConfigListener listener;
    private NetworkStateBroadcastReceiver wifiStateReceiver;
    /**
     * Assigned by connectToServer, used by the worker for all four exchanges, and closed in its
     * finally block.
     */
    private Socket socket = null;
    /**
     * Volatile because the bind callback sets it while bindSocket polls it in a loop.
     */
    private volatile boolean socketBound = false;
    /**
     * The device AP name taken from the DuerApDevice; onWifiConnected compares connect events
     * against it.
     */
    private String ssid = null;
    /**
     * Last SSID seen by the receiver, in the quoted form WifiInfo reports; starts empty.
     */
    private String connectedSsid = null;
    /**
     * Only START_CONNECTING_TO_DUEROS_DEVICE makes onWifiConnected act; it moves to
     * CONNECTED_TO_DUEROS_DEVICE when the device AP is joined.
     */
    private ConnectionState state = ConnectionState.INIT;
    private int retryCount = 0;

    /**
     * Wi-Fi is switched on and the receiver registered here, so the receiver stays live until
     * stop() is called.
     */
    public DuerlinkApWifiManager(Context context) {
        this.context = context;
        wifiHelper = new WifiConnector(context);
        this.state = ConnectionState.INIT;
        this.retryCount = 0;
        this.ssid = null;
        this.connectedSsid = "";

        // start wifi if needed
        wifiHelper.enableWifi();
        registerWifiStateReceiver();
    }

    /* (non-Javadoc)
     * 检测所在环境。
     */
    private void checkWifiEnvironment() throws RuntimeException {
        //检查COARSE类的位置权限
        if (!Permissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Each failed check reports its own error to the listener before throwing, so
            // startConfig2 only needs to catch and return.
            notifyError(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            throw new RuntimeException("NO_ACCESS_COARSE_LOCATION_PERMISSION");
        }

        //系统设置中需要打开“位置服务/定位信息”的开关
        if (!DeviceUtils.isLocationEnabled(context)) {
            notifyError(DuerlinkError.LOCATION_NOT_ENABLED);
            throw new RuntimeException("LOCATION_NOT_ENABLED");
        }

        //Android 6.0系统设置中需要设置写系统的权限
        if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)
            && !Settings.System.canWrite(context)) {
            // Checked only when the SDK is 23 and the release string is exactly "6.0"; other
            // versions skip this step.
            notifyError(DuerlinkError.NO_WRITE_SETTINGS_PERMISSION);
            throw new RuntimeException("NO_WRITE_SETTINGS_PERMISSION");
        }

        // The application context is used to obtain WifiManager, so the service is not tied to the
        // caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
            .WIFI_SERVICE);
        // Wi-Fi state is checked last, after permission and location, so those errors take
        // precedence.
        if (!wifiManager.isWifiEnabled()) {
            notifyError(DuerlinkError.WIFI_NOT_ENABLED);
            throw new RuntimeException("WIFI_NOT_ENABLED");
        }
    }

    /**
     * Only NETWORK_STATE_CHANGED_ACTION is filtered; the receiver is kept in a field so it can be
     * unregistered later.
     */
    private void registerWifiStateReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateReceiver = new NetworkStateBroadcastReceiver();
        context.registerReceiver(wifiStateReceiver, filter);
    }

    private void unregisterWifiStateReceiver() {
        ConsoleLog.warn(DuerlinkApWifiManager.class, "stopMonitoringWifiState");
        if (wifiStateReceiver != null) {
            // Exceptions are swallowed so a repeated stop() is harmless; the field is cleared
            // either way.
            try {
                context.unregisterReceiver(wifiStateReceiver);
            } catch (Exception ignored) {
            }
        }
        wifiStateReceiver = null;
    }

    /**
     * Returns without any callback when the device or listener is null; all network work runs on a
     * new thread, so this call does not block.
     */
    public void startConfig2(final DuerApDevice apDevice, final String ssid, final String password,
                             final ApConfigListener
                                     listener) {
        if (apDevice == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Set before the environment check so that its errors are delivered to this listener for
        // this device.
        this.device = apDevice;
        this.listener = listener;
        try {
            checkWifiEnvironment();
        } catch (RuntimeException e) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Switching state here lets the receiver start comparing connect events with the
                // AP name.
                DuerlinkApWifiManager.this.ssid = apDevice.getSsid();
                DuerlinkApWifiManager.this.retryCount = 0;
                DuerlinkApWifiManager.this.state = ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE;

                // 必须先连接到dueros设备所在的wifi ap
                if (!wifiHelper.waitForOpenConnection(DuerlinkApWifiManager.this.ssid, WIFI_CONNECT_TIMEOUT_MS)) {
                    // waitForOpenConnection is given 60 s; it runs outside the try, so no socket
                    // exists yet on this path.
                    notifyError(DuerlinkError.WIFI_CONFIG_AP_CONNECT_FAIL);
                    return;
                }

                // 连接socket服务器
                try {
                    // The server IP comes from the connector and is passed through
                    // HostSetting.deviceHost before use.
                    if (!connectToServer(HostSetting.deviceHost(getServerIp()), SERVER_PORTS, CONNECT_TIMEOUT_MS)) {
                        notifyError(DuerlinkError.WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL);
                        return;
                    }

                    // The static protocol version is 2 when the version request is built; after
                    // the reply it is replaced by what the device reports.
                    DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2);
                    // 获取版本号
                    DuerlinkMsg msg = DuerlinkMsg.getVersionReqMsg();
                    String logMessageHex = AddressCodec.toHexString(msg.toBytes());
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "获取版本号:" +
                                    logMessageHex
                    );
                    // Every step writes one request and blocks for one reply; a null reply or
                    // wrong type ends with UNEXPECTED_RESPONSE plus a stats event naming the
                    // expected type (2, 4, 6, 8).
                    SocketUtils.writeBytes(socket, msg.toBytes());
                    msg = readMessage(socket, RESPONSE_TIMEOUT_MS);
                    if (msg == null || msg.getMsgType() != 2) {
                        reportMessageType((byte) 2);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    // Tag 1 carries the version; only its first byte is used.
                    DuerlinkMsgElement versionMsgElement = msg.getElementByTag((byte) 1);
                    if (versionMsgElement == null) {
                        reportMessageType((byte) 2);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    byte version = versionMsgElement.getValue()[0];

                    // 版本号检查
                    if (version != 0x02 && version != 0x03) {
                        // Only versions 2 and 3 are accepted; version 3 also requires a client id
                        // and a login value later.
                        notifyError(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                        return;
                    }
                    // Stored on the device and in DuerlinkMsg so later requests are built for the
                    // negotiated version.
                    DuerlinkApWifiManager.this.device.setVersion(version);
                    DuerlinkMsg.setConfigWifiProtocolVersion(version);

                    // 交换随机数
                    byte[] clientRand = ByteUtils.randomNonZeroBytes(8);
                    // The client sends 8 random non-zero bytes and expects 8 back from the device.
                    msg = DuerlinkMsg.getRandomNumReqMsg(clientRand);
                    logMessageHex = AddressCodec.toHexString(msg.toBytes());
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "交换随机数:" +
                                    logMessageHex
                    );
                    SocketUtils.writeBytes(socket, msg.toBytes());
                    msg = readMessage(socket, RESPONSE_TIMEOUT_MS);
                    if (msg == null || msg.getMsgType() != 4) {
                        reportMessageType((byte) 4);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    DuerlinkMsgElement clientRandomElement = msg.getElementByTag((byte) 2);
                    if (clientRandomElement == null) {
                        reportMessageType((byte) 4);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    byte[] deviceRand = clientRandomElement.getValue();
                    // A device value of any length but 8 is rejected before the key is built.
                    if (deviceRand.length != 8) {
                        reportMessageType((byte) 4);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    // The key is the client bytes followed by the device bytes: 8 + 8 = 16 bytes,
                    // client at 0–7, device at 8–15; it is set before the device id request.
                    byte[] key = new byte[clientRand.length + deviceRand.length];
                    System.arraycopy(clientRand, 0, key, 0, clientRand.length);
                    System.arraycopy(deviceRand, 0, key, clientRand.length, deviceRand.length);
                    DuerlinkMsg.setKey(key);

                    // 获取device id
                    msg = DuerlinkMsg.getDeviceIdReqMsg();
                    logMessageHex = AddressCodec.toHexString(msg.toBytes());
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "获取device id:" +
                                    logMessageHex
                    );
                    SocketUtils.writeBytes(socket, msg.toBytes());
                    msg = readMessage(socket, RESPONSE_TIMEOUT_MS);
                    if (msg == null || msg.getMsgType() != 6) {
                        reportMessageType((byte) 6);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // For version 3 the reply must carry tag 12 before tag 3 is read; both are
                    // decoded with new String, which uses the platform default charset.
                    if (DuerlinkApWifiManager.this.device.getVersion() == 3) {
                        //获取clientId
                        DuerlinkMsgElement clientIdElement = msg.getElementByTag((byte) 12);
                        if (clientIdElement == null) {
                            notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return;
                        }
                        DuerlinkApWifiManager.this.device.setClientId(new String(clientIdElement.getValue()));
                    }

                    DuerlinkMsgElement deviceIdMsgElement = msg.getElementByTag((byte) 3);
                    if (deviceIdMsgElement == null) {
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    DuerlinkApWifiManager.this.device.setDeviceId(new String(deviceIdMsgElement.getValue()));

                    // 配置ssid和password
                    if (DuerlinkApWifiManager.this.device.getVersion() == 3) {
                        if (TextUtils.isEmpty(DuerApp.getInstance().getBduss())) {
                            notifyError(DuerlinkError.NOT_LOGIN);
                            return;
                        }

                        // 配置ssid和password和bduss
                        msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password, DuerApp.getInstance().getBduss());
                    } else {
                        // 配置ssid和password
                        msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password);
                    }
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "startConfig()::配置ssid和password");

                    SocketUtils.writeBytes(socket, msg.toBytes());
                    msg = readMessage(socket, RESPONSE_TIMEOUT_MS);
                    if (msg == null || msg.getMsgType() != 8) {
                        reportMessageType((byte) 8);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Tag 6 holds the result; first byte 0 means success, any other value is
                    // reported as UNEXPECTED_RESPONSE.
                    DuerlinkMsgElement configResultMsgElement = msg.getElementByTag((byte) 6);
                    if (configResultMsgElement == null) {
                        reportMessageType((byte) 8);
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    byte result = configResultMsgElement.getValue()[0];
                    if (result != 0x00) {
                        //配网失败
                        notifyError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    notifySuccess();
                } catch (Exception e1) {
                    // Any exception, including socket I/O errors and an empty element value
                    // indexed at 0, is reported as WIFI_CONFIG_AP_SOCKET_EXCEPTION.
                    ConsoleLog.logErrorWithThrowable(DuerlinkApWifiManager.class, "startConfig()", e1);
                    notifyError(DuerlinkError.WIFI_CONFIG_AP_SOCKET_EXCEPTION);
                    return;
                } finally {
                    // Runs after every exit from the try, including the early returns, so the
                    // socket is closed on each path.
                    try {
                        socket.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }).start();
    }

    /**
     * Only unregisters the receiver; a running worker thread and its socket are left alone.
     */
    public void stop() {
        unregisterWifiStateReceiver();
    }

    /**
     * Reads an 8-byte header, then totalLength − 8 payload bytes, and returns null instead of
     * throwing on any failure. Example: totalLength 20 reads 12 payload bytes into readbuf at
     * offset 8; totalLength 300 exceeds 256, so a 300-byte array is made with the header copied
     * in.
     */
    private DuerlinkMsg readMessage(Socket socket, int timeout) {
        // read message.
        final byte[] readbuf = new byte[256];
        DuerlinkMsg msg = null;
        try {
            socket.setSoTimeout(timeout);

            // read messageheader (8 bytes)
            int readBytes = 0;
            int got;
            // Looped because read may return fewer bytes than asked; end of stream stops it short
            // of 8.
            while (readBytes < 8 && (got = socket.getInputStream().read(readbuf, readBytes, 8 - readBytes)) > 0) {
                readBytes += got;
            }
            if (readBytes != 8) {
                ConsoleLog.warn(DuerlinkApWifiManager.class, "readDuerlinkMsg(): " +
                                " DuerlinkMsg header长度异常"
                );
                return null;
            }

            // parse messageheader
            DuerlinkMsgHeader messageHeader = DuerlinkMsgHeader.fromBytes(Arrays.copyOf(readbuf,
                    8));

            // A total below 8 would make the payload length negative, so it is rejected.
            if (messageHeader == null || messageHeader.getTotalLength() < 8) {
                ConsoleLog.warn(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg 数据包总长度异常");
                return null;
            }

            // read payload
            byte[] msgBytes = readbuf;
            if (messageHeader.getTotalLength() > readbuf.length) {
                msgBytes = new byte[messageHeader.getTotalLength()];
                System.arraycopy(readbuf, 0, msgBytes, 0, 8);

            }
            final int payloadLength = messageHeader.getTotalLength() - 8;
            int offset = 0;
            while (offset < payloadLength) {
                final int n = socket.getInputStream().read(msgBytes, 8 + offset, payloadLength - offset);
                if (n <= 0) {
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg " +
                                    "读取剩余payload异常");
                    return null;
                }
                offset += n;
            }

            // Copies exactly totalLength bytes so unused tail bytes of the 256-byte buffer are not
            // parsed.
            msg = DuerlinkMsg.fromBytes(Arrays.copyOf(msgBytes, messageHeader.getTotalLength()));
        } catch (Exception e) {
            // SO_TIMEOUT expiry lands here too, leaving msg null for the caller.
            ConsoleLog.logErrorWithThrowable(DuerlinkApWifiManager.class, "readDuerlinkMsg() ", e);
        }

        return msg;
    }

    private void notifySuccess() {
        // Runs on the worker thread, so listeners must hand off to the UI thread themselves.
        if (listener != null) {
            listener.onSuccess(device);
        }
    }

    /**
     * Called from the caller's thread for environment errors and from the worker thread for all
     * others.
     */
    private void notifyError(DuerlinkError error) {
        if (listener != null) {
            listener.onError(device, error);
        }
    }

    private void onWifiConnected(WifiInfo connectionInfo) {
        // WifiInfo.getSSID returns the name in double quotes, so ssid is quoted before comparing;
        // e.g. abc is compared as "abc".
        if (state == ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE) {
            if (connectionInfo.getSSID().equals(AddressCodec.toQuotedString(ssid))) {
                retryCount = 0;
                state = ConnectionState.CONNECTED_TO_DUEROS_DEVICE;
            } else if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                wifiHelper.connectOpenNetwork(ssid);
            }
        }
    }

    // API Level: 21
    private Socket bindSocket(int timeout) {
        // Asks SocketUtils to bind a fresh socket to the Wi-Fi network, then polls socketBound
        // every 300 ms; with 1000 ms that is about four checks before giving up.
        ConsoleLog.warn(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network...");

        Socket socket = new Socket();
        final SocketUtils.NetworkBindListener networkBindListener = new SocketUtils.NetworkBindListener() {
            @Override
            public void onSuccess() {
                socketBound = true;
            }

            @Override
            public void onFailure() {
            }
        };
        // Cleared before binding so a success from an earlier call does not count.
        socketBound = false;
        SocketUtils.bindSocketToWifi(context, socket, networkBindListener);

        final long startTime = System.currentTimeMillis();
        do {
            if (System.currentTimeMillis() - startTime < timeout) {
                if (socketBound == true) {
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "Socket bind to Wi-Fi network");
                    return socket;
                }
                AddressCodec.sleep(SLEEP_INTERVAL_MS);
            } else {
                break;
            }
        } while (true);

        // On timeout the unbound socket is closed and null is returned.
        ConsoleLog.warn(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network timeout");
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        return null;
    }

    private boolean connectToServer(String ip, int[] ports, int timeout) {
        // index starts at −1 so the first attempt uses ports[0]; with three ports the order is
        // 50000, 50001, 50002, 50000 and so on until 20 s pass.
        ConsoleLog.warn(DuerlinkApWifiManager.class, "Connecting to server socket...");

        int index = -1;
        final int length = ports.length;
        long startTime = System.currentTimeMillis();
        do {
            if ((System.currentTimeMillis() - startTime) < timeout) {
                index = (index + 1) % length;
                try {
                    final int port = ports[index];
                    ConsoleLog.warn(DuerlinkApWifiManager.class, "server ip " + ip + " " + port);

                    // Below API 21 a plain socket is used; from 21 on the socket is first bound to
                    // the Wi-Fi network.
                    if (Build.VERSION.SDK_INT < 21) {
                        socket = new Socket();
                    } else {
                        socket = bindSocket(BIND_TIMEOUT_MS);
                    }
                    socket.connect(new InetSocketAddress(ip, ports[index]), SERVER_CONNECT_TIMEOUT_MS);
                    // On success the open socket stays in the field for the worker to use.
                    if (socket.isConnected()) {
                        ConsoleLog.warn(DuerlinkApWifiManager.class, "Connected to server socket");
                        return true;
                    }
                } catch (final Exception e) {
                    try {
                        // A failed socket is closed before the 300 ms pause and the next port.
                        socket.close();
                    } catch (final Exception ep) {
                    }
                    AddressCodec.sleep(SLEEP_INTERVAL_MS);
                }
            } else {
                break;
            }
        } while (true);

        ConsoleLog.warn(DuerlinkApWifiManager.class, "Connecting to server socket timeout");
        return false;
    }

    /**
     * 局域网中服务器所在的ip
     * @return 服务器ip
     */
    private String getServerIp() {
        // The connector supplies the address of the device on the joined network.
        String serverIp = wifiHelper.getServerAddress();
        return serverIp;
    }

    private void reportMessageType(byte messageType) {
        Map<String, String> attributes = new HashMap<>();
        // The byte is masked with 0xFF so values above 127 are recorded as positive decimals; e.g.
        // 8 becomes "8".
        attributes.put("message_type", Integer.toString(((int) messageType) & 0xFF));

        // The label for event RD_AP_6 is looked up from DuerApp text under the same key.
        String label = DuerApp.getInstance().getText("RD_AP_6");
        StatServiceProxy.eventWithParams(context, "RD_AP_6",
                label, 1, attributes);
    }

    //---------------------- NetworkStateBroadcastReceiver -----------------------
    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connected-state events carrying a WifiInfo extra are used; anything else
            // returns early.
            final String action = intent.getAction();

            String ssid;
            String bssid;
            String ip;

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    return;
                }
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    WifiInfo connectionInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (connectionInfo == null) {
                        return;
                    }

                    // Stored on the outer instance before being logged and passed on.
                    connectedSsid = connectionInfo.getSSID();
                    ssid = DuerlinkApWifiManager.this.connectedSsid;
                    bssid = connectionInfo.getBSSID();
                    // intToIp turns the integer address into text for the log line only.
                    ip = AddressCodec.intToIp(connectionInfo.getIpAddress());

                    ConsoleLog.warn(DuerlinkApWifiManager.class, "Wi-Fi Connected. " +
                            "SSID:" + ssid + " BSSID:" + bssid + " IP:" + ip);

                    // Delivered on every connect event; onWifiConnected itself decides whether the
                    // state allows a reaction.
                    onWifiConnected(connectionInfo);
                }
            }
        }
    }

    /**
     * Progress while joining the device AP.
     */
    public enum ConnectionState {
        INIT,
        START_CONNECTING_TO_DUEROS_DEVICE,
        CONNECTED_TO_DUEROS_DEVICE,
        CONFIGURE_SSID_AND_PWD_SUCCEED,
        CONFIGURE_SSID_AND_PWD_FAILED,
    }
}
