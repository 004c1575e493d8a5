/*
 * Base for a web-based user feedback page. Once the web view exists, it lets the subclass set the
 * title bar action, turns off the web cache so the page comes from the network, and loads the
 * subclass's URL.
 */
package com.baidu.duer.smartmate.setting.ui;

import android.webkit.WebSettings;

import com.baidu.duer.smartmate.base.ui.DuWebBaseFragment;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * @brief 用户反馈页面
 */

public abstract class FeedBackFragment extends DuWebBaseFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        setRightActionImageViewOnTitleBar();
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadUrl(getFeedBackUrl());
    }

    public abstract void setRightActionImageViewOnTitleBar();

    public abstract String getFeedBackUrl();

}
