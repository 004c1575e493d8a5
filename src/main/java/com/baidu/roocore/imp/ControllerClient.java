/*
 * Runs a client connection to a discovered device over a framed binary protocol: each packet is a
 * 20-byte header of five little-endian ints (magic, body length, type, key, sign), then the body,
 * then the "#end#" marker. connect tries ports 10605 to 10609 in turn. Once ConnectionHandler
 * records the channel, it sends this device's info. Only the server's DEVICE_INFO reply, which
 * carries its "key", marks the client connected, registers the heartbeat task with TimerManager at
 * 2000 ms and sends an APPID request. After that, checkHeartbeat, handleConnectionLost and
 * disconnect share the connected flag, the timer handle and the listener to end the session.
 */
package com.baidu.roocore.imp;

import com.baidu.roocore.api.connection.Connection;
import com.baidu.roocore.api.data.DataSender;
import com.baidu.roocore.discovery.DiscoveredDevice;
import com.baidu.roocore.utils.ByteUtil;
import com.baidu.roocore.utils.DeviceInfo2;
import com.baidu.roocore.utils.LogUtil2;
import com.baidu.roocore.utils.Reporter;
import com.baidu.roocore.utils.TimerManager;

import io.netty.a.c;
import io.netty.buffer.at;
import io.netty.buffer.j;
import io.netty.channel.ay;
import io.netty.channel.g;
import io.netty.channel.o;
import io.netty.channel.q;
import io.netty.channel.s;
import io.netty.channel.socket.k;
import io.netty.channel.u;
import io.netty.channel.z;
import io.netty.handler.codec.l;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

class ControllerClient extends DeviceConnection implements Connection, DataSender {
    private static final String TAG = "DumiController";
    /**
     * Handle from TimerManager.setTimer. It is set when the DEVICE_INFO reply arrives, and stopped
     * and nulled by disconnect or by the handler's b method.
     */
    private Future heartbeatTimer;
    private ay group;
    /**
     * Random for each connection attempt. It is written into the key field of every outgoing
     * header and is used alone as the sign of DEVICE_INFO packets.
     */
    private int localKey;
    /**
     * Taken from the "key" of the server's DEVICE_INFO JSON. It stays 0 before that, so until then
     * computeSign yields length + localKey, since x ^ 0 is x.
     */
    private int serverKey;
    private g channel;
    /**
     * Millisecond timestamps compared by checkHeartbeat; lastHeartbeatReceived is also refreshed
     * by the packet handler.
     */
    private volatile long lastHeartbeatReceived;
    private volatile long lastHeartbeatSent;
    /**
     * True only between the server's DEVICE_INFO reply and disconnect or a lost connection; an
     * open channel alone does not set it.
     */
    private volatile boolean connected = false;

    private ControllerClient(DiscoveredDevice device) {
        super(device);
    }

    static ControllerClient create(DiscoveredDevice device) {
        return new ControllerClient(device);
    }


    /**
     * Returns -1 for null data, or when channel is null or fails its S() check. Otherwise it
     * records an action with Reporter and returns 0; sendPacket catches every exception, so 0 does
     * not prove the bytes were written.
     */
    @Override
    public int sendBytes(byte[] data) {
        if (data == null) {
            return -1;
        }
        if (channel == null || !channel.S()) {
            return -1;
        }
        Reporter.getInstance().reportAction();
        sendPacket(Packet.TYPE_BYTES, data);

        return 0;
    }

    /**
     * The read and the clear of connected happen together under the lock, so among concurrent
     * callers at most one sees true and reports onConnectLost. A connection that never got the
     * DEVICE_INFO reply is reported as a failed connect instead.
     */
    private void handleConnectionLost() {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = isConnected();
            connected = false;
        }
        if (wasConnected) {
            // The listener is fetched before disconnect because disconnect clears the weak
            // reference, after which get returns null.
            Connection.ConnectListener listener = connectListener
                    .get();
            if (listener != null) {
                listener.onConnectLost();
            }
            disconnect();
        } else {
            handleConnectFailed();
        }
    }

    /**
     * The listener is held only weakly, so a caller that drops its own reference gets no
     * callbacks. Returns 0 on every path; outcomes arrive through the listener, and connected
     * becomes true only later, when the DEVICE_INFO reply is handled.
     */
    @Override
    public int connect(String host, ConnectListener listener) {
        connectListener = new WeakReference<>(listener);
        if (isConnected()) {
            Connection.ConnectListener connectListener = this.connectListener
                    .get();
            if (connectListener != null) {
                connectListener.onConnectSuc();
            }
        } else {
            // try each port of the range until one connects
            for (int port = 10605; port < 10610; port++) {
                // Five ports, 10605 through 10609; each attempt gets a fresh key and a fresh
                // group.
                localKey = (int) (Math.random() * Integer.MAX_VALUE);

                try {
                    group = new io.netty.channel.a.e();
                    c bootstrap = new c();
                    ((c) ((c) ((c) ((c) bootstrap.a(u.n, true))
                            .a(u.d, 3000))
                            .c(host, port).a(group))
                            .a(io.netty.channel.socket.a.d.class))
                            .a(
                                    new s() {

                                        @Override
                                        protected void a(g ch) {
                                            a((k) ch);
                                        }

                                        protected void a(
                                                final k ch) {
                                            // Handlers are added in order with ConnectionHandler
                                            // last, and it casts whatever reaches it to byte[].
                                            z pipeline = ch
                                                    .h();
                                            j delimiter = at.a();
                                            // These are the same bytes that Packet.END_MARKER
                                            // appends to every outgoing packet.
                                            delimiter.b("#end#".getBytes());
                                            pipeline.b(new io.netty.handler.codec.a.b());
                                            pipeline.b(new l(
                                                    Integer.MAX_VALUE, true,
                                                    false, delimiter));
                                            pipeline.b(new io.netty.handler.codec.a.a());
                                            pipeline.b(new ConnectionHandler());
                                        }
                                    });

                    // Returns on the first port where this chained check is true; otherwise the
                    // loop moves on to the next port.
                    if (bootstrap.o().f().o()) {
                        return 0;
                    } else {
                        LogUtil2.warn(TAG, "Connect failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    group.p();
                }
            }
            // Reached only after all five ports failed; it notifies the listener and runs
            // disconnect.
            handleConnectFailed();
        }
        return 0;
    }

    /**
     * Notifies before disconnect, for the same reason as in handleConnectionLost.
     */
    private void handleConnectFailed() {
        Connection.ConnectListener listener = connectListener.get();
        if (listener != null) {
            listener.onConnectFailed();
        }

        disconnect();
    }

    /**
     * Can run more than once per session. No listener callback fires after it until connect stores
     * a new listener.
     */
    @Override
    public int disconnect() {
        LogUtil2.info(TAG, "disconnect");
        connected = false;
        if(connectListener != null){
            connectListener.clear();
        }
        if (heartbeatTimer != null) {
            TimerManager.instance.stopTimer(heartbeatTimer);
            heartbeatTimer = null;
        }
        if (channel != null) {
            channel.p();
        }
        if (group != null) {
            group.p();
        }
        return 0;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    private class ConnectionHandler extends q {

        @Override
        public void a(o ctx) {
            super.a(ctx);
            LogUtil2.info(TAG, "channelActive");
            // Stored before sendDeviceInfo, since sendPacket drops packets while channel is null.
            channel = ctx.a();
            sendDeviceInfo();
        }

        @Override
        public void a(o ctx, Object msg)
                throws UnsupportedEncodingException, JSONException {
            LogUtil2.info(TAG, "channelRead");
            byte[] receivedData = (byte[]) msg;
            // 20 bytes is the header size; anything shorter cannot hold the magic, length, type,
            // key and sign.
            if (receivedData.length < 20) {
                LogUtil2.info(TAG, "Not a valid packet, too short!");
                return;
            }
            // The same constant that Header2.toBytes writes at offset 0.
            if (ByteUtil.readInt(receivedData, 0) != 559244936) {
                LogUtil2.info(TAG, "Not a valid packet, incorrect magic!");
                return;
            }
            int bodyLength = ByteUtil.readInt(receivedData, 4);
            // Keeps the body copy in Packet(byte[]) inside the frame: a 25-byte frame passes with
            // length 5 but not with 6. Bytes past 20 + length are ignored.
            if (bodyLength < 0 || bodyLength > receivedData.length - 20) {
                LogUtil2.info(TAG, "Not a valid packet, incorrect length!");
                return;
            }
            Packet packet = new Packet(receivedData);
            switch (packet.getType()) {
                case Packet.TYPE_HEARTBEAT:
                    LogUtil2.info(TAG, "recv : heartbeat");
                    lastHeartbeatReceived = System.currentTimeMillis();
                    break;
                case Packet.TYPE_DEVICE_INFO: {
                    // Packet(byte[]) always allocates a body, so this holds. A zero-length body
                    // gives an empty string, and the JSONObject constructor then throws
                    // JSONException out of this method.
                    assert packet.body != null;
                    String jsonBody = new String(packet.body, "UTF-8");
                    JSONObject json = new JSONObject(jsonBody);
                    // From here on, computeSign mixes this key into every packet except
                    // DEVICE_INFO.
                    serverKey = json.getInt("key");

                    ControllerManager.instance.setDeviceInfo(json);

                    // Reset before the timer starts so the first check does not compare against a
                    // stale time.
                    lastHeartbeatReceived = System.currentTimeMillis();
                    heartbeatTimer = TimerManager.instance.setTimer(heartbeatTask,
                            2000L);
                    connected = true;
                    Connection.ConnectListener connectListener = ControllerClient.this.connectListener
                            .get();
                    if (connectListener != null) {
                        connectListener.onConnectSuc();
                    }

                    // Sent with no body; the server's APPID reply is handled by the next case.
                    sendPacket(Packet.TYPE_APPID, null);
                    break;
                }
                case Packet.TYPE_APPID:
                    String recJson = new String(packet.body, "UTF-8");
                    JSONObject jsonRec = new JSONObject(recJson);
                    // Throws JSONException if the reply lacks an "info" object; the object is
                    // stored as its JSON text.
                    JSONObject jsonRecInfo = jsonRec.getJSONObject("info");
                    LogUtil2.info(TAG, "appid is " + jsonRecInfo.toString());
                    ControllerManager.instance.setAppid(jsonRecInfo.toString());
                    break;
                default:
                    LogUtil2.warn(TAG, "Received unknown package type");
                    break;
            }

        }

        @Override
        public void b(o ctx) {
            super.b(ctx);
            LogUtil2.info(TAG, "channelInactive");
            // Stopped and nulled before handleConnectionLost, so the disconnect it may run finds
            // no timer left.
            if (heartbeatTimer != null) {
                TimerManager.instance.stopTimer(heartbeatTimer);
                heartbeatTimer = null;
            }
            handleConnectionLost();
        }
    }

    /**
     * Only logs when channel is missing or fails its S() check. For HEARTBEAT and DEVICE_INFO the
     * data argument is ignored, and the other known types copy it into a new Packet. Exceptions
     * are printed and swallowed.
     */
    private void sendPacket(int type, byte[] data) {
        try {
            if (channel == null || !channel.S()) {
                LogUtil2.warn(TAG, "Channel is null or not open!");
            } else {
                switch (type) {
                    case Packet.TYPE_HEARTBEAT:
                        writePacket(Packet.heartbeatPacket());
                        break;
                    case Packet.TYPE_DEVICE_INFO:
                        writePacket(Packet.deviceInfoPacket());
                        break;
                    case Packet.TYPE_DATA:
                        writePacket(new Packet(Packet.TYPE_DATA, data));
                        break;
                    case Packet.TYPE_LAUNCH_APP:
                        writePacket(new Packet(Packet.TYPE_LAUNCH_APP, data));
                        break;
                    case Packet.TYPE_APPID:
                        writePacket(new Packet(Packet.TYPE_APPID, data));
                        break;
                    case Packet.TYPE_BYTES:
                        writePacket(new Packet(Packet.TYPE_BYTES, data));
                        break;
                    default:
                        LogUtil2.warn(TAG, "Unknown type");
                        break;
                }
                LogUtil2.info(TAG, "Send success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Length, key and sign are filled here, so every packet carries the current keys. Example:
     * localKey 100, serverKey 7 and a 10-byte body give sign 10 + (100 ^ 7) = 10 + 99 = 109.
     */
    private void writePacket(Packet packet) {
        int length = packet.body == null ? 0 : packet.body.length;
        packet.setLength(length);
        packet.setKey(localKey);
        // DEVICE_INFO goes out before serverKey is known, so it is signed with localKey alone.
        packet.setSign(packet.getType() == Packet.TYPE_DEVICE_INFO ? localKey : computeSign(length));
        channel.b(packet.toBytes());
    }

    private int computeSign(int length) {
        // Plain int addition, so a large result wraps around rather than failing.
        return length + (localKey ^ serverKey);
    }

    private void sendDeviceInfo() {
        sendPacket(Packet.TYPE_DEVICE_INFO, null);
    }

    private final Runnable heartbeatTask = new Runnable() {

        @Override
        public void run() {
            checkHeartbeat();
        }

    };

    /**
     * Declares a timeout only when nothing was received for over 6000 ms and a heartbeat went out
     * less than 3000 ms ago. Received 7000 ms ago and sent 2000 ms ago is a loss; sent 4000 ms ago
     * sends another heartbeat instead. On the first run lastHeartbeatSent is 0, so no timeout is
     * possible.
     */
    private void checkHeartbeat() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastHeartbeatReceived > 6000L
                && (currentTime - lastHeartbeatSent) < 3000L) {
            handleConnectionLost();
            LogUtil2.info(TAG, "timeout");
        } else {
            LogUtil2.info(TAG, "send : heartbeat");
            sendPacket(Packet.TYPE_HEARTBEAT, null);
        }
        // Updated on both branches, including after a timeout.
        lastHeartbeatSent = System.currentTimeMillis();
    }

    /**
     * The body is a private copy of the caller's array; only the header's length, key and sign
     * change, through writePacket.
     */
    private static class Packet {
        final Header2 header;
        final byte[] body;

        static final int TYPE_HEARTBEAT = 0;
        static final int TYPE_DEVICE_INFO = 1;
        static final int TYPE_DATA = 2;
        static final int TYPE_LAUNCH_APP = 3;
        static final int TYPE_APPID = 5;
        static final int TYPE_BYTES = 6;

        private static final byte[] END_MARKER = "#end#".getBytes();

        Packet(int type, byte[] contents) {
            this(0, type, 0, 0, contents);
        }

        private Packet(int length, int type, int key, int sign, byte[] contents) {
            header = new Header2(length, type, key, sign);
            if (contents == null) {
                body = null;
            } else {
                body = new byte[contents.length];
                System.arraycopy(contents, 0, body, 0, contents.length);
            }
        }

        static Packet heartbeatPacket() {
            return new Packet(TYPE_HEARTBEAT, null);
        }

        static Packet deviceInfoPacket() {
            String CUID = DeviceInfo2.getUuid();
            String SV = android.os.Build.VERSION.RELEASE;
            String M = android.os.Build.BRAND + " " + android.os.Build.MODEL;
            String V = DeviceInfo2.getSdkVersion();
            // JSON built by concatenation with keys cuid, sv, m and v; the values are inserted as
            // they are.
            String json = "{\"cuid\":\"" + CUID + "\"," + "\"sv\":\"" + SV + "\""
                    + "," + "\"m\":\"" + M + "\"," + "\"v\":\"" + V + "\"}";
            byte[] content = json.getBytes();
            return new Packet(TYPE_DEVICE_INFO, content);
        }

        /**
         * Needs at least 20 + header length bytes; channelRead checks both before calling.
         */
        Packet(byte[] packet) {
            byte[] headerContent = new byte[20];
            System.arraycopy(packet, 0, headerContent, 0, 20);
            header = new Header2(headerContent);
            body = new byte[header.length];
            System.arraycopy(packet, 20, body, 0, header.length);
        }

        /**
         * Layout is header, body, marker: a 3-byte body gives 20 + 3 + 5 = 28 bytes, and a null
         * body gives 25.
         */
        byte[] toBytes() {
            byte[] rawPacket;
            if (body != null) {
                rawPacket = new byte[20 + body.length
                        + Packet.END_MARKER.length];
                byte[] headerContent = header.toBytes();
                System.arraycopy(headerContent, 0, rawPacket, 0,
                        20);
                System.arraycopy(body, 0, rawPacket, 20,
                        body.length);
                System.arraycopy(Packet.END_MARKER, 0, rawPacket,
                        20 + body.length, Packet.END_MARKER.length);
            } else {
                rawPacket = new byte[20 + Packet.END_MARKER.length];
                byte[] headerContent = header.toBytes();
                System.arraycopy(headerContent, 0, rawPacket, 0,
                        20);
                System.arraycopy(Packet.END_MARKER, 0, rawPacket,
                        20, Packet.END_MARKER.length);
            }
            return rawPacket;
        }

        int getType() {
            return header.type;
        }

        void setLength(int length) {
            header.length = length;
        }

        void setKey(int key) {
            header.key = key;
        }

        void setSign(int sign) {
            header.sign = sign;
        }

        static class Header2 {
            private int length;
            private int type;
            private int key;
            private int sign;

            Header2(int length, int type, int key, int sign) {
                super();
                this.length = length;
                this.type = type;
                this.key = key;
                this.sign = sign;
            }

            /**
             * Skips offset 0, where the magic sits; channelRead has already checked it.
             */
            Header2(byte[] data) {
                super();
                this.length = ByteUtil.readInt(data, 4);
                this.type = ByteUtil.readInt(data, 8);
                this.key = ByteUtil.readInt(data, 12);
                this.sign = ByteUtil.readInt(data, 16);
            }

            /**
             * Writes the magic at offset 0 and each field as four little-endian bytes at offsets
             * 4, 8, 12 and 16.
             */
            byte[] toBytes() {
                byte[] content = new byte[20];
                System.arraycopy(ByteUtil.toBytes(559244936), 0, content, 0, 4);
                System.arraycopy(ByteUtil.toBytes(length), 0, content, 4, 4);
                System.arraycopy(ByteUtil.toBytes(type), 0, content, 8, 4);
                System.arraycopy(ByteUtil.toBytes(key), 0, content, 12, 4);
                System.arraycopy(ByteUtil.toBytes(sign), 0, content, 16, 4);
                return content;
            }
        }
    }
}
