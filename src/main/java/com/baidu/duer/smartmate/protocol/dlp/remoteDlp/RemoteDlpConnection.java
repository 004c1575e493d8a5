/*
 * Keeps a long-lived downstream HTTP stream to the DLP proxy and posts upstream messages over
 * separate requests. connect stamps lastConnectTime and polls server_status every 2 s until the
 * device reports online or timeoutMs runs out. startReceiving then opens the streaming request,
 * and MultipartParser hands each part body to the message listener. Results from OkHttp threads
 * are all routed through mainHandler on the main looper. That handler flips connected, calls the
 * listeners, and starts or stops the 5 s status checker and the 30 s ping. Every request picks the
 * same auth header: a bearer token when there is no BDUSS, otherwise client_id.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.util.NetUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.util.AuthCookieJar;
import com.leon.parser.JsonHelper;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemoteDlpConnection {
    /**
     * Message codes for mainHandler. Each notify method posts one of these codes, with the
     * listener in msg.obj.
     */
    private static final int MSG_CONNECTED = 0;
    private static final int MSG_CONNECTION_FAILED = 1;
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_ON_MESSAGE = 3;
    private static final int MSG_SEND_STATUS = 4;
    /**
     * Bundle keys that carry the payload string and send status inside handler messages.
     */
    private static final String ON_MESSAGE_KEY = "ON_MESSAGE";
    private static final String SEND_STATUS_KEY = "SEND_STATUS";
    private static final String SEND_MESSAGE_KEY = "SEND_MESSAGE";
    private OkHttpClient httpClient = null;
    private String accessToken = null;
    private String deviceId = null;
    private String clientId = null;
    private String uuid = null;
    private IConnectionListener connectionListener = null;
    private ResultCallback messageListener = null;
    /**
     * The open streaming response, set only after a successful receive so that closeResponse can
     * end the stream. It is never cleared.
     */
    private Response response = null;
    /**
     * Written only inside mainHandler.handleMessage, so it changes on the main thread; isConnected
     * reads it from the caller's thread.
     */
    private boolean connected = false;
    /**
     * Time allowed for the device to come online, measured from lastConnectTime.
     */
    private int timeoutMs;
    private long lastConnectTime;

    private static final int WAIT_ONLINE_RETRY_MS = 2000;
    /**
     * Drives the wait started by connect. If the device is online, the stream is opened. If it is
     * offline, another check is scheduled 2 s later while time remains. For example, with
     * timeoutMs = 10000, checks run near 0, 2, 4, 6 and 8 s; once 10 s have passed, connection
     * failure is reported.
     */
    private ServerStatusCallback waitOnlineListener = new ServerStatusCallback() {
        @Override
        public void onOnline() {
            startReceiving();
        }

        @Override
        public void onOffline() {
            if (System.currentTimeMillis() - lastConnectTime < timeoutMs) {
                mainHandler.postDelayed(waitOnlineRetryTask, WAIT_ONLINE_RETRY_MS);
            } else {
                ConsoleLog.warn(RemoteDlpConnection.class, "waitServerOnlineListener timeout:" + timeoutMs);
                notifyConnectionFailed(connectionListener);
            }
        }
    };
    /**
     * Posted on mainHandler, so the MSG_DISCONNECTED branch can remove a pending retry and stop
     * the wait.
     */
    private Runnable waitOnlineRetryTask = new Runnable() {
        @Override
        public void run() {
            ConsoleLog.warn(RemoteDlpConnection.class, "waitServerOnlineListener retry");
            checkServerStatus(waitOnlineListener);
        }
    };
    private static final int SERVER_STATUS_INTERVAL_MS = 5000;
    /**
     * Runs first on start, then reschedules itself every 5 s whatever the check returns. The
     * reschedule happens right away, before the async result arrives. An offline result calls
     * disconnect, whose MSG_DISCONNECTED handling removes the pending repeat.
     */
    private Runnable serverStatusTask = new Runnable() {
        @Override
        public void run() {
            checkServerStatus(new ServerStatusCallback() {
                @Override
                public void onOnline() {
                    //nothing to do
                }

                @Override
                public void onOffline() {
                    disconnect();
                }
            });
            mainHandler.postDelayed(this, SERVER_STATUS_INTERVAL_MS);
        }
    };
    private static final int PING_INTERVAL_MS = 30 * 1000;
    /**
     * Sends a ping and reposts itself every 30 s until stopPing removes it.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            sendPing();
            mainHandler.postDelayed(this, PING_INTERVAL_MS);
        }
    };
    /**
     * Bound to the main looper, so listener calls and state changes happen on the main thread
     * whichever OkHttp thread posted them. The listener comes from msg.obj, captured when the
     * message was posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTED:
                    connected = true;
                    IConnectionListener cl = (IConnectionListener) msg.obj;
                    if (null != cl) {
                        cl.onConnected();
                    }
                    startStatusChecker();
                    startPing();
                    break;
                case MSG_CONNECTION_FAILED:
                    connected = false;
                    cl = (IConnectionListener) msg.obj;
                    if (null != cl) {
                        cl.onConnectionFailed();
                    }
                    stopStatusChecker();
                    stopPing();
                    break;
                case MSG_DISCONNECTED:
                    connected = false;
                    cl = (IConnectionListener) msg.obj;
                    if (null != cl) {
                        cl.onDisconnected();
                    }
                    stopStatusChecker();
                    stopPing();
                    // Stops an online wait still in progress, so a queued retry cannot reopen the
                    // stream after disconnect.
                    mainHandler.removeCallbacks(waitOnlineRetryTask);
                    break;
                case MSG_ON_MESSAGE:
                    ResultCallback ml = (ResultCallback) msg.obj;
                    String on_Message = msg.getData().getString(ON_MESSAGE_KEY);
                    if (null != ml) {
                        ml.onResult(on_Message);
                    }
                    break;
                case MSG_SEND_STATUS:
                    SendMessageCallback sml = (SendMessageCallback) msg.obj;
                    if (null != sml) {
                        // The status travels as a Serializable in the Bundle, next to the original
                        // message text.
                        SendMessageStatus status = (SendMessageStatus) msg.getData().getSerializable(SEND_STATUS_KEY);
                        String sendMessage = msg.getData().getString(SEND_MESSAGE_KEY);
                        sml.onSendResult(status, sendMessage);
                    }
                    break;
            }
        }
    };

    /**
     * Only builds the client; nothing connects until connect is called. With
     * retryOnConnectionFailure off, a dropped connection is reported instead of silently retried.
     * The one-day timeouts keep OkHttp from cutting the long-lived receive stream while it waits
     * for the next part.
     */
    public RemoteDlpConnection(String accessToken, String clientId,
                               String deviceId, String uuid, int timeoutMs,
                               boolean supportCookie, IConnectionListener connectionListener) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.uuid = uuid;
        this.timeoutMs = timeoutMs;
        this.connectionListener = connectionListener;

        httpClient = new OkHttpClient.Builder()
                .cookieJar(supportCookie ? new CookieJarImpl(new AuthCookieJar()) : CookieJar.NO_COOKIES)
                .retryOnConnectionFailure(false)
                .addInterceptor(HostSetting.interceptor())
                .connectTimeout(DlpRequestConfig.DAY_IN_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DlpRequestConfig.DAY_IN_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DlpRequestConfig.DAY_IN_MILLIS, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Part bodies are forwarded to the current messageListener, which is read when each body
     * arrives. Headers are only logged. A parser error is treated as the end of the stream and
     * reported as a disconnect.
     */
    private MultipartParser.MultipartListener buildMessageListener(final String deviceId, final IConnectionListener connectionListener) {
        return new MultipartParser.MultipartListener() {
            @Override
            public void onBody(String body) {
                ConsoleLog.warn(RemoteDlpConnection.class, "recvToClient: " + body);
                notifyMessage(body, messageListener);

            }

            @Override
            public void onHeaders(String headers) {
                ConsoleLog.info(RemoteDlpConnection.class, "onParseFailed: " + headers);

            }

            @Override
            public void onError() {
                ConsoleLog.info(RemoteDlpConnection.class, "onClose");
                notifyDisconnected(connectionListener);
            }
        };
    }

    /**
     * The start time must be set before the first check, because the offline branch measures
     * elapsed time from it.
     */
    public void connect() {
        lastConnectTime = System.currentTimeMillis();
        checkServerStatus(waitOnlineListener);
    }

    /**
     * Closing the response ends the stream that parse is blocking on; the disconnect is then
     * posted so the checker and ping stop.
     */
    public void disconnect() {
        closeResponse();
        notifyDisconnected(connectionListener);
    }

    /**
     * Close errors are swallowed. The field is not reset, so later calls close the same response
     * again.
     */
    public void closeResponse() {
        if (null != response) {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendMessage(String message, SendMessageCallback somePaddingMessageCallback) {
        sendToServer(message, somePaddingMessageCallback);
    }

    public void setMessageListener(ResultCallback messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * The saiyalogid header gets a new deviceId_time value on each call. The request is enqueued,
     * so the result comes back on an OkHttp thread.
     */
    private void startReceiving() {
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/proxy/recv_to_client");
        if (!DuerApp.getInstance().hasBduss()) {
            builder.header("authorization", DlpRequestConfig.BEARER_PREFIX + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", buildSaiyaLogId());
        Request request = builder.build();

        // the access token is left out of the log
        String logRequest = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLog.warn(RemoteDlpConnection.class, "recvToClient Request: " + logRequest);

        httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                notifyConnectionFailed(connectionListener);
                String message = e.getMessage();
                ConsoleLog.info(RemoteDlpConnection.class, "recvToClient onFailure: " + message);

            }

            // Connected is reported for a successful HTTP status, before the body is read. parse then
            // blocks this OkHttp callback thread for as long as the stream stays open.
            public void onResponse(Call call, Response response) throws
                    IOException {
                if (!response.isSuccessful()) {
                    ConsoleLog.warn(RemoteDlpConnection.class, "recvToClient onResponse: code=" + response.code() + " message=" + response.message());
                    response.close();
                    notifyConnectionFailed(connectionListener);
                    return;
                }
                // Stored before notifying, so a disconnect that follows the connected callback can
                // already close this stream.
                RemoteDlpConnection.this.response = response;
                notifyConnected(connectionListener);
                int code = response.code();
                String message = response.message();
                ConsoleLog.warn(RemoteDlpConnection.class, "recvToClient onResponse: code=" + code + " message=" + message);

                new MultipartParser(buildMessageListener(deviceId, connectionListener))
                        .parse(response.body().byteStream(),
                                MultipartParser.getBoundary(response), 0);
            }
        });
    }

    /**
     * Posts one JSON message and reports the result through the send listener on the main thread.
     * A network failure, or any status other than 204, is reported as UNKNOWN.
     */
    public void sendToServer(final String message, final SendMessageCallback sendMessageListener) {
        RequestBody body = RequestBody.create(
                MediaType.parse(DlpRequestConfig.JSON_UTF8_MEDIA_TYPE),
                message);

        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/send_to_server");
        if (!DuerApp.getInstance().hasBduss()) {
            builder.header("authorization", DlpRequestConfig.BEARER_PREFIX + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", buildSaiyaLogId());
        builder.post(body);
        Request request = builder.build();

        // the access token is left out of the log
        String logRequest = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLog.warn(RemoteDlpConnection.class, "sendToServer: " + logRequest + message);

        httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                ConsoleLog.verbose(RemoteDlpConnection.class, "sendToServer: " + e.getMessage());
                notifySendStatus(SendMessageStatus.UNKNOWN, message, sendMessageListener);
            }

            public void onResponse(Call call, Response response) throws
                    IOException {
                String res = response.toString();
                // The body is closed right after its description is taken; code() is still
                // readable afterwards because the status is held on the Response object.
                response.close();
                ConsoleLog.info(RemoteDlpConnection.class, "sendToServer: " + res);
                //204时，表示成功
                if (response.code() == 204) {
                    notifySendStatus(SendMessageStatus.SUCCESS, message, sendMessageListener);
                } else {
                    notifySendStatus(SendMessageStatus.UNKNOWN, message, sendMessageListener);
                }
            }
        });
    }

    /**
     * Reduces the status reply to online or offline. A null status, a false device flag, a network
     * error and a parse error all count as offline. The callback runs on an OkHttp thread.
     */
    private void checkServerStatus(final ServerStatusCallback callback) {
        requestServerStatus(new IResponseWithParamCallback<ServerStatus>() {
            @Override
            public void onSuccess(ServerStatus data) {
                handleStatus(data);
            }

            public void handleStatus(ServerStatus status) {
                if (null != status && status.getDeviceStatus()) {
                    callback.onOnline();
                } else {
                    callback.onOffline();
                }
            }

            @Override
            public void onError(long errorCode, String msg) {
                callback.onOffline();
            }
        });
    }

    /**
     * With a null callback, no request is sent. The HTTP status code is not checked, so an error
     * body is also parsed, and a failed parse reports TYPE_PASE_ERROR.
     */
    public void requestServerStatus(final IResponseWithParamCallback<ServerStatus> callback) {
        if (callback == null) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/server_status");
        if (!DuerApp.getInstance().hasBduss()) {
            builder.header("authorization", DlpRequestConfig.BEARER_PREFIX + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", buildSaiyaLogId());
        Request request = builder.build();

        // the access token is left out of the log
        String logRequest = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLog.warn(RemoteDlpConnection.class, "ServerStatus Request: " + logRequest);

        httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                ErrorResult error = NetUtils.toErrorResult(e);
                if (null != callback) {
                    callback.onError(error.getCode(), error.getMsg());
                }
            }

            public void onResponse(Call call, Response response) throws
                    IOException {
                // string() reads the whole body and closes it, so this response needs no separate
                // close.
                String res = response.body().string();
                ConsoleLog.warn(RemoteDlpConnection.class, "ServerStatus Response: " + res);
                try {
                    ServerStatus status = new JsonHelper().fromJson(res, ServerStatus.class);

                    if (null != callback) {
                        callback.onSuccess(status);
                    }
                } catch (Exception e) {
                    ConsoleLog.logErrorWithThrowable(RemoteDlpConnection.class, res, e);
                    if (null != callback) {
                        callback.onError(ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Wraps the JSON in a single form part named metadata. Unlike the other requests it sends no
     * saiyalogid header, and the outcome is only logged, never reported to a listener.
     */
    private void sendMultipartToServer(String deviceId, String json) {
        ConsoleLog.info(RemoteDlpConnection.class, "sendToServer: " + json);

        RequestBody body = RequestBody.create(
                MediaType.parse(DlpRequestConfig.JSON_UTF8_MEDIA_TYPE),
                json);
        MultipartBody mpb = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"metadata\""),
                        body)
                .build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/send_to_server");
        if (!DuerApp.getInstance().hasBduss()) {
            builder.header("authorization", DlpRequestConfig.BEARER_PREFIX + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.post(mpb);
        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                ConsoleLog.info(RemoteDlpConnection.class, "sendToServer: " + e.getMessage());
            }

            public void onResponse(Call call, Response response) throws
                    IOException {
                String res = response.toString();
                response.close();
                ConsoleLog.info(RemoteDlpConnection.class, "sendToServer: " + res);
            }
        });
    }

    /**
     * Network failures are ignored. A response is only logged, and string() consumes and closes
     * its body.
     */
    private void sendPing() {
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/ping");
        if (!DuerApp.getInstance().hasBduss()) {
            builder.header("authorization", DlpRequestConfig.BEARER_PREFIX + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", buildSaiyaLogId());
        Request request = builder.build();

        // the access token is left out of the log
        String logRequest = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLog.warn(RemoteDlpConnection.class, "ping Request: " + logRequest);

        httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
            }

            public void onResponse(Call call, Response response) throws
                    IOException {
                int code = response.code();
                String res = response.body().string();
                ConsoleLog.warn(RemoteDlpConnection.class, "ping onResponse: code=" + code + " body=" + res);
            }
        });
    }

    /**
     * post runs the task at once; each run then schedules the next one itself.
     */
    private void startStatusChecker() {
        mainHandler.post(serverStatusTask);
    }

    /**
     * removeCallbacks drops only a pending run; a status request already in flight still
     * completes.
     */
    private void stopStatusChecker() {
        mainHandler.removeCallbacks(serverStatusTask);
    }

    private void startPing() {
        mainHandler.post(pingTask);
    }

    private void stopPing() {
        mainHandler.removeCallbacks(pingTask);
    }

    /**
     * These notify methods can be called from any thread. obtainMessage takes a pooled Message,
     * and sendMessage queues it for handleMessage on the main looper.
     */
    private void notifyConnected(IConnectionListener listener) {
        Message msg = mainHandler.obtainMessage(MSG_CONNECTED);
        msg.obj = listener;
        mainHandler.sendMessage(msg);
    }

    private void notifyConnectionFailed(IConnectionListener listener) {
        Message msg = mainHandler.obtainMessage(MSG_CONNECTION_FAILED);
        msg.obj = listener;
        mainHandler.sendMessage(msg);
    }

    private void notifyDisconnected(IConnectionListener listener) {
        Message msg = mainHandler.obtainMessage(MSG_DISCONNECTED);
        msg.obj = listener;
        mainHandler.sendMessage(msg);
    }

    /**
     * The message text goes in a Bundle rather than msg.obj, because obj already holds the
     * listener.
     */
    private void notifyMessage(String message, ResultCallback listener) {
        Message msg = mainHandler.obtainMessage(MSG_ON_MESSAGE);
        msg.obj = listener;
        Bundle data = new Bundle();
        data.putString(ON_MESSAGE_KEY, message);
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    private void notifySendStatus(SendMessageStatus status, String sendMessage, SendMessageCallback listener) {
        Message msg = mainHandler.obtainMessage(MSG_SEND_STATUS);
        msg.obj = listener;
        Bundle data = new Bundle();
        data.putSerializable(SEND_STATUS_KEY, status);
        data.putString(SEND_MESSAGE_KEY, sendMessage);
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    /**
     * Joins the device id and the current millisecond time, so deviceId "abc" at 1500 ms gives
     * "abc_1500". Two requests in the same millisecond get the same id.
     */
    private String buildSaiyaLogId() {
        return deviceId + "_" + System.currentTimeMillis();
    }

    /**
     * checkServerStatus calls exactly one of these methods for each check.
     */
    public interface ServerStatusCallback {
        void onOnline();

        void onOffline();
    }
}
