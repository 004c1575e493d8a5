/*
 * Shows a web page that needs the user's authorization for one device, by appending an access
 * token and the device's ids to a configured URL. newInstance puts the URL and device ids into the
 * fragment arguments, and onWebViewCreated reads the URL back into the url field, which
 * loadAuthorizedUrl later extends. The token comes either from a network refresh through DeviceApi
 * (when the app holds a bduss) or directly from AccessTokenProvider (when logged in). Otherwise a
 * warning toast is shown and nothing loads. The DeviceApi instance lives in a field so onDestroy
 * can cancel its pending request.
 */
package com.baidu.duer.smartmate.extension.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.out.BaiduOauthToken;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.view.webview.BridgeWebView;

public class DialogFlowWebFragment extends WebViewFragment {
    DeviceApi deviceApi;
    String url;

    /**
     * The URL is stored under "extra-url", the key onWebViewCreated reads back; the client and
     * device ids are added only when a device is given.
     */
    public static WebViewFragment newInstance(String loadUrl, DuerDevice duerDevice) {
        DialogFlowWebFragment webFragment = new DialogFlowWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra-url", loadUrl);
        if (duerDevice != null) {
            bundle.putString("extra-client-id", duerDevice.getClientId());
            bundle.putString("extra-device-id", duerDevice.getDeviceId());
        }
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        // url must be set before any load, because loadAuthorizedUrl builds on it, including the
        // asynchronous load after a token refresh.
        url = getArguments().getString("extra-url");
        // duerDevice is inherited from WebViewFragment; without it there are no ids to append, so
        // the page is never loaded.
        if (duerDevice == null) {
            ToastUtils.showWarningToast(getActivity(), "please set duerdevice");
            return;
        }
        String deviceClientId = duerDevice.getClientId();
        String deviceDeviceId = duerDevice.getDeviceId();
        if (DuerApp.getInstance().hasBduss()) {
            obtainAccessTokenByRefreshToken(deviceClientId, deviceDeviceId);
        } else {
            if (DuerApp.getInstance().isLogin()) {
                loadAuthorizedUrl(AccessTokenProvider.getAccessToken(), deviceClientId, deviceDeviceId);
            } else {
                ToastUtils.showWarningToast(getActivity(), "please login or set accessToken");
            }
        }
    }

    @Override
    public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url) {
        return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
    }

    public void obtainAccessTokenByRefreshToken(final String clientId, final String deviceId) {
        // With a missing id the method returns silently and no page is loaded.
        if (clientId == null || deviceId == null) {
            return;
        }
        // Created lazily and kept in the field so onDestroy can cancel the request it starts.
        if (deviceApi == null) {
            deviceApi = new DeviceApi();
        }
        deviceApi.refreshToken(getActivity(), clientId, deviceId, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int logId, boolean isFromCacher, Object response) {
                // The response is cast to BaiduOauthToken; a null token leaves the page unloaded.
                onTokenResult(logId, isFromCacher, (BaiduOauthToken) response);
            }

            public void onTokenResult(int logId, boolean isFromCacher, BaiduOauthToken result) {
                if (result != null) {
                    String accessToken = result.getAccessToken();
                    loadAuthorizedUrl(accessToken, clientId, deviceId);
                }
            }

            @Override
            public void doError(int errorNo, int errorCode, String errorMsg) {
                // A failure is only logged, so the web view stays empty.
                ConsoleLog.warn(DialogFlowWebFragment.class, "obtainAccessTokenByRefreshToken:::" + errorMsg);
            }

            @Override
            public void doAfter(int errorNo) {
            }
        });
    }

    private void loadAuthorizedUrl(String accessToken, String deviceClientId, String deviceDeviceId) {
        deviceClientId = deviceClientId.toLowerCase();
        deviceDeviceId = deviceDeviceId.toLowerCase();
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?token=").append("Bearer ").append(accessToken).append("&device_id=").append(deviceClientId + "|" + deviceDeviceId);
        loadUrl(stringBuilder.toString());
    }

    @Override
    public void onDestroy() {
        // Cancels requests tied to the activity before the super call, so a late token response
        // cannot load into a destroyed fragment; the field is then cleared and recreated on the
        // next refresh.
        if (deviceApi != null) {
            deviceApi.cancelTask(getActivity());
        }
        deviceApi = null;
        super.onDestroy();
    }
}
