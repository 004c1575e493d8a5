package com.baidu.duer.smartmate.web.ui;

import android.os.Bundle;

import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * A web page in the common host: loads the "extra-url" argument.
 */
public class CommWebFragment extends DuWebBaseFragment {
    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        Bundle args = getArguments();
        if (args != null) {
            loadUrl(args.getString("extra-url"));
        }
    }
}
