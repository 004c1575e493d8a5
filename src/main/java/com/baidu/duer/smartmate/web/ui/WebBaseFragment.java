/*
 * Hosts a BridgeWebView page in a support Fragment. onCreate looks up the device from the
 * arguments. onCreateView inflates the layout, and onContentViewCreated wires the view's listener,
 * the title callback and the openWebView handler before passing the view to the subclass's
 * onWebViewCreated. All registered handler names route to jsHandler, which subclasses extend.
 * isUrlLegal gates both loadUrl and in-page navigation. onDestroy releases the web view, after
 * which loadUrl and registerHandler return without doing anything.
 */
package com.baidu.duer.smartmate.web.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.view.webview.BridgeWebView;
import com.baidu.duer.view.webview.InjectedChromeClient;
import com.baidu.duer.view.webview.MessageHandler;
import com.baidu.duer.view.webview.ResponseCallback;

import org.json.JSONObject;

/**
 * A page in a BridgeWebView. Arguments: "extra-client-id" and "extra-device-id" name the device
 * the page is about. The page's calls of registered handlers reach jsHandler; its
 * "openWebView" call opens another page.
 */
public abstract class WebBaseFragment extends Fragment implements BridgeWebView.WebViewClientListener {
    /**
     * onReceivedError loads this asset page in place of a page that failed.
     */
    protected static final String ERROR_PAGE = "file:///android_asset/web/error.html";
    private static final String OPEN_WEB_VIEW = "openWebView";

    protected BridgeWebView webView;
    protected boolean disableDefaultErrorPage;
    protected boolean disableDefaultOpenWebView;
    /**
     * Stays null unless both device ids were given as arguments.
     */
    protected DuerDevice duerDevice;

    protected abstract void onWebViewCreated(BridgeWebView webView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String clientId = args.getString("extra-client-id");
            String deviceId = args.getString("extra-device-id");
            // The lookup needs both ids; with either one missing, duerDevice stays null.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(deviceId)) {
                duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.du_layout_web, container, false);
        onContentViewCreated(view);
        return view;
    }

    public void onContentViewCreated(View contentView) {
        // The layout must hold a BridgeWebView with id du_web_view, or this cast fails.
        webView = (BridgeWebView) contentView.findViewById(R.id.du_web_view);
        webView.setWebViewClientListener(this);
        webView.setWebChromeClient(new InjectedChromeClient(new InjectedChromeClient.WebChromeCallback() {
            @Override
            public void onReceivedTitle(String title) {
                WebBaseFragment.this.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        }));
        // Registered before onWebViewCreated, so a page the subclass loads there already has
        // openWebView available.
        registerHandler(OPEN_WEB_VIEW);
        onWebViewCreated(webView);
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void loadUrl(String url) {
        // Before the view exists or after onDestroy, webView is null and the URL is dropped.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!isUrlLegal(url)) {
            ConsoleLog.warn(WebBaseFragment.class, "url not allowed: " + url);
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * The base rule admits any non-null URL; an override restricts both loadUrl and the page's own
     * navigation through shouldOverrideUrlLoadingLis.
     */
    protected boolean isUrlLegal(String url) {
        return url != null;
    }

    /**
     * The page's calls of this handler name reach jsHandler.
     */
    public void registerHandler(final String name) {
        if (webView == null) {
            return;
        }
        webView.registerHandler(name, new MessageHandler() {
            @Override
            public void handler(String data, Object extra, ResponseCallback callback) {
                // name is captured per registration, so the single jsHandler can tell which
                // handler the page called.
                jsHandler(name, data, callback);
            }
        });
    }

    protected void jsHandler(String type, String data, ResponseCallback responseCallback) {
        if (OPEN_WEB_VIEW.equals(type)) {
            openWebView(data);
        }
    }

    /**
     * Opens {"url": ...} as another page unless disableDefaultOpenWebView is set.
     */
    protected void openWebView(String json) {
        // Malformed JSON lands in the catch and is only logged; a missing or empty url opens
        // nothing.
        if (disableDefaultOpenWebView || getActivity() == null) {
            return;
        }
        try {
            String url = new JSONObject(json).optString("url");
            if (!TextUtils.isEmpty(url)) {
                Bundle extras = new Bundle();
                extras.putString("extra-url", url);
                // The new page is a CommWebFragment, which loads extra-url; no device ids are
                // passed, so its duerDevice stays null.
                BaseIntent.showFragmentAct(getActivity(), "", CommWebFragment.class, extras);
            }
        } catch (Exception e) {
            ConsoleLog.warn(WebBaseFragment.class, "openWebView: " + json);
        }
    }

    public void onReceivedTitle(String title) {
    }

    @Override
    public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url) {
        // A URL failing isUrlLegal is claimed by the app with STATUS_TRUE, so the WebView does not
        // load it; legal URLs keep the WebView's own choice.
        return isUrlLegal(url) ? BridgeWebView.LoadingWebStatus.STATUS_DEFAULT
                : BridgeWebView.LoadingWebStatus.STATUS_TRUE;
    }

    @Override
    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinishedLis(WebView view, String url) {
    }

    /**
     * Shows the built-in error page unless disableDefaultErrorPage is set.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loads the error page into the view that failed, in place of the failed page.
        if (!disableDefaultErrorPage && view != null) {
            view.loadUrl(ERROR_PAGE);
        }
    }

    /**
     * Back steps through the page history first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when web history consumed the back key. A support Fragment gets no key
        // events itself, so the hosting activity has to forward them here.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Nulling the field after destroy makes later loadUrl and registerHandler calls return
            // early.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
