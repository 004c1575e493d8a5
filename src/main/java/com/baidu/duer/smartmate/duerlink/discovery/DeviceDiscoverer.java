/*
 * Listens on a UDP multicast group for device announcements, turns each well-formed one into a
 * DuerDevice and hands it to registered listeners on the main thread. A background loop started by
 * start() receives and parses datagrams and posts each device to a main-looper handler. The loop
 * runs until stop() clears the running flag and closes the socket.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IDuerDeviceListener;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 设备发现者，通过UDP组播监听设备发出的数据报，将合法的数据报解析为DuerDevice对象，
 * 并在主线程通知已注册的监听者。
 */

@NotProguard
public class DeviceDiscoverer {
    private static final String MULTICAST_ADDRESS = "239.255.255.250";
    private static final int MULTICAST_PORT = 40000;

    private Context context = null;
    private static volatile DeviceDiscoverer instance = null;
    private List<IDuerDeviceListener> listeners = null;
    private MulticastSocket socket = null;
    private volatile boolean running = false;

    private static final int MSG_DEVICE_FOUND = 0;

    /**
     * Bound to the main looper, so devices found by the listen thread reach listeners on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DEVICE_FOUND) {
                DuerDevice device = (DuerDevice) msg.obj;

                dispatchDevice(device);
            }
        }
    };

    /**
     * Each pass closes the previous socket, opens and joins a fresh one and waits up to 1000 ms in
     * receive(); timeouts and other errors just start the next pass.
     */
    private Thread listenThread = new Thread() {
        @Override
        public void run() {
            byte[] buffer = new byte[256];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            while (running) {
                try {
                    // With no listeners a pass sleeps one second first but still goes on to
                    // receive.
                    if (listeners == null || listeners.size() == 0) {
                        sleep(1000);
                    }
                    if (socket != null) {
                        socket.close();
                    }

                    socket = new MulticastSocket(MULTICAST_PORT);
                    InetAddress address = InetAddress.getByName(MULTICAST_ADDRESS);
                    socket.joinGroup(address);
                    socket.setSoTimeout(1000);
                    socket.receive(packet);
                } catch (Exception e) {
                    continue;
                }

                // Only the received length is copied, so stale bytes from an earlier, longer
                // datagram in the shared buffer aren't parsed.
                DuerlinkMsg msg = DuerlinkMsg.fromBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (msg == null || msg.getMsgType() != 11) {
                    continue;
                } else {
                    DuerlinkMsgElement elementProtocolVersion = msg.getElementByTag((byte) 9);
                    DuerlinkMsgElement elementDeviceName = msg.getElementByTag((byte) 12);
                    DuerlinkMsgElement elementDeviceType = msg.getElementByTag((byte) 3);
                    DuerlinkMsgElement elementMacAddr = msg.getElementByTag((byte) 7);
                    DuerlinkMsgElement elementIpAddr = msg.getElementByTag((byte) 10);
                    DuerlinkMsgElement elementPort = msg.getElementByTag((byte) 11);

                    // Drops datagrams missing any of the six elements, or with a port under 2
                    // bytes, a version under 1 byte or an IP under 4 bytes.
                    if (elementProtocolVersion == null || elementDeviceName == null || elementDeviceType == null
                            || elementMacAddr == null || elementIpAddr == null || elementPort == null
                            || elementPort.getValue().length < 2 || elementProtocolVersion.getValue().length < 1
                            || elementIpAddr.getValue().length < 4) {
                        continue;
                    }

                    byte jsonProtocolVersion = elementProtocolVersion.getValue()[0];
                    String deviceName = new String(elementDeviceName.getValue());
                    String deviceType = new String(elementDeviceType.getValue());
                    String macAddress = AddressCodec.toMacString(elementMacAddr.getValue());
                    // The port's second byte is the high byte: 0x50, 0xC3 give (0xC3 << 8) + 0x50
                    // = 50000, and masking with 0xFF stops bytes above 0x7F from going negative.
                    byte[] ip = elementIpAddr.getValue();
                    // little-endian 16-bit port
                    int port = ((elementPort.getValue()[1] & 0xFF) << 8) + (elementPort.getValue()[0] & 0xFF);

                    DuerDevice device = DuerSDK.getDuerDevice(deviceType, deviceName);
                    device.setIp(AddressCodec.toIpString(ip));
                    device.setPort(port);
                    device.setMacAddress(macAddress);
                    device.setAppProtocolVersion(jsonProtocolVersion);

                    Message message = handler.obtainMessage();
                    message.what = MSG_DEVICE_FOUND;
                    message.obj = device;
                    message.sendToTarget();
                }
            }
            // Copied to a local because stop() may null the field from another thread.
            MulticastSocket lastSocket = socket;
            if (lastSocket != null) {
                lastSocket.close();
            }
        }
    };

    /**
     * Double-checked locking; the volatile field publishes the fully built instance.
     */
    public static DeviceDiscoverer getInstance() {
        if (instance == null) {
            synchronized (DeviceDiscoverer.class) {
                if (instance == null) {
                    instance = new DeviceDiscoverer();
                }
            }
        }

        return instance;
    }

    /**
     * Returns false only for a null context. A finished thread can't be restarted, so it is
     * wrapped in a new Thread running the same loop; an alive one is left as is.
     */
    public boolean start(Context context) {
        if (context == null) {
            return false;
        }

        this.context = context;

        running = true;

        if (!listenThread.isAlive()) {
            if (listenThread.getState() != Thread.State.NEW) {
                listenThread = new Thread(listenThread);
            }
            listenThread.start();
        }

        return true;
    }

    /**
     * Closing the socket makes a blocked receive() throw, so with the flag cleared the loop ends
     * on that pass.
     */
    public boolean stop() {
        running = false;

        listenThread.interrupt();

        if (socket != null) {
            socket.close();
            socket = null;
        }

        return true;
    }

    /**
     * Creates the list on first use; a listener already present is not added again and yields
     * false.
     */
    public boolean addListener(IDuerDeviceListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            return listeners.add(listener);
        }
        return false;
    }

    public boolean removeListener(IDuerDeviceListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            return listeners.remove(listener);
        }
        return false;
    }

    /**
     * Iterating the copy-on-write list walks a snapshot, so listeners changing during a callback
     * don't disturb this pass.
     */
    private void dispatchDevice(DuerDevice device) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        synchronized (listeners) {
            for (IDuerDeviceListener listener : listeners) {
                listener.onListen(device);
            }
        }
    }
}
