/*
 * Pairs a device by first running an authorization-code OAuth flow and then connecting to the
 * device with a one-minute timeout. start checks its arguments and the login state, stores the
 * activity, device and callback, and hands an OAuth request to the device. The OAuth result string
 * is parsed, and only a non-failing result leads to connect with this object as the connection
 * listener. onConnected and onConnectionFailed then report the outcome and call release. Because
 * release clears callback, a null callback marks the pair as ended and makes late OAuth results
 * return early.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

public class AuthorizationCodeDirectPair implements PairHandler, IConnectionListener {
    /**
     * Timeout passed to connect once OAuth has succeeded; 60000 ms is one minute.
     */
    private static final int CONNECT_TIMEOUT_MS = 60000;

    private Activity activity = null;
    private DuerDevice device = null;
    private IResponseCallback callback = null;

    @Override
    public void onLocalConnected() {
    }

    @Override
    public void onConnected() {
        // connect is called with this listener only from the OAuth result handler, so reaching
        // here means both OAuth and the connection succeeded; release follows so no further events
        // are handled.
        callback.onSuccess();
        release();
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
    public void start(Activity context, DuerDevice device, IResponseCallback pairCallback) {
        // Any null argument makes start return without calling the callback, so the caller gets no
        // result at all.
        if (context == null || device == null || pairCallback == null) {
            return;
        }
        // When not logged in, only a warning toast is shown; no callback fires and nothing is
        // stored.
        if (!DuerSDK.isLogin()) {
            ToastUtils.showWarningToast(context, "请先登录");
            return;
        }
        activity = context;
        this.device = device;
        this.callback = pairCallback;
        OauthParam param = buildOauthParam(this.device);
        this.device.oauthDevice(activity, param, new IOauthCallback() {
            @Override
            public void onFinished(String authInfo) {
                // A null callback means release already ran, so a late OAuth result is dropped.
                if (callback == null) {
                    return;
                }
                ConsoleLog.warn(AuthorizationCodeDirectPair.class, authInfo);
                final String authResult = "dueros://close?result=";
                // Only a result starting with the close prefix is handled; an empty or
                // non-matching string is ignored with no callback and no release, so the pair just
                // stays waiting.
                if (!TextUtils.isEmpty(authInfo) && authInfo.startsWith(authResult)) {
                    String jsonStr = authInfo.substring(authResult.length());
                    try {
                        // The part after the prefix is URL-encoded JSON, e.g.
                        // "%7B%22status%22%3A1%7D" decodes to {"status":1}, which then fails the
                        // status check below.
                        jsonStr = URLDecoder.decode(jsonStr, "utf-8");
                        // An empty decoded body skips the status check and falls through to
                        // connect, so it counts as a success.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            AuthResult authRes = new JsonHelper().fromJson(jsonStr, AuthResult.class);
                            // Any status other than 0 is an OAuth failure.
                            if (authRes.getStatus() != 0) {
                                callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                                release();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from decoding or JSON parsing is reported as OAUTH_FAIL,
                        // and the pair ends.
                        callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        release();
                        return;
                    }
                    // Reached for status 0 or an empty body; passing this object as listener means
                    // onConnected or onConnectionFailed finishes the pair.
                    device.connect(activity, AuthorizationCodeDirectPair.this, CONNECT_TIMEOUT_MS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback == null) {
                    return;
                }
                // Every OAuth error, whatever its code and message, is reported as
                // DLP_CONNECT_FAIL.
                callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
                release();
            }
        });
    }

    @Override
    public void release() {
        // The connection listener is removed and a late OAuth result is ignored. device stays set.
        if (device != null) {
            device.unregisterConnectionListener(this);
        }
        callback = null;
    }

    /**
     * The client id is used both as the client id and in the redirect query; scope is empty, and
     * state is a JSON string carrying the device id and a flag asking for the close redirect that
     * onFinished looks for.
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
     * JSON target for the decoded OAuth result; only status is read by this class.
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
