/*
 * Web screen that loads the fixed order-center page once its web view exists, but only when the
 * fragment received arguments.
 */
package com.baidu.duer.smartmate.user.ui;

import com.baidu.duer.smartmate.box.ui.UnicastWebFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * 订单中心
 */
public class OrderCenterFragment extends UnicastWebFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        if (getArguments() == null) return;
        loadUrl("https://app.example/saiya/unicast/order.html");
    }
}
