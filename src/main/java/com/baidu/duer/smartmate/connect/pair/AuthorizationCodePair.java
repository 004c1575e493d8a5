/*
 * Pairs a device by connecting first, then running OAuth on the connected device, then asking the
 * device for a passport pair and waiting up to 30 seconds for its reply. start registers this
 * object as an authentication observer and connects; onConnected launches OAuth; a good OAuth
 * result sends passportPair and arms the timeout. The "PassportPairReturn" message arrives through
 * onDataChanaged, which cancels the timeout and reports success or failure. Every ending path
 * calls release, which cancels the timeout, removes both registrations and nulls device; callback
 * stays set after release.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

public class AuthorizationCodePair implements PairHandler, IConnectionListener, AuthenticationObserver {
    /**
     * How long the passport-pair reply is awaited after passportPair is sent; 30 * 1000 = 30000
     * ms.
     */
    private static final int PAIR_TIMEOUT_MS = 30 * 1000;

    private Activity activity = null;
    private DuerDevice device = null;
    private IResponseCallback callback = null;

    /**
     * Uses the main looper, so the timeout runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted only after the passport-pair request is sent; if no PassportPairReturn removes it
     * first, it reports a timeout and releases.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            callback.onError(DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.toString());
            release();
        }
    };

    @Override
    public void onDataChanaged(String key, Object value) {
        // The cast assumes every value delivered to this observer is an AuthenticationMessage; any
        // other type throws ClassCastException.
        AuthenticationMessage message = (AuthenticationMessage) value;
        handleAuthMessage(key, message);
    }

    @Override
    public void start(Activity context, DuerDevice device, IResponseCallback pairCallback) {
        // Any null argument makes start return without calling the callback.
        if (context == null || device == null || pairCallback == null) {
            return;
        }
        activity = context;
        this.device = device;
        this.callback = pairCallback;

        // Registered before connecting, so the observer is already in place when authentication
        // messages for this connection arrive.
        this.device.getControllerManager().registerAuthenticationObserver(this);
        this.device.connect(activity, this);
    }

    @Override
    public void release() {
        // Cancelling the timeout first keeps it from firing after the pair has ended.
        handler.removeCallbacks(timeoutRunnable);
        if (device != null) {
            device.getControllerManager().unregisterAuthenticationObserver(this);
            device.unregisterConnectionListener(this);
            // Nulling device makes a second release only cancel the timeout, since the unregister
            // calls are skipped.
            device = null;
        }
    }

    @Override
    public void onLocalConnected() {
    }

    @Override
    public void onConnected() {
        // OAuth starts only after the full connection, using the connected device.
        OauthParam param = buildOauthParam(device);
        device.oauthDevice(activity, param, new IOauthCallback() {
            @Override
            public void onFinished(String authInfo) {
                ConsoleLog.warn(AuthorizationCodePair.class, authInfo);
                final String authResult = "dueros://close?result=";
                // A result without the close prefix is ignored; no timeout is armed and nothing is
                // reported.
                if (!TextUtils.isEmpty(authInfo) && authInfo.startsWith(authResult)) {
                    String jsonStr = authInfo.substring(authResult.length());
                    try {
                        jsonStr = URLDecoder.decode(jsonStr, "utf-8");
                        // An empty decoded body skips the status check and proceeds to the
                        // passport pair.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            AuthResult authRes = new JsonHelper().fromJson(jsonStr, AuthResult.class);
                            if (authRes.getStatus() != 0) {
                                callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                                release();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        release();
                        return;
                    }
                    // The request and its timeout are started together; the reply is handled in
                    // handleAuthMessage.
                    device.getControllerManager().passportPair();
                    handler.postDelayed(timeoutRunnable, PAIR_TIMEOUT_MS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The OAuth error code and message are passed through to the caller unchanged.
                callback.onError(code, msg);
                release();
            }
        });
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed() {
        callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        release();
    }

    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {

    }

    public void handleAuthMessage(String type, AuthenticationMessage message) {
        // Only this message type ends the pair; other keys are ignored.
        if ("PassportPairReturn".equals(type)) {
            handler.removeCallbacks(timeoutRunnable);
            // Status 0 means success; a null message or any other status is reported as
            // DLP_PASSPORT_PAIR_FAIL.
            if (message != null && message.getStatus() == 0L) {
                callback.onSuccess();
            } else {
                callback.onError(DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString());
            }
            release();
        }
    }

    /**
     * Same request as the direct variant: the client id is in the redirect query, scope is empty,
     * and state holds the device id plus the close-redirect flag.
     */
    private OauthParam buildOauthParam(DuerDevice device) {
        OauthParam param = new OauthParam();
        param.setClientId(device.getClientId());
        param.setRedirectUri("https://xiaodu.baidu.com/saiya/device/oauthCallback?client_id=" + device.getClientId());
        param.setScope("");
        param.setState("{\"device_id\":\"" + device.getDeviceId() + "\",\"redirect_to_dueros_close\":1}");
        return param;
    }

    /**
     * JSON target for the decoded OAuth result; only status is read.
     */
    public class AuthResult {
        private int status;
        private String message;
        private String data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
