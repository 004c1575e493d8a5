/*
 * Runs a UDP listener on a background thread, bound to the given local IP on the first free port
 * in steps of 100 above 30000, and passes results to a ServerListener on the main thread through a
 * Handler. The worker posts the bound port, then loops receiving strings with a 120-second
 * timeout, parses each into a ServerMessage and posts it; an IOException ends the loop and is
 * posted as an error. start() and stop() share the socket, stopped flag and listener with the
 * worker. The Handler drops everything once stop() has cleared the listener.
 */
package com.baidu.ravenh.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.codec.SocketUtils;
import com.duer.xlog.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Set;

public class RavenUdpServer {

    private final static String TAG = "RavenUdpServer";

    public enum MessageType {
        RWS,
        RBS;

        /**
         * Matching is exact and case-sensitive; an unknown or null name returns null.
         */
        static MessageType fromString(String typeName) {
            for (MessageType type : MessageType.values()) {
                if (type.name().equals(typeName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 120 000 ms, passed as the receive timeout on each wait.
     */
    private static final int READ_TIMEOUT = 120 * 1000;

    private static final int MSG_ERROR = 1;
    private static final int MSG_MESSAGE = 2;
    private static final int MSG_PORT = 3;

    final static int basePort = 30000;
    private final String ipAddress;

    private DatagramSocket socket;
    private Thread thread = null;
    /**
     * Volatile because stop() writes it on the caller's thread while the worker loop reads it.
     */
    private volatile boolean stopped = false;
    private ServerListener listener = null;
    private final Handler handler;
    /**
     * Only touched on the main thread inside the Handler and never cleared, so each type reaches
     * onMessage at most once for the life of this object, across restarts too.
     */
    private Set<MessageType> receivedTypes = new HashSet<>();

    public RavenUdpServer(String ipAddress) {
        this.ipAddress = ipAddress;
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Returning false here drops messages that were already queued when stop() cleared
                // the listener.
                if (listener == null) {
                    return false;
                }

                switch (msg.what) {
                    case MSG_ERROR:
                        // obj is null when every port up to 60000 failed to bind, and holds the
                        // exception otherwise.
                        listener.onError(msg.obj == null ? null : (Exception) msg.obj);
                        return true;
                    case MSG_MESSAGE:
                        ServerMessage message = (ServerMessage) msg.obj;

                        // each message type is delivered to the listener only once
                        if(!receivedTypes.contains(message.type)) {
                            listener.onMessage(message);
                            receivedTypes.add(message.type);
                        }

                        return true;
                    case MSG_PORT:
                        // arg1 carries the port value the worker reported after binding.
                        listener.onStatus(msg.arg1);
                        return true;
                    default:
                        return false;
                }


            }
        });
    }

    private void closeSocket() {

        // Locks on the class object, so closing is serialized across all instances.
        synchronized (RavenUdpServer.class) {
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (Throwable te) {
                    Logger.getLogger(TAG).error(
                            "Exception occur while closing socket", te);
                }
            }
        }
    }

    public void stop() {
        stopped = true;
        // The listener is cleared before the socket is closed, so error messages the worker posts
        // after this are dropped by the Handler.
        this.listener = null;
        closeSocket();

        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void start(ServerListener listener) {

        this.listener = listener;
        stopped = false;
        // A socket closed by an earlier run is discarded so the worker binds a new one; a socket
        // that is still open keeps its binding and the bind loop is skipped.
        if (socket != null && socket.isClosed()) {
            socket = null;
        }
        thread = new Thread(new Runnable() {

            // Each nextPort() adds 100 before returning. A failed attempt advances by 100. The
            // first attempt binds 30100 and the last binds 60000, for 300 attempts in all.
            private int port = basePort;

            @Override
            public void run() {

                // createSocket returns null when binding throws SocketException, so the loop moves
                // on to the next port; any other exception ends the thread with an error message.
                while (socket == null) {
                    // Stops once port reaches 60000, the value left after the 300th attempt.
                    if(port >= basePort + 30000) {
                        handler.sendMessage(errorMessage(null));
                        return;
                    }
                    try {
                        socket = createSocket(ipAddress, nextPort());
                    } catch (Exception e) {
                        Logger.getLogger(TAG).debug(
                                "Exception occur in create socket", e);
                        handler.sendMessage(errorMessage(e));
                        return;
                    }
                }

                handler.sendMessage(statusMessage());

                try {
                    while (!stopped) {
                        String message = SocketUtils.receiveUdpString(socket,
                                READ_TIMEOUT);

                        // Empty or null results are skipped, and the loop waits again until
                        // stopped is set or an IOException occurs.
                        if (!TextUtils.isEmpty(message)) {
                            Logger.getLogger(TAG).debug(
                                    "RavenUdpServer message received:" + message);

                            ServerMessage sMessage = MessageParser.parse(message);

                            if (sMessage != null) {
                                handler.sendMessage(messageFor(sMessage));
                            }
                        }
                    }
                } catch (IOException e) {
                    Logger.getLogger(TAG).debug(
                            "IOException occur while waiting for UDP message", e);
                    handler.sendMessage(errorMessage(e));
                } finally {
                    // The socket is closed however the loop ends; the field itself is cleared only
                    // by the next start().
                    closeSocket();
                }

            }

            private DatagramSocket createSocket(String ip, int port)
                    throws Exception {
                DatagramSocket socket = null;

                try {
                    Logger.getLogger(TAG).debug(
                            "Try to start udp server for ip:" + ip + ", port:"
                                    + port);


                    InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
                    socket = new DatagramSocket(socketAddress);
                } catch (SocketException e) {
                    Logger.getLogger(TAG).debug(
                            "Exception occur while creating socket", e);

                    return null;
                }

                return socket;
            }

            private int nextPort() {
                // Adds 100 first and returns the new value, so the field always holds the port of
                // the latest attempt.
                return port += 100;
            }

            private Message errorMessage(Exception e) {
                Message message = Message.obtain();

                message.what = MSG_ERROR;
                message.obj = e;
                return message;
            }

            private Message messageFor(ServerMessage sMessage) {
                Message message = Message.obtain();

                message.what = MSG_MESSAGE;
                message.obj = sMessage;
                return message;
            }

            private Message statusMessage() {
                Message msg = Message.obtain();

                msg.what = MSG_PORT;
                msg.arg1 = port;
                return msg;
            }

        });
        thread.start();
    }

    public interface ServerListener {

        void onStatus(int port);

        void onMessage(ServerMessage message);

        void onError(Exception e);
    }

    public static class ServerMessage {
        public MessageType type;

        public String deviceId;

        public String mac;

        public ServerMessage(MessageType type, String deviceId, String mac) {
            this.type = type;
            this.deviceId = deviceId;
            this.mac = mac;
        }

    }

    private static class MessageParser {

        // expected lines: "T:<type>", "DID:<device id>", "MAC:<mac>"
        static ServerMessage parse(String message) {

            // Anything not starting with "T:" is ignored and returns null.
            if (message == null || !message.startsWith("T:")) {
                return null;
            }

            String[] segments = message.split("\n");
            if (segments == null) {
                return null;
            }
            MessageType type = parseType(segments[0]);
            if (type == null) {
                return null;
            }
            // Missing second or third lines leave deviceId or mac null. Lines are split on "\n"
            // only, so a trailing "\r" stays in the values.
            String deviceId = segments.length > 1 ? parseDeviceId(segments[1]) : null;
            String mac = segments.length > 2 ? parseMac(segments[2]) : null;

            return new ServerMessage(type, deviceId, mac);
        }

        private static MessageType parseType(String typeLine) {

            // replace removes every "T:" in the line, not just the prefix. "T:RWS" gives "RWS" and
            // RWS, while "T:RBS\r" does not match any type and the message is dropped.
            String typeName = typeLine.replace("T:", "");
            return MessageType.fromString(typeName);
        }

        private static String parseDeviceId(String deviceIdLine) {

            if (deviceIdLine == null) {
                return null;
            }

            // Like parseMac, removes every occurrence of the prefix text, and the rest of the line
            // is kept as it is.
            return deviceIdLine.replace("DID:", "");
        }

        private static String parseMac(String macLine) {

            if (macLine == null) {
                return null;
            }

            return macLine.replace("MAC:", "");
        }

    }
}
