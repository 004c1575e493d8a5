/*
 * Base for a web page that lists feedback. When its web view is created, it loads the URL that the
 * subclass supplies and turns off the web cache.
 */
package com.baidu.duer.smartmate.setting.ui;

import android.webkit.WebSettings;

import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

public abstract class FeedBackListFragment extends DuWebBaseFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        loadUrl(getFeedBackListUrl());
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public abstract String getFeedBackListUrl();
}
