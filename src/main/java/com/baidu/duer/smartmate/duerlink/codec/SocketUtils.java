/*
 * Static helpers for raw network I/O. They cover UDP send and receive over a DatagramSocket the
 * caller owns, a single-read TCP receive and a flushed write over a Socket, a one-shot UDP
 * listener, a limited broadcast, and binding a Socket to a Wi-Fi network on Android 5.0 and later.
 * Strings are converted with the platform default charset in both directions. Receives use a
 * 1024-byte buffer, and the timeout variants leave the new timeout set on the socket for later
 * calls.
 */
package com.baidu.duer.smartmate.duerlink.codec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * socket 相关工具方法，包括 UDP/TCP 消息收发、广播以及绑定 Wi-Fi 网络
 */

public class SocketUtils {
    /**
     * Receive cap: DatagramSocket truncates longer UDP datagrams to this size, and a TCP read
     * returns at most this many bytes.
     */
    private static final int BUFFER_SIZE = 1024;

    public static void sendUdp(DatagramSocket datagramSocket, byte[] buf, int length, InetAddress address, int port)
            throws IOException {
        DatagramPacket packet = new DatagramPacket(buf, length, address, port);
        datagramSocket.send(packet);
    }

    /**
     * Resolves host on every call, which may block on a DNS lookup; only the first length bytes of
     * buf are sent.
     */
    public static void sendUdp(DatagramSocket datagramSocket, byte[] buf, int length, String host, int port)
            throws IOException {
        DatagramPacket packet = new DatagramPacket(buf, length, InetAddress.getByName(host), port);
        datagramSocket.send(packet);
    }

    public static void sendUdp(DatagramSocket datagramSocket, byte[] buf, String host, int port)
            throws IOException {
        DatagramPacket packet = new DatagramPacket(buf, buf.length, InetAddress.getByName(host), port);
        datagramSocket.send(packet);
    }

    public static void sendUdp(DatagramSocket datagramSocket, String content, InetAddress address, int port)
            throws IOException {
        byte[] bytes = content.getBytes();
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
        datagramSocket.send(packet);
    }

    public static void sendUdp(DatagramSocket datagramSocket, String content, String host, int port)
            throws IOException {
        byte[] bytes = content.getBytes();
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
                InetAddress.getByName(host), port);
        datagramSocket.send(packet);
    }

    /**
     * Blocks until a datagram arrives or the socket's current timeout runs out, which raises
     * SocketTimeoutException. The packet's length, not the 1024-byte array, marks the received
     * data.
     */
    public static DatagramPacket receiveUdp(DatagramSocket datagramSocket) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        datagramSocket.receive(packet);
        return packet;
    }

    /**
     * Timeout is in milliseconds, and 0 waits forever; the value stays on the socket after return.
     */
    public static DatagramPacket receiveUdp(DatagramSocket datagramSocket, int timeout) throws IOException {
        datagramSocket.setSoTimeout(timeout);
        return receiveUdp(datagramSocket);
    }

    public static String receiveUdpString(DatagramSocket datagramSocket, int timeout) throws IOException {
        DatagramPacket packet = receiveUdp(datagramSocket, timeout);
        return new String(packet.getData(), 0, packet.getLength());
    }

    public static String receiveString(Socket socket, int timeout) throws IOException {
        byte[] bytes = receiveBytes(socket, timeout);
        return new String(bytes, 0, bytes.length);
    }

    /**
     * Makes one read call, so a message split across TCP segments may come back only in part, and
     * one over 1024 bytes needs more calls. A closed stream raises EOFException instead of
     * returning an empty array.
     */
    public static byte[] receiveBytes(Socket socket, int timeout) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        socket.setSoTimeout(timeout);
        int length = socket.getInputStream().read(buf, 0, buf.length);
        if (length < 0) {
            throw new EOFException();
        }
        return Arrays.copyOf(buf, length);
    }

    public static void writeString(Socket socket, String str) throws IOException {
        byte[] bytes = str.getBytes();
        writeBytes(socket, bytes);
    }

    public static void writeBytes(Socket socket, byte[] buf) throws IOException {
        writeBytes(socket, buf, buf.length);
    }

    /**
     * Flushes after each write so the data is pushed out at once.
     */
    public static void writeBytes(Socket socket, byte[] buf, int length) throws IOException {
        socket.getOutputStream().write(buf, 0, length);
        socket.getOutputStream().flush();
    }

    /**
     * 监听port，直到有消息发送到该端口
     */
    public static DatagramPacket listenOnPort(int port) {
        try {
            DatagramSocket socket = new DatagramSocket(port);
            byte[] buffer = new byte[BUFFER_SIZE];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                // 没有接收到数据会造成阻塞
                socket.receive(packet);
            } catch (SocketTimeoutException ste) {
                return null;
            } finally {
                socket.close();
            }
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void broadcastString(int port, String str) {
        byte[] bytes = str.getBytes();
        broadcastBytes(port, bytes, bytes.length);
    }

    /**
     * Sends once to the limited broadcast address from a new socket on an ephemeral port; failures
     * are only printed, so the caller gets no signal.
     */
    public static void broadcastBytes(int port, byte[] buf, int length) {
        try {
            DatagramSocket socket = new DatagramSocket();
            try {
                InetAddress address = InetAddress.getByName("255.255.255.255");
                socket.send(new DatagramPacket(buf, length, address, port));
            } finally {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将socket绑定到Wi-Fi网络。5.0以下无法做到
     */
    public static void bindSocketToWifi(Context context, final Socket socket, final NetworkBindListener listener) {
        ConsoleLog.info(SocketUtils.class, "bindSocketToWifiNetwork enter");
        if (Build.VERSION.SDK_INT < 21) {
            listener.onFailure();
        } else
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context
                                .CONNECTIVITY_SERVICE);
                // Removing the TRUSTED and INTERNET capabilities lets a Wi-Fi network without
                // internet access still match the request.
                final NetworkRequest request =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        ConsoleLog.info(SocketUtils.class, "bindSocketToWifiNetwork onAvailable");
                        if (Build.VERSION.SDK_INT < 21) {
                            return;
                        }

                        try {
                            network.bindSocket(socket);
                        } catch (IOException e) {
                            ConsoleLog.logThrowable(SocketUtils.class, e);
                            listener.onFailure();
                            connectivityManager.unregisterNetworkCallback(this);
                            return;
                        }
                        listener.onSuccess();
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                });
            } catch (Exception e) {
                listener.onFailure();
                ConsoleLog.logErrorWithThrowable(SocketUtils.class, "bindSocketToWifiNetwork", e);
            }
    }

    /**
     * Gets exactly one call for each bind attempt that reaches an outcome.
     */
    public interface NetworkBindListener {
        void onSuccess();

        void onFailure();
    }
}
