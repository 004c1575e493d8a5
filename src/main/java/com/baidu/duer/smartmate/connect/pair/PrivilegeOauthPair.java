/*
 * Pairs a device by connecting, running privilege OAuth once the local connection is up, then
 * sending a passport pair and waiting up to 30 seconds for the device's reply. It requires a
 * logged-in user. The reply arrives through onDataChanaged as "PassportPairReturn" and ends the
 * pair with success or failure. release cancels the timeout, removes both registrations and nulls
 * device; the privilegeOauth callbacks check device to drop results that arrive after release.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

public class PrivilegeOauthPair implements PairHandler, IConnectionListener, AuthenticationObserver {
    /**
     * Wait for the passport-pair reply; 30 * 1000 = 30000 ms.
     */
    private static final int PAIR_TIMEOUT_MS = 30 * 1000;

    private Activity activity = null;
    private DuerDevice device = null;
    private IResponseCallback callback = null;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Armed only after privilege OAuth succeeds; if no PassportPairReturn removes it first, it
     * reports a timeout and releases. It runs on the main looper.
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
        // The cast assumes every value delivered to this observer is an AuthenticationMessage.
        AuthenticationMessage message = (AuthenticationMessage) value;
        handleAuthMessage(key, message);
    }

    @Override
    public void start(Activity context, DuerDevice device, IResponseCallback pairCallback) {
        if (context == null || device == null || pairCallback == null) {
            return;
        }
        // When not logged in, only a warning toast is shown; nothing is registered and no callback
        // fires.
        if (!DuerSDK.isLogin()) {
            ToastUtils.showWarningToast(context, "请先登录");
            return;
        }
        activity = context;
        this.device = device;
        this.callback = pairCallback;

        // Registered before connecting so the passport-pair reply can reach handleAuthMessage.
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
            // A null device tells the pending privilegeOauth callbacks that the pair has already
            // ended.
            device = null;
        }
    }

    @Override
    public void onLocalConnected() {
        // Privilege OAuth runs on the local connection; onConnected does nothing in this flow.
        device.privilegeOauth(activity, new IResponseCallback() {
            @Override
            public void onSuccess() {
                if (device == null) {
                    return;
                }
                // The request and its timeout are started together; the reply is handled in
                // handleAuthMessage.
                device.getControllerManager().passportPair();
                handler.postDelayed(timeoutRunnable, PAIR_TIMEOUT_MS);
            }

            @Override
            public void onError(long code, String msg) {
                if (device == null) {
                    return;
                }
                ConsoleLog.verbose(PrivilegeOauthPair.class, "::privilegeOauth::" + msg);
                // Every privilege-OAuth error is reported as OAUTH_FAIL; the original message is
                // only logged.
                callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                release();
            }
        });
    }

    @Override
    public void onConnected() {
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
            if (message != null && message.getStatus() == 0) {
                callback.onSuccess();
            } else {
                callback.onError(DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString());
            }
            release();
        }
    }
}
