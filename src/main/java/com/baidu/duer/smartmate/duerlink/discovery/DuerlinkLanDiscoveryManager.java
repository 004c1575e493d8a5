/*
 * Discovers devices on the local network by sending a discovery request over UDP and collecting
 * replies, and also merges devices announced through DeviceDiscoverer. startDiscoveryWithTimeout
 * starts a scan thread. Unless this phone is a hotspot, that thread waits for Wi-Fi to become
 * active, then opens one DatagramSocket shared by a send thread and a receive thread. The send
 * thread repeats the request every second to three ports, by multicast, by unicast across the
 * local subnet, or both, until it is stopped or times out; it then closes the socket and posts the
 * collected list. The receive thread parses replies into DuerDevice objects, which mergeDevice
 * adds or updates, and all listener callbacks go through a main-looper Handler.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.duerlink.codec.SocketUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IDuerDeviceListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DuerlinkLanDiscoveryManager {

    private static final String logTag = "LanDiscoveryManager";

    /**
     * Used by startDiscovery. A timeout of 0 passed to startDiscoveryWithTimeout disables every
     * timeout check instead.
     */
    private static final int DEFAULT_DISCOVERY_TIMEOUT_MS = 120 * 1000;
    private static final int WIFI_CHECK_INTERVAL_MS = 1000;
    private static final int SEND_INTERVAL_MS = 1000;
    private static final int MSG_DISCOVERY = 1;
    private static final int MSG_DISCOVERY_COMPLETE = 2;
    private static final int MSG_DISCOVERY_FAIL = 3;
    /**
     * Each send round goes to every one of these ports in turn.
     */
    private static final int[] DISCOVERY_PORTS = new int[]{40000, 40001, 40002};

    private Context context = null;
    /**
     * The destination used by sendMulticast. It is replaced with getLocalBroadcastAddress when the
     * phone is acting as a hotspot.
     */
    private String broadcastAddress = "239.255.255.250";
    private DiscoveryCallback listener = null;
    // 扫描设备模式（默认只使用组播）
    private DuerlinkLanDiscoveryMode discoveryMode = DuerlinkLanDiscoveryMode.MULTICAST;
    /**
     * A copy-on-write list, so the receive thread and the announcement listener can add to it
     * while other code iterates. A new list is created for each run.
     */
    private List<DuerDevice> devices = null;
    private Thread scanThread = null;
    /**
     * Volatile because the send thread compares itself with this field to decide whether it may
     * clear running. stopDiscovery nulls it, and a newer run replaces it.
     */
    private volatile Thread sendThread = null;
    private Thread receiveThread = null;
    /**
     * running stops a second scan from starting while one is active; stopped is the flag every
     * worker loop checks so it can end early.
     */
    private volatile boolean running = false;
    private volatile boolean stopped = false;

    /**
     * Worker threads post here through the notify methods, so DiscoveryCallback methods run on the
     * main thread in the order they were posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listener == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_DISCOVERY:
                    DuerDevice device = (DuerDevice) msg.obj;
                    listener.onDeviceFound(device);
                    break;
                case MSG_DISCOVERY_COMPLETE:
                    List<DuerDevice> list = (List<DuerDevice>) msg.obj;
                    listener.onDevicesFound(list);
                    break;
                case MSG_DISCOVERY_FAIL:
                    DuerlinkError error = (DuerlinkError) msg.obj;
                    listener.onError(error);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public DuerlinkLanDiscoveryManager(Context context) {
        this.context = context;
    }

    /**
     * The send thread reads the mode again for each port, so a change takes effect partway through
     * a running scan.
     */
    public void setDiscoveryMode(DuerlinkLanDiscoveryMode discoveryMode) {
        this.discoveryMode = discoveryMode;
    }

    /**
     * 对外接口,扫描局域网设备,若有正在进行的扫描，则不重复启动
     */
    public void startDiscovery(DiscoveryCallback listener) {
        startDiscoveryWithTimeout(DEFAULT_DISCOVERY_TIMEOUT_MS, listener);
    }

    /**
     * timeoutMs limits the Wi-Fi wait and, separately, the send loop and the receive loop, each
     * timed from its own start. The total run time can therefore approach twice the timeout.
     */
    public void startDiscoveryWithTimeout(final long timeoutMs, DiscoveryCallback listener) {
        if (listener == null) {
            return;
        }
        // Replaced even while a scan is running, so the running scan's later callbacks go to the
        // new listener.
        this.listener = listener;

        // 启动扫描
        if (!running) {
            Log.d(logTag, "开始扫描设备");
            running = true;
            stopped = false;
            devices = new CopyOnWriteArrayList<DuerDevice>();

            // 扫描线程，用于等待wifi连接，wifi连接成功则启动send线程和receive线程
            // 如果等待过程超时，则停止线程
            scanThread = new Thread(new Runnable() {
                public void run() {
                    boolean result = true;

                    // 等待wifi连接
                    if (!isWifiApEnabled()) {
                        // Polls once a second. With a timeout of 120000 ms it gives up after about
                        // 120 checks. stopDiscovery ends it sooner by setting stopped and
                        // interrupting the sleep.
                        long start = System.currentTimeMillis();
                        Log.d(logTag, "Waiting for wifi connection");
                        while (true) {
                            // && binds tighter than ||, so this reads: stopped, or a nonzero
                            // timeout that has elapsed.
                            if (stopped || timeoutMs != 0 && System.currentTimeMillis() - start > timeoutMs) {
                                result = false;
                                break;
                            }
                            Log.d(logTag, "DuerlinkCommonUtils.isWifiActive");
                            if (!AddressCodec.isWifiActive(context)) {
                                try {
                                    Thread.sleep(WIFI_CHECK_INTERVAL_MS);
                                } catch (InterruptedException e) {
                                }
                                continue;
                            }
                            break;
                        }
                    } else {
                        // When the phone itself is the hotspot there is no connection to wait for;
                        // a subnet broadcast address is computed instead.
                        broadcastAddress = getLocalBroadcastAddress();
                    }

                    // 启动扫描
                    if (result) {
                        Log.d(logTag, "Wifi is active");
                        // 初始化socket
                        DatagramSocket socket = null;
                        try {
                            // One socket on a system-chosen port both sends the requests and
                            // receives the replies, which is why the send and receive threads
                            // share it.
                            socket = new DatagramSocket();
                            socket.setSendBufferSize(1024 * 512);
                            socket.setBroadcast(true);
                        } catch (SocketException e) {
                            notifyDiscoveryFail(DuerlinkError.LAN_DISCOVERY_SOCKET_EXCEPTION);
                            // Clearing running lets a later start call try again.
                            running = false;
                            return;
                        }
                        // Only the send thread closes the socket and posts completion. The receive
                        // thread ends when a receive fails on the closed socket, or on its own
                        // stopped or timeout check.
                        startSendThread(socket, timeoutMs);
                        startReceiveThread(socket, timeoutMs);

                    } else {
                        Log.d(logTag, "Wifi is not active");
                        notifyDiscoveryFail(DuerlinkError.LAN_DISCOVERY_WIFI_NOT_ACTIVE);
                        running = false;
                    }
                }
            });
            scanThread.start();
        }
        // 绑定监听设备上线，与socket的接收器重复
        DeviceDiscoverer.getInstance().addListener(deviceListener);
        // Runs on every call, even while a scan is already active, so DeviceDiscoverer
        // announcements are merged into the same list as UDP replies.
        DeviceDiscoverer.getInstance().start(context);
    }

    /**
     * isWifiApEnabled is not part of the public WifiManager API, so it is called by reflection.
     * Any failure counts as the hotspot being off.
     */
    private boolean isWifiApEnabled() {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifimanager);
        } catch (Exception ex) {

        }
        return false;
    }

    public String getLocalBroadcastAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().contains("wlan")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                            .hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
                            String ip = inetAddress.getHostAddress();
                            return ip.substring(0, ip.lastIndexOf('.') + 1) + "255";
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }

        return "192.168.43.255";
    }

    private void startSendThread(final DatagramSocket socket, final long timeoutMs) {
        // send线程，用于向多个端口发送udp多播和单播
        // 如果stop函数中断了线程，则线程停止
        final List<DuerDevice> runDevices = devices;
        // runDevices holds this run's list, so the completion report carries it even if a later
        // start has replaced devices.
        this.sendThread = new Thread(new Runnable() {
            public void run() {
                // The request bytes are built once and resent every round.
                byte[] requestData = DuerlinkMsg.getDiscoveryReqMsg().toBytes();
                // The timeout is measured from the start of this thread, not from the original
                // start call.
                long start = System.currentTimeMillis();
                while (!stopped) {
                    if (timeoutMs != 0 && System.currentTimeMillis() - start > timeoutMs) {
                        break;
                    }
                    try {
                        // A round is one pass over the three ports. In UNICAST or MIXED mode each
                        // port gets 255 unicast packets, so a MIXED round sends up to 3 × (1 +
                        // 255) = 768 packets.
                        for (int port : DISCOVERY_PORTS) {
                            if (stopped) {
                                break;
                            }
                            // 发送组播
                            if (discoveryMode == DuerlinkLanDiscoveryMode.MULTICAST
                                    || discoveryMode == DuerlinkLanDiscoveryMode.MIXED) {
                                sendMulticast(socket, requestData, port);
                            }
                            // 发送单播
                            if (discoveryMode == DuerlinkLanDiscoveryMode.UNICAST
                                    || discoveryMode == DuerlinkLanDiscoveryMode.MIXED) {
                                sendUnicast(socket, requestData, port);
                            }
                        }
                    } catch (IOException e) {

                    }
                    // Reached after a full round, or after an IOException cut the round short; the
                    // next attempt follows this one-second pause.
                    try {
                        Thread.sleep(SEND_INTERVAL_MS);
                    } catch (InterruptedException e) {

                    }
                }
                // Closing the shared socket also ends the receive thread, which stops once a
                // receive fails and the socket reports closed.
                socket.close();
                // Posted whether the loop ended by timeout or by stop, so listeners get
                // onDevicesFound either way.
                notifyDevicesComplete(runDevices);
                // Only the thread still recorded as the current send thread clears running. After
                // stopDiscovery nulls the field, this check is false and running stays as
                // stopDiscovery left it.
                if (sendThread == Thread.currentThread()) {
                    running = false;
                }
            }
        });
        this.sendThread.start();
    }

    private void sendMulticast(DatagramSocket socket, byte[] data, int port) throws IOException {
        Log.d(logTag, "send lan discovery request multicast port=" + port);
        SocketUtils.sendUdp(socket, data, HostSetting.deviceHost(broadcastAddress), port);
    }

    private void sendUnicast(DatagramSocket socket, byte[] data, int port) throws IOException {
        Log.d(logTag, "send lan discovery request unicast port=" + port);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getDhcpInfo() == null) {
            return;
        }
        int ipIntPrefix = wifiManager.getDhcpInfo().ipAddress & 0x00ffffff;
        // 遍历所有子网IP并发送请求报文
        for (int i = 1; i <= 0xff; i++) {
            if (stopped) {
                break;
            }
            int ipInt = (i << 24) + ipIntPrefix;
            String ipString = Formatter.formatIpAddress(ipInt);
            SocketUtils.sendUdp(socket, data, HostSetting.deviceHost(ipString), port);
        }
    }

    private void startReceiveThread(final DatagramSocket socket, final long timeoutMs) {
        // 接收线程，用于接收新设备的Discovery_Response消息
        // 如果stop函数中断了线程，则线程停止
        this.receiveThread = new Thread(new Runnable() {
            public void run() {
                // Like the send loop, this timeout is measured from when this thread starts.
                long start = System.currentTimeMillis();
                while (true) {
                    if (stopped) {
                        break;
                    }
                    if (timeoutMs != 0 && System.currentTimeMillis() - start > timeoutMs) {
                        break;
                    }
                    DuerlinkMsg msg;
                    try {
                        DatagramPacket packet = SocketUtils.receiveUdp(socket);
                        // Trims the buffer to the received length before parsing.
                        byte[] content = Arrays.copyOf(packet.getData(), packet.getLength());
                        msg = DuerlinkMsg.fromBytes(content);
                    } catch (Exception e) {
                        // Any receive or parse failure just moves on to the next packet, unless
                        // the socket has been closed.
                        if (socket.isClosed()) {
                            break;
                        }
                        continue;
                    }

                    // 只处理设备发现响应消息
                    if (msg == null || msg.getMsgType() != 10) {
                        continue;
                    }
                    // Elements are looked up by tag. A reply missing the version, device id, MAC,
                    // IP or port element is dropped. The app id, client id and encryption-mode
                    // elements are checked per version below.
                    DuerlinkMsgElement versionelment = msg.getElementByTag((byte) 9);
                    DuerlinkMsgElement appIdelment = msg.getElementByTag((byte) 8);
                    DuerlinkMsgElement clientElement = msg.getElementByTag((byte) 12);
                    DuerlinkMsgElement deviceElement = msg.getElementByTag((byte) 3);
                    DuerlinkMsgElement macElement = msg.getElementByTag((byte) 7);
                    DuerlinkMsgElement ipElement = msg.getElementByTag((byte) 10);
                    DuerlinkMsgElement portElement = msg.getElementByTag((byte) 11);
                    DuerlinkMsgElement dlp_encrypt_mode = msg.getElementByTag((byte) 17);
                    if (versionelment == null || deviceElement == null || macElement == null
                            || ipElement == null || portElement == null) {
                        continue;
                    }
                    // The version needs one byte and the port needs two; shorter values would make
                    // the indexing below fail.
                    if (versionelment.getValue().length < 1 || portElement.getValue().length < 2) {
                        continue;
                    }
                    byte dlpVersion = versionelment.getValue()[0];
                    // Decoded with the platform default charset; an empty id causes the reply to
                    // be skipped.
                    String deviceId = new String(deviceElement.getValue());
                    if (TextUtils.isEmpty(deviceId)) {
                        continue;
                    }
                    byte[] macbytes = macElement.getValue();
                    byte[] ipbytes = ipElement.getValue();
                    // The port is little-endian: the bytes {0x40, 0x9C} give 0x9C40, which is
                    // 40000.
                    int port = ((portElement.getValue()[1] & 0xff) << 8) + (portElement.getValue()[0] & 0xff);
                    String macString = AddressCodec.toMacString(macbytes);

                    String appId = null;
                    String clientId = null;
                    InetAddress ipAddress = null;
                    // If the IP bytes cannot be turned into an InetAddress, the reply is dropped.
                    try {
                        String ipString = AddressCodec.toIpString(ipbytes);
                        ipAddress = InetAddress.getByName(ipString);
                    } catch (Exception e) {
                        continue;
                    }
                    if (ipAddress == null) {
                        continue;
                    }
                    // A version 2 reply must carry an app id and is looked up by device id with an
                    // empty client id. A version 3 reply must carry a client id; its app id and
                    // encryption mode are optional. Any other version is logged and ignored.
                    if (dlpVersion == 0x02) {
                        if (appIdelment != null) {
                            appId = new String(appIdelment.getValue());
                        } else {
                            Log.d(logTag, "缺少appId");
                            continue;
                        }
                        DuerDevice device = DuerSDK.getDuerDevice(deviceId, "");  //旧协议，直接用deviceid
                        device.setIp(ipAddress.toString().substring(1));
                        device.setPort(port);
                        device.setMacAddress(macString);
                        device.setAppProtocolVersion(dlpVersion);
                        device.setAppId(appId);
                        mergeDevice(devices, device);
                    } else if (dlpVersion == 0x03) {
                        if (clientElement != null) {
                            clientId = new String(clientElement.getValue());
                        } else {
                            Log.d(logTag, "缺少clientId");
                            continue;
                        }
                        if (appIdelment != null) {
                            appId = new String(appIdelment.getValue());
                        }
                        DuerDevice device = DuerSDK.getDuerDevice(deviceId, clientId);
                        device.setIp(ipAddress.toString().substring(1));
                        device.setPort(port);
                        device.setMacAddress(macString);
                        device.setAppProtocolVersion(dlpVersion);
                        device.setAppId(appId);
                        // When present, the encryption mode is the first byte of its element.
                        if (dlp_encrypt_mode != null && dlp_encrypt_mode.getValue().length > 0) {
                            device.setDlpEncryptMode(dlp_encrypt_mode.getValue()[0]);
                        }
                        mergeDevice(devices, device);
                    } else {
                        Log.d(logTag, "该版本不支持");
                    }
                }
            }
        });
        this.receiveThread.start();
    }

    /**
     * Sets stopped for every worker and interrupts them to cut sleeps short. If sending had
     * started, the send thread then closes the socket and posts onDevicesFound. A stop during the
     * Wi-Fi wait ends instead with the Wi-Fi-not-active error.
     */
    public void stopDiscovery() {
        running = false;
        stopped = true;
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        // Detaches the announcement listener; DeviceDiscoverer is not told to stop here.
        DeviceDiscoverer.getInstance().removeListener(deviceListener);
    }

    /**
     * Synchronized because the receive thread and the announcement listener may both call it. If
     * the device id is already listed, that entry's IP, MAC, port and app id are refreshed with no
     * new callback; otherwise the device is appended and reported once.
     */
    private synchronized void mergeDevice(List<DuerDevice> devices, DuerDevice device) {
        for (DuerDevice item : devices) {
            if (item.getDeviceId() != null && item.getDeviceId().equals(device.getDeviceId())) {
                item.setIp(device.getIp());
                item.setMacAddress(device.getMacAddress());
                item.setPort(device.getPort());
                item.setAppId(device.getAppId());
                return;
            }
        }
        devices.add(device);
        notifyDeviceFound(device);
    }

    /**
     * Logs the device and queues onDeviceFound for the main thread.
     */
    public void notifyDeviceFound(DuerDevice device) {
        Log.d(logTag, device.toString());
        Message message = handler.obtainMessage(MSG_DISCOVERY);
        message.obj = device;
        message.sendToTarget();
    }

    public void notifyDevicesComplete(List<DuerDevice> devices) {
        Message message = handler.obtainMessage(MSG_DISCOVERY_COMPLETE);
        message.obj = devices;
        message.sendToTarget();
    }

    public void notifyDiscoveryFail(DuerlinkError error) {
        Message message = handler.obtainMessage(MSG_DISCOVERY_FAIL);
        message.obj = error;
        message.sendToTarget();
    }

    /**
     * Announcements are merged into the current run's list. A start call sets devices before it
     * adds this listener, so the list exists by the time announcements arrive.
     */
    private IDuerDeviceListener deviceListener = new IDuerDeviceListener() {
        @Override
        public void onListen(final DuerDevice device) {
            Log.d("LanDiscoveryManager", "设备上线声明:" + device.toString());
            mergeDevice(DuerlinkLanDiscoveryManager.this.devices, device);
        }
    };

}
