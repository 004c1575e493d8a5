/*
 * Opens a Socket.IO websocket to a signed URL, sends a protobuf bind request carrying the user id
 * and bduss once connected, and reports one success or failure to a one-shot listener. connect()
 * stores the credentials and listener. It then resends the bind request on an already connected
 * socket, or drops a stale socket and opens a new one. openSocket registers every event handler
 * before connecting. "connect" triggers sendBindRequest, "msg" payloads go to onMessageReceived,
 * and connect_error or disconnect report failure. notifyResult clears the listener after its first
 * call, so later events reach no one until connect() supplies a new listener.
 */
package com.baidu.ravenh.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.duer.net.config.HostSetting;
import com.baidu.ravenh.data.ApiConfig;
import com.baidu.ravenh.data.pb.RPackageOuterClass;
import com.baidu.ravenh.data.pb.SetBduss;
import com.duer.xlog.Logger;
import com.google.protobuf.Any;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import okhttp3.OkHttpClient;

public class RavenSocketManager {

    public static final String LOG_TAG = "RavenSocketIO";

    private static final String MESSAGE_EVENT = "msg";

    private ConnectionListener listener;

    /**
     * userId is used as the "from" value in the URL, the signature and the bind request; deviceId
     * and bduss are only sent in the bind request.
     */
    private String userId, deviceId, bduss;

    /**
     * Replaced by each successful openSocket and cleared only by disconnect().
     */
    private Socket socket;

    public void connect(String appKey, String did, String bduss,
                        ConnectionListener listener) {

        // The prefix means userId is never empty, so in hasRequiredFields only did, bduss and
        // listener can fail the check.
        this.userId = "app_u_" + appKey;
        this.deviceId = did;
        this.bduss = bduss;
        this.listener = listener;

        // A missing field returns silently: the listener is not called and the socket is left as
        // it is.
        if (!hasRequiredFields())  {
            return;
        }


        // A connected socket is reused and only the bind request is resent, with the result
        // arriving later through onMessageReceived; an existing but unconnected socket is
        // disconnected and replaced.
        if (socket != null) {
            if (socket.connected()) {
                sendBindRequest();
                return;
            } else {
                socket.disconnect();
            }
        }

        openSocket();
    }



    /**
     * forceNew gives each socket its own manager, and with reconnection off a dropped link ends in
     * the disconnect handler instead of being retried. Only the websocket transport is used, on
     * path "/ws", with an OkHttp client that carries the HostSetting interceptor.
     */
    private IO.Options createOptions() {
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        opts.reconnection = false;
        opts.webSocketFactory = new OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build();
        opts.transports = new String[]{
                "websocket"
        };
        opts.path = "/ws";
        return opts;
    }

    private void openSocket() {

        try {
            // The URL embeds the current time and a signature over it, so each openSocket call
            // produces a freshly signed URL.
            String connectUrl = buildUrl(userId);
            Logger.getLogger("RavenSocketIO").info("sendRefreshMessage connectUrl:" + connectUrl);
            socket = IO.socket(connectUrl, createOptions());
        } catch (URISyntaxException e) {
            Logger.getLogger(LOG_TAG).warn("in connect URISyntaxException");
            // The failure is reported at once, which also clears the listener.
            notifyResult(false);
            return;
        }

        // Handlers are registered before socket.connect() at the end of this method, so no early
        // event goes unhandled.
        socket.on(MESSAGE_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    Logger.getLogger(LOG_TAG).info(
                            "in connect EVENT_MSG, args.length:" + args.length);
                    // Only the first argument is passed on; any further arguments are ignored.
                    onMessageReceived(args[0]);
                } else {
                    Logger.getLogger(LOG_TAG).info("in connect EVENT_MSG no args");
                }
            }
        });

        socket.on("connect", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
                // Every successful connect sends a new bind request with a fresh rid and
                // timestamp.
                sendBindRequest();
            }
        });

        socket.on("connect_error", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
                if (arg0 != null && arg0.length > 0) {
                    if (arg0[0] instanceof Exception) {
                        Logger.getLogger(LOG_TAG).error(
                                "in connect EVENT_CONNECT_ERROR with exception",
                                (Exception) arg0[0]);
                    }else {
                        Logger.getLogger(LOG_TAG).error(
                                "in connect EVENT_CONNECT_ERROR with not exception",
                                arg0);
                    }

                } else {
                    Logger.getLogger(LOG_TAG).warn(
                            "in connect EVENT_CONNECT_ERROR with no args");
                }
                // Because notifyResult is one-shot, a connect error after an earlier result has no
                // effect, and a later bind reply would reach no listener.
                notifyResult(false);
            }
        });

        socket.on("connect_timeout", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
               // A timeout is only logged and does not report a result.
               Logger.getLogger(LOG_TAG).warn("in connect EVENT_CONNECT_TIMEOUT"+arg0);
            }
        });

        socket.on("error", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
                if (arg0 != null && arg0.length > 0) {
                    if (arg0[0] instanceof Exception) {
                        Logger.getLogger(LOG_TAG).error(
                                "in connect EVENT_ERROR with exception",
                                (Exception) arg0[0]);
                    } else {
                        Logger.getLogger(LOG_TAG).warn(
                                "in connect EVENT_ERROR with not exception, "
                                        + arg0[0]);
                    }
                } else {
                    Logger.getLogger(LOG_TAG).warn(
                            "in connect EVENT_ERROR with no args");
                }

            }
        });

        socket.on("disconnect", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
                Logger.getLogger(LOG_TAG).warn("in connect EVENT_DISCONNECT"+arg0);
                // After a success has already been reported the listener is null, so a later
                // disconnect notifies no one.
                notifyResult(false);
            }
        });

        socket.on("message", new Emitter.Listener() {

            @Override
            public void call(Object... arg0) {
                Logger.getLogger(LOG_TAG).warn("in connect EVENT_MESSAGE"+arg0);
            }
        });

        socket.connect();
    }

    /**
     * Wraps a SetBdussReqBody (bduss, userId) in an Any inside a Request with a random UUID rid,
     * then puts it in an RPackage with protocol id "1002022", from userId and the current
     * millisecond time. The ack callback only logs; success is decided when the server's reply
     * arrives as a "msg" event.
     */
    private void sendBindRequest() {
        Logger.getLogger(LOG_TAG).info("in connect EVENT_CONNECT");

        long timestamp = System.currentTimeMillis();

        SetBduss.SetBdussReqBody setBdussReqBody = SetBduss.SetBdussReqBody.newBuilder().setBduss(bduss)
                .setUserId(userId).build();


        RPackageOuterClass.RPackage.Request presendRequest = RPackageOuterClass.RPackage.Request.newBuilder()
                .setBody(Any.pack(setBdussReqBody))
                .setRid(UUID.randomUUID().toString()).build();

        RPackageOuterClass.RPackage RPackage = RPackageOuterClass.RPackage.newBuilder()
                .setProtocolId("1002022")
                .setFrom(userId)
                .setTimestamp(timestamp).setRequest(presendRequest).build();

        // The event arguments are the device id followed by the serialized package bytes.
        socket.emit("msg", new Object[] { deviceId, RPackage.toByteArray(), new Ack() {
            @Override
            public void call(Object... arg0) {
                if (arg0 != null && arg0.length > 0) {
                    Logger.getLogger(LOG_TAG).info(
                            "message resp __" + arg0[0] + "__");
                } else {
                    Logger.getLogger(LOG_TAG).info(
                            "message resp empty");
                }
            }
        } });
    }

    private boolean hasRequiredFields() {
        return (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId)
                && !TextUtils.isEmpty(bduss) && listener != null);
    }

    /**
     * Ignores payloads that are not byte arrays. Success needs status 0 and a body that unpacks as
     * SetBdussRspBody. A non-zero status, or a parse or unpack error, reports failure.
     */
    private void onMessageReceived(Object arg0) {
        if (!(arg0 instanceof byte[])) {
            return;
        }

        byte[] bytes = (byte[]) arg0;

        try {

            RPackageOuterClass.RPackage RPackage = RPackageOuterClass.RPackage.parseFrom(bytes);
            // A package with no response set reads as the default instance, whose status is 0, so
            // it goes on to the unpack step.
            int status = RPackage.getResponse().getStatus();
            boolean success = false;
            if (status == 0) {
                Logger.getLogger(LOG_TAG).info(
                        "onMessageReceived RPackage:" + RPackage);
                SetBduss.SetBdussRspBody resBody = RPackage.getResponse().getBody().unpack(SetBduss.SetBdussRspBody.class);
                success = resBody != null;

                if (success) {
                    notifyResult(true);
                }
            }
            if (!success) {
                notifyResult(false);
            }

        } catch(Exception e) {
            Logger.getLogger(LOG_TAG).error(
                    "onMessageReceived exception", e);
            notifyResult(false);
        }
    }

    /**
     * Synchronized so handlers firing on different threads deliver at most one callback per
     * listener; the first result wins and the listener is then cleared.
     */
    private synchronized void notifyResult(boolean success) {
        if (this.listener != null) {
            if (success) {
                this.listener.onSuccess();
            } else {
                this.listener.onFailure();
            }
            this.listener = null;
        }
    }

    private String buildUrl(String userId) {

        long timestamp = System.currentTimeMillis();
        // The signature covers from, device type "android" and the same timestamp that is placed
        // in the URL, so the server can recompute it from the query parameters.
        String sign = RequestSigner.signRequestWithDevice(userId, "android", timestamp, "YOUR_SIGNATURE_KEY");
        // Values are inserted without URL encoding, and the port 443 and path "/speaker" are
        // appended to the configured base URL.
        return String.format(Locale.CHINA, "%s:443/speaker?from=%s&device=%s&timestamp=%d&sign=%s", ApiConfig.getApiBaseUrl(), userId, "android", timestamp, sign);
    }

    public void disconnect() {
        // The socket is closed and cleared whether it is connected or still connecting.
        if (socket != null) {
            socket.disconnect();
            // Clearing the field makes the next connect() open a new socket instead of reusing
            // this one.
            socket = null;
        }
    }

    /**
     * Each listener passed to connect() is called at most once, with either onSuccess or
     * onFailure.
     */
    public interface ConnectionListener {
        public void onSuccess();

        public void onFailure();
    }

    public static class RequestSigner {

        /**
         * Same as signRequestWithDevice without the device pair; both return an empty string if
         * signing throws.
         */
        public static String signRequest(@NonNull String from, long timestamp, @NonNull String key) {

            List<String> list = new ArrayList<String>();
            list.add("from");
            list.add(from);
            list.add("timestamp");
            list.add(String.valueOf(timestamp));
            String sign = "";
            try {
                sign = computeSignature(list, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sign;
        }

        public static String signRequestWithDevice(@NonNull String from, @NonNull String deviceType, long timestamp, @NonNull String key) {

            List<String> list = new ArrayList<String>();
            list.add("from");
            list.add(from);
            list.add("device");
            list.add(deviceType);
            list.add("timestamp");
            list.add(String.valueOf(timestamp));
            String sign = "";
            try {
                sign = computeSignature(list, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sign;
        }

        // sorts the parts, joins them with "#$#" and signs the result with HMAC-SHA256
        private static String computeSignature(@NonNull List<String> baseStrings, @NonNull String key) throws NoSuchAlgorithmException,
                UnsupportedEncodingException, InvalidKeyException {

            // Keys and values are sorted together as plain strings, so pairing is not kept. For
            // from "app_u_k", device "android" and timestamp 123, the sorted order is 123,
            // android, app_u_k, device, from, timestamp, and the joined text is
            // "123#$#android#$#app_u_k#$#device#$#from#$#timestamp".
            Collections.sort(baseStrings);
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < baseStrings.size(); index++) {
                String item = baseStrings.get(index);
                if (index != baseStrings.size() - 1) {
                    sb.append(item).append("#$#");
                } else {
                    sb.append(item);
                }
            }
            // Both key and text are encoded as UTF-8; the 32-byte HMAC becomes a 64-character
            // lowercase hex string.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] signData = mac.doFinal(sb.toString().getBytes("UTF-8"));
            return new String(Hex.encodeHex(signData));
        }

    }

}
