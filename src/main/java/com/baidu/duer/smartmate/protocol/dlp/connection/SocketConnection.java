/*
 * Keeps one TCP link to a server using three worker threads that share the volatile socket, the
 * running flag and the last-activity time. The connect thread retries the connection for up to 18
 * s and reports the outcome. After that it writes a heartbeat frame every 5 s and drops the link
 * once no valid frame has arrived within the heartbeat timeout. send() only queues strings; the
 * send thread turns each one into a DlpMessage with the current key and mode and writes it. The
 * receive thread rebuilds frames from the stream, refreshes the activity time and passes
 * non-heartbeat content on. Every listener callback is posted to the main looper.
 */
package com.baidu.duer.smartmate.protocol.dlp.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.protocol.dlp.bytes.ByteUtils;
import com.baidu.duer.smartmate.protocol.dlp.connection.message.DlpMessage;
import com.baidu.duer.smartmate.protocol.dlp.connection.message.DlpMessageHeader;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Socket TCP连接的实现, 连接、发送、接收各用一个线程, 连接成功后定时发送心跳, 心跳超时则断开连接。
 */
public class SocketConnection {

    /**
     * Budget for the whole retry loop, checked only before each attempt. An attempt that times out
     * takes 5 s plus a 100 ms pause, so attempts start at about 0, 5.1, 10.2 and 15.3 s. The last
     * one can run until about 20.3 s before failure is reported.
     */
    private static final int CONNECT_TIMEOUT_MS = 18 * 1000;
    private static final int CONNECT_ATTEMPT_TIMEOUT_MS = 5 * 1000;
    private static final int RETRY_DELAY_MS = 100;
    /**
     * Starting size of the receive buffer; a larger frame replaces it with a bigger array that is
     * then kept.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Measured from the last valid received frame. With heartbeats every 5 s, this is about two
     * heartbeat rounds with no reply before the link is dropped.
     */
    private static final int DEFAULT_HEARTBEAT_TIMEOUT_MS = 10 * 1000;
    private static final int HEARTBEAT_INTERVAL_MS = 5 * 1000;
    /**
     * How long send() waits for room in the full queue before giving up and returning false.
     */
    private static final int OFFER_TIMEOUT_MS = 1000;

    /**
     * Codes for the main-thread handler below; each notify method posts one of them with its
     * listener in Message.obj.
     */
    private static final int MSG_CONNECTED = 0;
    private static final int MSG_CONNECTION_FAILED = 1;
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_MESSAGE = 3;
    private static final String ON_MESSAGE_KEY = "ON_MESSAGE";
    private String serverIp;
    private int serverPort = -1;

    private Thread connectThread;
    private Thread sendThread;
    private Thread receiveThread;
    /**
     * Volatile because the connect thread replaces it on each retry and closeSocket sets it to
     * null while the send and receive threads keep reading it.
     */
    private volatile Socket socket;

    private volatile boolean running;
    private byte[] heartbeatData;
    /**
     * Written by the receive thread and by the connect thread once connected, and read by the
     * connect thread's timeout check, so it is volatile.
     */
    private volatile long lastActiveTime;
    private int heartbeatTimeout;
    /**
     * Holds at most 20 pending strings; the send thread is the only consumer.
     */
    private BlockingQueue<String> sendQueue = new ArrayBlockingQueue<>(20);

    private IConnectionListener connectionListener;
    private ResultCallback messageListener;
    /**
     * Fixed 16-byte buffer that setKey copies into. The send and receive threads read it for each
     * message, so a new key applies from the next frame on.
     */
    private byte[] key = new byte[16];
    private byte encryptionMode;


    public SocketConnection(String serverIpParam, int serverPortParam, IConnectionListener connectionListenerParam) {
        // Unconnected socket, so isConnected() and send() report false until the connect thread
        // succeeds.
        socket = new Socket();
        this.serverIp = serverIpParam;
        this.serverPort = serverPortParam;
        // Heartbeat has no content and mode none, so these are just the 24-byte header; the same
        // bytes are reused for every heartbeat.
        this.heartbeatData = DlpMessage.createHeartbeatRequest().toBytes();
        this.heartbeatTimeout = DEFAULT_HEARTBEAT_TIMEOUT_MS;
        this.connectionListener = connectionListenerParam;
    }

    /**
     * 开始建立连接,开始串行发和收
     */
    public void start() {
        connectThread = createConnectThread();
        sendThread = createSendThread();
        receiveThread = createReceiveThread();
        // Must be set before the threads start, because each thread loop exits as soon as it sees
        // running false.
        running = true;
        connectThread.start();
        sendThread.start();
        receiveThread.start();
    }

    /**
     * 关闭Socket连接并通知IConnectionListener回调监听
     */
    public void stop() {
        // Unlike closeSocket, this also posts onDisconnected. The connect thread calls it on
        // heartbeat timeout, and it may also be called from outside.
        closeSocket();
        notifyDisconnected(connectionListener);
    }

    /**
     * 关闭Socket连接
     */
    public void closeSocket() {
        try {
            // Clearing the flag first makes each loop exit at its next check. The interrupts wake
            // the send thread out of take() and end any sleep early, and closing the socket makes
            // a blocked read in the receive thread throw.
            running = false;
            if (connectThread != null) {
                connectThread.interrupt();
            }
            if (sendThread != null) {
                sendThread.interrupt();
            }
            if (receiveThread != null) {
                receiveThread.interrupt();
            }
            if (socket != null) {
                socket.close();
            }
            // Once null, isConnected() and send() return false and the send and receive threads
            // skip socket access.
            socket = null;
        } catch (Exception e) {
            //关闭一般不会异常
        }
    }

    /**
     * 判断Socket是否已连接
     *
     * @return 已连接返回true,否则返回false
     */
    public boolean isConnected() {
        // Socket.isConnected keeps returning true after a successful connect even once the socket
        // is closed. This method turns false only after closeSocket sets the field to null.
        if (this.socket != null) {
            return this.socket.isConnected();
        }
        return false;
    }

    /**
     * 设置接收消息回调实例
     *
     * @param messageListenerParam
     */
    public void setMessageListener(ResultCallback messageListenerParam) {
        this.messageListener = messageListenerParam;
    }

    public byte getEncryptionMode() {
        return this.encryptionMode;
    }

    public void setEncryptionMode(byte encryptionModeParam) {
        encryptionMode = encryptionModeParam;
    }

    /**
     * 设置加解密key
     *
     * @param secretKey 加解密key
     */
    public void setKey(byte[] secretKey) {
        // A null key is ignored. A longer key is cut to its first 16 bytes. A shorter one
        // overwrites only the leading bytes: an 8-byte key replaces bytes 0–7, and bytes 8–15 keep
        // what they held before.
        if (secretKey == null) {
            return;
        } else if (secretKey.length > 16) {
            System.arraycopy(secretKey, 0, key, 0, 16);
        } else {
            System.arraycopy(secretKey, 0, key, 0, secretKey.length);
        }
    }

    /**
     * Swallows InterruptedException, so an interrupt from closeSocket only ends the pause early;
     * the caller's loop then sees running false.
     */
    private void sleepQuietly(int sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps reading until len bytes have arrived at buf[off..]. It returns false on end of stream
     * or a zero-length read, leaving any partial bytes in buf.
     */
    private boolean readFully(byte[] buf, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = socket.getInputStream().read(buf, off + done, len - done);
            if (n <= 0) {
                return false;
            }
            done += n;
        }
        return true;
    }

    private Thread createConnectThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                String serverIpParam = serverIp;
                int serverPortParam = serverPort;
                ConsoleLog.warn(SocketConnection.class, "serverIp:" + serverIpParam + " serverPort: " + serverPortParam);
                // Without an address, failure is reported at once and no connect attempt is made.
                if (serverIp == null || serverPort < 0) {
                    closeAndNotifyFailed();
                    return;
                }
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < CONNECT_TIMEOUT_MS && running) {
                    try {
                        // Each attempt is bounded by 5 s, separate from the 18 s overall budget.
                        socket.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_ATTEMPT_TIMEOUT_MS);
                        if (socket.isConnected()) {
                            break;
                        }
                    } catch (Exception e) {
                        // A Socket whose connect failed cannot be connected again, so a fresh one
                        // is made before the next attempt.
                        socket = new Socket();
                        sleepQuietly(RETRY_DELAY_MS);
                    }
                }

                // The socket is null here if closeSocket ran during the retry loop. Both null and
                // not-connected lead to a connection-failed report, not a disconnect.
                if (socket == null || !socket.isConnected()) {
                    ConsoleLog.warn(SocketConnection.class, "connection timeout");
                    closeAndNotifyFailed();
                    return;
                }

                ConsoleLog.warn(SocketConnection.class, "connected to socket server");
                // Starts the heartbeat clock at connect time, so a silent server is dropped about
                // 10 s after connecting even before any reply.
                lastActiveTime = System.currentTimeMillis();
                notifyConnected(connectionListener);

                while (running) {
                    if (socket != null && !socket.isConnected()) {
                        ConsoleLog.warn(SocketConnection.class, "tcp socket disconnected");
                        stop();
                        return;
                    }
                    // Example: the last valid frame arrived at t=0. Checks at about 5 s and 10 s
                    // do not exceed 10 000 ms, while the check at about 15 s does, so stop() runs
                    // about 15 s after the last frame.
                    if (System.currentTimeMillis() - lastActiveTime > heartbeatTimeout) {
                        ConsoleLog.warn(SocketConnection.class, "heartbeat timeout");
                        stop();
                        return;
                    }

                    try {
                        ConsoleLog.info(SocketConnection.class, "send heartbeat req");
                        if (socket != null) {
                            // Write errors are ignored here; a dead link is detected by the
                            // heartbeat timeout instead.
                            socket.getOutputStream().write(heartbeatData, 0, heartbeatData.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception e) {
                    }

                    sleepQuietly(HEARTBEAT_INTERVAL_MS);
                }
            }
        });
    }

    private Thread createSendThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    String msg;
                    try {
                        // Blocks until a message is queued; the interrupt from closeSocket throws
                        // here, and the loop then rechecks running.
                        msg = sendQueue.take();
                    } catch (Exception e) {
                        sleepQuietly(RETRY_DELAY_MS);
                        continue;
                    }

                    // The mode and key are read when the message leaves the queue, not when send()
                    // was called, so changes made while it waited still apply.
                    DlpMessage dlpMsg = DlpMessage.create(msg, encryptionMode);
                    ConsoleLog.warn(SocketConnection.class, "send msg: " + msg);
                    byte[] bufferNext = dlpMsg.toBytesWithKey(key);
                    try {
                        if (socket != null) {
                            socket.getOutputStream().write(bufferNext, 0, bufferNext.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception e) {
                        // A message whose write failed is logged and dropped, not queued again.
                        sleepQuietly(RETRY_DELAY_MS);
                        ConsoleLog.logErrorWithThrowable(SocketConnection.class, "send error", e);
                    }
                }
            }
        });
    }

    private Thread createReceiveThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept across iterations; the 4-byte wire fields are read into its first 8 bytes
                // on every frame.
                byte[] buffer = new byte[BUFFER_SIZE];
                while (running) {
                    try {
                        int bytesRead = 0;

                        // magic 1 byte
                        if (socket == null
                                || socket.getInputStream().read(buffer, 0, 1) != 1
                                || buffer[0] != DlpMessageHeader.MAGIC_BYTE_1
                                || socket.getInputStream().read(buffer, 1, 1) != 1
                                || buffer[1] != DlpMessageHeader.MAGIC_BYTE_2
                                || !readFully(buffer, 2, 2)
                                || !readFully(buffer, 4, 4)) {
                            // Any mismatch or short read throws away the bytes read so far, and
                            // scanning starts again at the next byte until a 0x88 0x99 pair
                            // appears. The header is little-endian, so the magic arrives low byte
                            // first.
                            continue;
                        }

                        // 8 bytes so far: magic 2, version 2, length 4.
                        bytesRead += 8;
                        int totalLength = ByteUtils.readInt(buffer, 4); // length of message header and body
                        // A declared length below the 24-byte header is rejected. The scan then
                        // continues from the following bytes.
                        if (totalLength < DlpMessageHeader.getHeaderLength()) {
                            continue;
                        }
                        // Example: a 100 000-byte frame replaces the 65 536-byte buffer with a 100
                        // 000-byte one, copying the 8 bytes already read. Later frames reuse it.
                        if (totalLength > buffer.length) {
                            byte[] newArray = new byte[totalLength];
                            System.arraycopy(buffer, 0, newArray, 0, bytesRead);
                            buffer = newArray;
                        }

                        // Example: a 24-byte heartbeat response has 16 bytes left after the first
                        // 8.
                        int restBytesCount = totalLength - bytesRead;
                        while (restBytesCount > 0) {
                            int restPackageBytesCount = socket.getInputStream().read(buffer, bytesRead, restBytesCount);
                            if (restPackageBytesCount <= 0) {
                                // End of stream in the middle of a frame goes to the catch below,
                                // and the partial frame is lost.
                                throw new IOException();
                            }
                            restBytesCount -= restPackageBytesCount;
                            bytesRead += restPackageBytesCount;
                        }

                        // Exact-length copy, because DlpMessage.parse requires the array length to
                        // equal the declared length.
                        byte copy[] = Arrays.copyOf(buffer, totalLength);
                        DlpMessage message = DlpMessage.parse(copy, key);
                        if (message == null) {
                            continue;
                        }
                        // Only frames that parse count as activity for the heartbeat timeout;
                        // rejected frames do not.
                        lastActiveTime = System.currentTimeMillis();
                        // Heartbeat responses only refresh activity and never reach the message
                        // listener.
                        if (message.getHeader().getMsgType() == DlpMessage.HEARTBEAT_RESP) {
                            ConsoleLog.info(SocketConnection.class, "recv heartbeat resp");
                            continue;
                        }

                        String msg = message.getContent();
                        ConsoleLog.warn(SocketConnection.class, "recv msg: " + msg);
                        notifyMessage(message.getContent(), messageListener);
                    } catch (Exception e) {
                        // The pause keeps a failing socket from spinning this loop; once
                        // closeSocket clears running, the loop ends.
                        sleepQuietly(RETRY_DELAY_MS);
                    }
                }
            }
        });
    }

    private void closeAndNotifyFailed() {
        closeSocket();
        notifyConnectionFailed(connectionListener);
    }

    /**
     * 发送消息
     *
     * @param msg 待发送的消息内容
     * @return true代表成功
     */
    public boolean send(String msg) {
        // Returns false instead of throwing. True only means the message was queued, not that it
        // was written. A full queue blocks the caller for up to 1 s.
        try {
            if (socket == null) {
                return false;
            }
            if (!socket.isConnected()) {
                return false;
            }
            if (!running) {
                return false;
            }
            return sendQueue.offer(msg, OFFER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The listener is captured when the message is posted, so a listener change afterward does not
     * reroute events already queued.
     */
    private void notifyConnected(IConnectionListener listener) {
        Message uiMsg = handler.obtainMessage(MSG_CONNECTED);
        uiMsg.obj = listener;
        handler.sendMessage(uiMsg);
    }

    private void notifyConnectionFailed(IConnectionListener listener) {
        Message uiMsg = handler.obtainMessage(MSG_CONNECTION_FAILED);
        uiMsg.obj = listener;
        handler.sendMessage(uiMsg);
    }

    private void notifyDisconnected(IConnectionListener listener) {
        Message uiMsg = handler.obtainMessage(MSG_DISCONNECTED);
        uiMsg.obj = listener;
        handler.sendMessage(uiMsg);
    }

    private void notifyMessage(String msg, ResultCallback listener) {
        Message uiMsg = handler.obtainMessage(MSG_MESSAGE);
        uiMsg.obj = listener;
        Bundle bundle = new Bundle();
        bundle.putString(ON_MESSAGE_KEY, msg);
        uiMsg.setData(bundle);
        handler.sendMessage(uiMsg);
    }

    /**
     * Bound to the main looper, so every connection and message callback runs on the main thread
     * in posting order, whichever worker thread raised it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTED: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onConnected();
                    }
                    break;
                }
                case MSG_CONNECTION_FAILED: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }
                    break;
                }
                case MSG_DISCONNECTED: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                }
                case MSG_MESSAGE: {
                    ResultCallback listener = (ResultCallback) msg.obj;
                    // The content travels in the Bundle under ON_MESSAGE_KEY, while the callback
                    // travels in Message.obj.
                    String message = msg.getData().getString(ON_MESSAGE_KEY);
                    if (listener != null) {
                        listener.onResult(message);
                    }
                    break;
                }
                default:
                    break;

            }
        }
    };
}
