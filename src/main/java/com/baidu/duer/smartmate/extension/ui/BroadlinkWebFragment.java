/*
 * Hosts a web page in a bridged WebView and answers named calls from its JavaScript, limiting
 * navigation to two domains and a bundled error page. onWebViewCreated registers every handler
 * name and loads the URL passed in the fragment arguments. jsHandler then routes each call to a
 * method that either replies at once with a fixed or locally computed JSON status, or forwards an
 * action and params to the ControllerBridge singleton. In the second case the bridge's
 * asynchronous answer is relayed through a main-looper handler. Back navigation is left to the
 * page's script.
 */
package com.baidu.duer.smartmate.extension.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.broadlink.blletasync.ControllerBridge;
import cn.com.broadlink.blletasync.callback.AsyncListener;
import cn.com.broadlink.blletasync.callback.ResultCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceResultCallback;

import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.view.webview.BridgeWebView;
import com.baidu.duer.view.webview.ResponseCallback;

import org.json.JSONObject;

import java.util.Locale;

public class BroadlinkWebFragment extends WebViewFragment {

    /**
     * Handler names shared with the page's script; each one is both registered in onWebViewCreated
     * and matched in jsHandler, so a new name is added in both places to be handled like the
     * others.
     */
    private static final String SET_NAV_BAR = "setNavBar";
    private static final String GET_SSID = "getSSID";
    private static final String GET_LOCATION = "getLocation";
    private static final String FINISH_CURRENT_PAGE = "finishCurrentPage";
    private static final String UNBIND = "unbind";
    private static final String SDK_INIT = "sdkInit";
    private static final String SDK_DESTROY = "sdkDestroy";
    private static final String ACCOUNT_MANAGEMENT = "accountManagement";
    private static final String FAMILY_MANAGEMENT = "familyManagement";
    private static final String PRODUCT_MANAGEMENT = "productManagement";
    private static final String IR_SERVICE = "iRService";
    private static final String DEVICE_CONFIG = "deviceConfig";
    private static final String DEVICE_CONTROL = "deviceControl";
    private static final String SUB_DEVICE_MANAGEMENT = "subDeviceManagement";
    /**
     * Main-looper handler used to move asynchronous bridge results onto the UI thread before they
     * are returned to the page.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        // Registration happens before loadUrl below, so every name is in place by the time the
        // page starts.
        registerHandler(SET_NAV_BAR);
        registerHandler(GET_SSID);
        registerHandler(GET_LOCATION);
        registerHandler(FINISH_CURRENT_PAGE);
        registerHandler(UNBIND);
        registerHandler(SDK_INIT);
        registerHandler(SDK_DESTROY);
        registerHandler(ACCOUNT_MANAGEMENT);
        registerHandler(FAMILY_MANAGEMENT);
        registerHandler(PRODUCT_MANAGEMENT);
        registerHandler(IR_SERVICE);
        registerHandler(DEVICE_CONFIG);
        registerHandler(DEVICE_CONTROL);
        registerHandler(SUB_DEVICE_MANAGEMENT);

        // Without arguments nothing is loaded; the URL is read from the "extra-url" key and is
        // null if that key is absent.
        Bundle args = getArguments();
        if (args != null) {
            loadUrl(args.getString("extra-url"));
        }
    }

    /**
     * Always reports true, whatever the WebView's own history holds.
     */
    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * Allows the bundled error page and any URL whose host is one of the two listed domains or a
     * subdomain of them; null URLs and all other URLs, including those without a host, are
     * refused.
     */
    @Override
    protected boolean isUrlLegal(String url) {
        if (url == null) {
            return false;
        }
        if (url.equals("file:///android_asset/web/error.html")) {
            return true;
        }

        Uri urlUri = Uri.parse(url);
        String host = urlUri.getHost();
        if (host == null) {
            return false;
        }
        // Lower-cased with Locale.ROOT so a mixed-case host still matches and the result doesn't
        // depend on the device language.
        host = host.toLowerCase(Locale.ROOT);
        return isHostInDomain(host, "baidu.com")
                || isHostInDomain(host, "ibroadlink.com");
    }

    /**
     * Matches the domain itself or a subdomain: with domain D, "D" and "x.D" pass, but a host that
     * ends in D's text without a dot before it, such as "xD", fails.
     */
    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Rather than navigating WebView history, runs a javascript: URL that creates a non-bubbling,
     * non-cancelable HTMLEvents event named goBack and dispatches it on the document, so the
     * page's own script decides what back means.
     */
    @Override
    public void goBack() {
        BridgeWebView webview = getWebView();
        webview.loadUrl("javascript:var evObj = document.createEvent('HTMLEvents');" +
                "evObj.initEvent('goBack', false, false);" +
                "document.dispatchEvent(evObj)");
    }

    /**
     * The superclass sees every call first; then the name picks at most one handler here, and
     * unlisted names get only the superclass's handling. Comparing constant.equals(name) tolerates
     * a null name.
     */
    @Override
    protected void jsHandler(final String handlerName, final String content, final ResponseCallback callback) {
        super.jsHandler(handlerName, content, callback);
        if (SET_NAV_BAR.equals(handlerName)) {
            sendCommand(content, callback);
        } else if (GET_SSID.equals(handlerName)) {
            doHttpRequest(content, callback);
        } else if (GET_LOCATION.equals(handlerName)) {
            handleGetLocation(content, callback);
        } else if (FINISH_CURRENT_PAGE.equals(handlerName)) {
            handleFinishCurrentPage(content, callback);
        } else if (UNBIND.equals(handlerName)) {
            handleUnbind(content, callback);
        } else if (SDK_INIT.equals(handlerName)) {
            handleSdkInit(content, callback);
        } else if (SDK_DESTROY.equals(handlerName)) {
            handleSdkDestroy(content, callback);
        } else if (ACCOUNT_MANAGEMENT.equals(handlerName)) {
            handleAccountManagement(content, callback);
        } else if (FAMILY_MANAGEMENT.equals(handlerName)) {
            handleFamilyManagement(content, callback);
        } else if (PRODUCT_MANAGEMENT.equals(handlerName)) {
            handleProductManagement(content, callback);
        } else if (IR_SERVICE.equals(handlerName)) {
            handleIrService(content, callback);
        } else if (DEVICE_CONFIG.equals(handlerName)) {
            handleDeviceConfig(content, callback);
        } else if (DEVICE_CONTROL.equals(handlerName)) {
            handleDeviceControl(content, callback);
        } else if (SUB_DEVICE_MANAGEMENT.equals(handlerName)) {
            handleSubDeviceManagement(content, callback);
        }
    }

    /**
     * Answers the nav-bar call with {"status":0} once content parses as a JSON object; unparseable
     * content gets a null response.
     */
    private void sendCommand(String content, ResponseCallback callback) {
        try {
            JSONObject contentJSON = new JSONObject(content);
            contentJSON.optString("left");
            contentJSON.optString("center");
            contentJSON.optString("right");
            callback.onResponse("{\"status\":0}");
        } catch (Exception e) {
            callback.onResponse(null);
        }
    }

    /**
     * Answers the SSID call: it reports the connected Wi-Fi network's name with status 0, and
     * replies null when Wi-Fi isn't connected or any lookup throws.
     */
    private void doHttpRequest(String content, ResponseCallback callback) {
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo.isConnected()) {
                //wifi already connected;
                WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                String ssid = "";
                if (info != null) {
                    ssid = info.getSSID();
                    // Android returns a UTF-8 SSID wrapped in double quotes, so "Home" with its
                    // quotes becomes Home, while unquoted values stay as they are and a null
                    // WifiInfo leaves the empty string. The length check keeps a lone quote
                    // character, which both starts and ends with a quote, from reaching
                    // substring(1, 0).
                    if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("ssid", ssid);
                obj.put("status", 0);
                callback.onResponse(obj.toString());
            } else {
                callback.onResponse(null);
            }
        } catch (Exception e) {
            callback.onResponse(null);
        }
    }

    /**
     * Replies with a fixed location string and status 0 without reading content or any device
     * location.
     */
    private void handleGetLocation(String content, ResponseCallback callback) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("location", "中国");
            obj.put("status", 0);
            callback.onResponse(obj.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Finishes the hosting activity when attached, then still replies status 0 to the page.
     */
    private void handleFinishCurrentPage(String content, ResponseCallback callback) {
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
            callback.onResponse("{\"status\":0}");
        } catch (Exception e) {
        }
    }

    /**
     * Acknowledges with status 0 and does nothing else.
     */
    private void handleUnbind(String content, ResponseCallback callback) {
        callback.onResponse("{\"status\":0}");
    }

    /**
     * Passes the raw content and the fragment's context to ControllerBridge.initSdk and returns
     * its string reply synchronously, on the calling thread.
     */
    private void handleSdkInit(String content, ResponseCallback callback) {
        String response = ControllerBridge.getInstance().initSdk(getContext(), content);
        callback.onResponse(response);

    }

    /**
     * Releases the bridge, then reports status 0 unconditionally.
     */
    private void handleSdkDestroy(String content, ResponseCallback callback) {
        ControllerBridge.getInstance().release();
        callback.onResponse("{\"status\":0}");
    }

    /**
     * Forwards the action and params fields to callBaseCommand; optString turns a missing key into
     * an empty string and a nested object into its JSON text. If content isn't valid JSON the
     * exception is swallowed and the page gets no response.
     */
    private void handleAccountManagement(final String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content);
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            ControllerBridge.getInstance().callBaseCommand(actionName, actionContent, new AsyncListener() {
                @Override
                public void onResult(final String response) {
                    // Posting through the main-looper handler delivers the reply on the UI thread
                    // whichever thread onResult runs on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same action/params forwarding as account management, routed to callBrandCommand.
     */
    private void handleFamilyManagement(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content);
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            ControllerBridge.getInstance().callBrandCommand(actionName, actionContent, new AsyncListener() {
                @Override
                public void onResult(final String response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern routed to callProductCommand.
     */
    private void handleProductManagement(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content.toString());
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            ControllerBridge.getInstance().callProductCommand(actionName, actionContent, new AsyncListener() {
                @Override
                public void onResult(final String response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern routed to callIrCommand.
     */
    private void handleIrService(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content.toString());
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            ControllerBridge.getInstance().callIrCommand(actionName, actionContent, new AsyncListener() {
                @Override
                public void onResult(final String response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same pattern routed to callDeviceConfig, whose callback type is ResultCallback rather than
     * AsyncListener.
     */
    private void handleDeviceConfig(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content);
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            ControllerBridge.getInstance().callDeviceConfig(actionName, actionContent, new ResultCallback() {
                @Override
                public void onResult(final String value) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(value);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Also reads endPointInfo and subEndPointInfo from content and passes them, with the action
     * and params, to callControlCommand; missing keys become empty strings.
     */
    private void handleDeviceControl(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content);
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            String endPointInfo = action.optString("endPointInfo");
            String subEndPointInfo = action.optString("subEndPointInfo");
            ControllerBridge.getInstance().callControlCommand(actionName, endPointInfo,
                    subEndPointInfo, actionContent, new AsyncListener() {
                        @Override
                        public void onResult(final String value) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(value);
                                }
                            });

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Like device control but with only endPointInfo, passed to callSubDevice, whose reply arrives
     * through a SubDeviceResultCallback.
     */
    private void handleSubDeviceManagement(String content, final ResponseCallback callback) {
        try {
            JSONObject action = new JSONObject(content);
            String actionName = action.optString("action");
            String actionContent = action.optString("params");
            String endPointInfo = action.optString("endPointInfo");
            ControllerBridge.getInstance().callSubDevice(actionName, endPointInfo,
                    actionContent, new SubDeviceResultCallback() {
                        @Override
                        public void onResult(final String value) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(value);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
        }

    }

}
