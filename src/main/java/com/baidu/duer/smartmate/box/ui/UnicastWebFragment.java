/*
 * Hosts a web page that can request payments through a "pay" JavaScript handler. The page URL
 * comes from the "extra-url" argument. A pay call shows progress and creates an order with
 * CreateOrderTask, whose callback starts BaiduLBSPay. The pay result is shown as a toast and
 * answered to the page's saved callback as status 0 or -1. A successful payment is also reported
 * through TradeNotifyTask, and on success the page is told to refreshUI. Nested pages opened with
 * request code 10004 also trigger refreshUI when they return that code.
 */
package com.baidu.duer.smartmate.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.smartmate.box.BoxIntent;
import com.baidu.duer.smartmate.wallet.CreateOrderTask;
import com.baidu.duer.smartmate.wallet.TradeNotifyCallback;
import com.baidu.duer.smartmate.wallet.TradeNotifyTask;
import com.baidu.duer.smartmate.wallet.WalletPayCallback;
import com.baidu.duer.view.webview.BridgeWebView;
import com.baidu.duer.view.webview.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicastWebFragment extends DuWebBaseFragment {

    private static final String PAY_HANDLER = "pay";

    /**
     * Holds the callback of the most recent JavaScript handler call, overwritten on every call, so
     * payment results always answer the latest call.
     */
    private ResponseCallback jsCallback;

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        registerHandler(PAY_HANDLER);
        Bundle bundle = getArguments();
        // Without arguments the pay handler is still registered but no page is loaded.
        if (bundle == null) {
            return;
        }
        String currentUrl = bundle.getString("extra-url");
        loadUrl(currentUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10004 must match as both request code and result code; it is the request code
        // openWebView passes when opening a nested page.
        if (requestCode == 10004 && resultCode == 10004) {
            getWebView().callHandler("refreshUI", "", new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    ConsoleLog.debug(UnicastWebFragment.class, "refresh success");
                }
            });
        }
    }

    @Override
    protected void jsHandler(String s, String s1, ResponseCallback responseCallback) {
        ConsoleLog.info(UnicastWebFragment.class, "handlerName: " + s);
        jsCallback = responseCallback;
        super.jsHandler(s, s1, responseCallback);
        // The handler's data string is used as the order payload; String.valueOf turns a null into
        // "null".
        if (PAY_HANDLER.equals(s)) {
            showProgressBar();
            new CreateOrderTask(getContext(), new UnicastPayCallback()).createOrder(String.valueOf(s1));
        }
    }

    @Override
    protected void openWebView(String json) {
        // Repeated taps within FastClickGuard's window are ignored.
        if (FastClickGuard.isFastClick()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                String clientId = null;
                String deviceId = null;
                if (duerDevice != null) {
                    clientId = duerDevice.getClientId();
                    deviceId = duerDevice.getDeviceId();
                }
                // clientId and deviceId stay null when no duerDevice is available.
                BoxIntent.showUnicastWebFragment(getContext(), "unicast", url, clientId, deviceId, 10004);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, and no page is opened.
            ConsoleLog.logErrorWithThrowable(UnicastWebFragment.class, "openWebView: " + json, e);
        }
    }


    /**
     * 调用SDK进行支付.
     */

    private void startPolymerPay(final Context context, final String tradePayLoadStr, Map<String, String> payRequest) {
        BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
            @Override
            public void onPayResult(int resultCode, String s) {
                // 0 shows the success toast, notifies the trade and answers status 0. 1 only shows
                // a toast. 2 and 3 show a toast and answer status -1. Other codes are ignored.
                switch (resultCode) {
                    case 0:
                        ToastUtils.showSuccessToast(context, R.string.pay_success);
                        new TradeNotifyTask(context, tradePayLoadStr, new UnicastTradeListener()).notifyTrade();
                        fixDescendantFocusability();
                        break;
                    case 1:
                        Toast.makeText(context, R.string.paying, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                        closeActivity();
                        break;
                    case 3:
                        Toast.makeText(context, R.string.pay_failure, Toast.LENGTH_SHORT).show();
                        closeActivity();
                        break;
                    default:
                        break;
                }
            }
        }, payRequest);
    }

    private void fixDescendantFocusability() {
        if (jsCallback != null) {
            try {
                // Replies {"status":0} to the saved page callback; nothing is sent when no handler
                // call has been made.
                jsCallback.onResponse(new JSONObject("{\"status\":0}"));
            } catch (JSONException e) {

            }
        }
    }

    private void closeActivity() {
        if (jsCallback != null) {
            try {
                // Only sends {"status":-1} to the page; the activity itself is not finished here.
                jsCallback.onResponse(new JSONObject("{\"status\":-1}"));
            } catch (JSONException e) {

            }
        }
    }

    private class UnicastTradeListener implements TradeNotifyCallback {

        @Override
        public void onTradeSuccess() {
            ConsoleLog.info(UnicastWebFragment.class, "此时云端已经更新支付状态，应调用Webview加载展现订单列表的页面");
            // After the trade is confirmed, the page is asked to reload its contents through
            // refreshUI.
            getWebView().callHandler("refreshUI", "", new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    ConsoleLog.debug(UnicastWebFragment.class, "refresh success");
                }
            });
        }

        @Override
        public void onTradeFailure() {
            ToastUtils.showWarningToast(getContext(), R.string.trade_failure);
            closeActivity();
        }
    }

    private class UnicastPayCallback implements WalletPayCallback {
        @Override
        public void onOrderCreated(Context context, String tradePayLoadStr, Map<String, String> payRequest) {
            // The progress indicator shown for order creation is dismissed once the pay SDK has
            // been started, and likewise when the order fails.
            startPolymerPay(context, tradePayLoadStr, payRequest);
            dismissProgressBar();
        }

        @Override
        public void onOrderFailed(String message) {
            ToastUtils.showWarningToast(getContext(), message);
            dismissProgressBar();
        }
    }
}
