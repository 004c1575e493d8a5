/*
 * Loads a url taken from its arguments into the bridge web view and passes web view events on to
 * an optional ExtensionListener. newInstance puts the url and optional device ids into the
 * arguments bundle, and onWebViewCreated reads "extra-url" back and loads it. The navigation
 * methods act only once a web view exists. Each forwarding override checks the callback for null,
 * so events before setCallback simply go nowhere.
 */
package com.baidu.duer.smartmate.web.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.extension.ExtensionListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.view.webview.BridgeWebView;

@NotProguard
public class WebViewFragment extends WebBaseFragment {
    private ExtensionListener callback = null;

    /**
     * Same as the two-argument form with no device, so only "extra-url" is set.
     */
    public static WebViewFragment newInstance(String url) {
        return newInstance(url, null);
    }

    public static WebViewFragment newInstance(String url, DuerDevice duerDevice) {
        WebViewFragment wf = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra-url", url);
        // The "extra-client-id" and "extra-device-id" keys are added only when a device is given,
        // so readers must allow for them being absent.
        if(duerDevice != null) {
            bundle.putString("extra-client-id", duerDevice.getClientId());
            bundle.putString("extra-device-id", duerDevice.getDeviceId());
        }

        // Logs the whole bundle, url and ids included, at warn level.
        ConsoleLog.warn(WebViewFragment.class, "newInstance " + bundle.toString());
        wf.setArguments(bundle);
        return wf;
    }

    @Override
    protected void onWebViewCreated(BridgeWebView bridgeWebView) {
        // With no arguments nothing is loaded and currentUrl stays null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        this.currentUrl = bundle.getString("extra-url");

        this.loadUrl(this.currentUrl);
    }

    /**
     * Set only from the arguments, so reload loads this first url again, not whatever page the
     * user has moved on to.
     */
    private String currentUrl;

    public void disableDefaultErrorPage(boolean disable) {
        this.disableDefaultErrorPage = disable;
    }

    public void disableDefaultOpenWebView(boolean disable) {
        this.disableDefaultOpenWebView = disable;
    }

    public void setCallback(ExtensionListener callback) {
        this.callback = callback;
    }

    /**
     * Returns false before the web view exists, so CommonWebActivity's back press then leaves the
     * activity instead of navigating.
     */
    public boolean canGoBack() {
        if (this.getWebView() == null) {
            return false;
        }

        return this.getWebView().canGoBack();
    }

    public void goBack() {
        if (this.getWebView() == null) {
            return;
        }

        this.getWebView().goBack();
    }

    public boolean canGoForward() {
        if (this.getWebView() == null) {
            return false;
        }

        return this.getWebView().canGoForward();
    }

    public void goForward() {
        if (this.getWebView() == null) {
            return;
        }

        this.getWebView().goForward();
    }

    /**
     * If there were no arguments, this passes a null url to loadUrl.
     */
    public void reload() {
        this.loadUrl(this.currentUrl);
    }

    /**
     * The page title goes out as onMessage, which CommonWebActivity shows in its title bar.
     */
    @Override
    public void onReceivedTitle(String title) {
        if (this.callback != null) {
            this.callback.onMessage(title);
        }
    }

    @Override
    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
        super.onPageStartedLis(view, url, favicon);
        if (this.callback != null) {
            this.callback.onImage(url, favicon);
        }
    }

    @Override
    public void onPageFinishedLis(WebView view, String url) {
        super.onPageFinishedLis(view, url);
        if (this.callback != null) {
            this.callback.onError(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The base handling runs first, then the error code and description go to onEvent along
        // with the failing url.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.callback != null) {
            this.callback.onEvent(failingUrl, description, errorCode);
        }
    }

    @Override
    protected void openWebView(String url) {
        super.openWebView(url);
        if (this.callback != null) {
            this.callback.onCancel(url);
        }
    }
}
