/*
 * Pairs a device with the device-code flow: after the local connection comes up, it asks the
 * device for a code, then shows a full-screen WebView dialog that loads an authorization page for
 * that code and watches redirects for the result. start registers this object as an authentication
 * observer and connects. onLocalConnected sends deviceCodePair, and the device's reply arrives in
 * onDeviceCodePairReturn, which builds and shows DeviceCodeDialog. The dialog's callback reports
 * success or OAUTH_FAIL to the caller and calls release. There is no timeout; the pair ends only
 * on a connection failure or when the dialog reports.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

public class DeviceCodePair implements PairHandler, IConnectionListener, AuthenticationObserver {

    private Activity activity = null;
    private DuerDevice device = null;
    private IResponseCallback callback = null;

    @Override
    public void onDataChanaged(String key, Object value) {
        // The cast assumes every value delivered to this observer is an AuthenticationMessage.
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

        // Registered before connecting so the device-code reply reaches onDeviceCodePairReturn.
        this.device.getControllerManager().registerAuthenticationObserver(this);
        this.device.connect(activity, this);
    }

    @Override
    public void release() {
        // Only the authentication observer is removed; device and callback stay set.
        if (device != null) {
            device.getControllerManager().unregisterAuthenticationObserver(this);
        }
    }

    @Override
    public void onLocalConnected() {
        // The device code is requested on the local connection; onConnected does nothing in this
        // flow.
        device.getControllerManager().deviceCodePair();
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
        // The payload's user code goes into the dialog's page URL, and each reply creates and
        // shows a new dialog. Every dialog error, whether back key (1002) or failure redirect (0),
        // is reported as OAUTH_FAIL; the original message is only logged.
        DeviceCodeDialog dialog = new DeviceCodeDialog(activity, payload.getUserCode(), new IResponseCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                release();
            }

            @Override
            public void onError(long code, String msg) {
                ConsoleLog.verbose(DeviceCodePair.class, "onDeviceCodePairReturn:::" + msg);
                callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                release();
            }
        });
        dialog.show();
    }

    public void handleAuthMessage(String type, AuthenticationMessage message) {
    }

    public static class DeviceCodeDialog extends Dialog {
        /**
         * A single MATCH_PARENT parameter object is shared by the WebView, its container and the
         * content view.
         */
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        private WebView webView;
        private FrameLayout container;
        /**
         * The single %s placeholder is filled with the user code in setupWebView.
         */
        private String authUrl = "https://openapi.baidu.com/device?code=%s&display=mobile&redirect_uri=oob";
        private String userCode;
        private ProgressDialog progressDialog;
        private IResponseCallback callback;

        public DeviceCodeDialog(@NonNull Context context, String userCode, IResponseCallback callback) {
            // The translucent no-title theme lets the page fill the screen without a dialog frame.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.userCode = userCode;
            this.callback = callback;
        }

        /**
         * A back key press reports "oauth cancel" with code 1002 before default handling runs.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key reports cancellation only when a callback is present; super still
            // handles the key afterwards.
            if (keyCode == KeyEvent.KEYCODE_BACK && callback != null) {
                callback.onError(1002, "oauth cancel");
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Loading...");
            // Window features must be requested before content is added, so this comes before
            // addContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            container = new FrameLayout(getContext());
            setupWebView();
            // The container already holds the WebView built by setupWebView.
            addContentView(container, layoutParams);
        }

        private void setupWebView() {
            RelativeLayout webViewContainer = new RelativeLayout(getContext());
            webView = new WebView(getContext());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // JavaScript is enabled for the authorization page.
            webView.getSettings().setJavaScriptEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, 0 equals WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP
                // resources may load inside the HTTPS page.
                webView.getSettings().setMixedContentMode(0);
            }

            webView.setWebViewClient(new PairWebViewClient());
            // String.format fills in the user code, e.g. code ABCD gives
            // "...device?code=ABCD&display=mobile...".
            webView.loadUrl(String.format(authUrl, userCode));
            webView.setLayoutParams(layoutParams);
            // Keeps the WebView from offering to save passwords typed into the page.
            webView.getSettings().setSavePassword(false);
            webViewContainer.addView(webView);
            container.addView(webViewContainer, layoutParams);
        }

        // Detects the authorization result from the redirect URL
        private class PairWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The result is matched as a substring anywhere in the URL; a match reports,
                // dismisses the dialog and returns true so the WebView does not load that URL,
                // while other URLs load normally.
                if (url.contains("result=success")) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    dismiss();
                    return true;
                } else if (url.contains("result=failure")) {
                    if (callback != null) {
                        // Code 0 marks a failure redirect, distinct from 1002 for the back key.
                        callback.onError(0, "oauth failure");
                    }
                    dismiss();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only delegated and never reach the callback, so the dialog stays
                // open.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

    }
}
