/*
 * Runs privilege OAuth first, allowing up to three attempts with 3-second gaps between them, then
 * connects with a one-minute timeout and reports the connection outcome. start requires a
 * logged-in user and posts the first attempt to a main-looper handler. Each failed attempt either
 * reposts retryTask or, after the last one, reports OAUTH_FAIL. release removes any pending retry
 * and clears callback, and a null callback is the marker every later callback checks to ignore
 * late results.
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
import com.baidu.duer.smartmate.proxy.IConnectionListener;

public class PrivilegeOauthRetryPair implements PairHandler, IConnectionListener {
    private static final int CONNECT_TIMEOUT_MS = 60000;
    private static final int RETRY_DELAY_MS = 3 * 1000;
    /**
     * Counts attempts in total: failures 1 and 2 repost the task, and the third failure reports
     * OAUTH_FAIL.
     */
    private static final int MAX_RETRIES = 3;

    private Activity activity = null;
    private DuerDevice device = null;
    private IResponseCallback callback = null;

    private Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    // Requests privilege oauth, retrying after a delay on failure
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Each run issues a new privilegeOauth request with its own callback.
            device.privilegeOauth(activity, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    ConsoleLog.warn(PrivilegeOauthRetryPair.class, "onSuccess");
                    // A null callback means release already ran, so a late success does not
                    // connect.
                    if (callback == null) {
                        return;
                    }
                    // Passing this object as the listener means onConnected or onConnectionFailed
                    // ends the pair.
                    device.connect(activity, PrivilegeOauthRetryPair.this, CONNECT_TIMEOUT_MS);
                }

                @Override
                public void onError(long code, String msg) {
                    ConsoleLog.verbose(PrivilegeOauthRetryPair.class, "onError " + code + " " + msg);
                    if (callback == null) {
                        return;
                    }
                    retryCount++;
                    // Example: after the second failure retryCount becomes 2, so 2 < 3 reposts;
                    // after the third it becomes 3 and the pair fails.
                    if (retryCount < MAX_RETRIES) {
                        handler.postDelayed(retryTask, RETRY_DELAY_MS);
                    } else {
                        callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        release();
                    }
                }
            });
        }
    };

    @Override
    public void onLocalConnected() {
    }

    @Override
    public void onConnected() {
        // Connection events that arrive after release are ignored.
        if (callback == null) {
            return;
        }
        callback.onSuccess();
        release();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed() {
        if (callback == null) {
            return;
        }
        callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        release();
    }

    @Override
    public void start(Activity context, DuerDevice device, IResponseCallback pairCallback) {
        if (context == null || device == null || pairCallback == null) {
            return;
        }
        if (!DuerSDK.isLogin()) {
            ToastUtils.showWarningToast(context, "请先登录");
            return;
        }
        activity = context;
        this.device = device;
        this.callback = pairCallback;
        // Reset so that a reused instance gets the full number of attempts.
        retryCount = 0;
        // Posted rather than run directly, so the first attempt runs on the main looper after
        // start returns.
        handler.post(retryTask);
    }

    @Override
    public void release() {
        // A request already in flight still calls back, but it finds callback null and stops.
        handler.removeCallbacks(retryTask);
        callback = null;
        if (device != null) {
            device.unregisterConnectionListener(this);
        }
    }
}
