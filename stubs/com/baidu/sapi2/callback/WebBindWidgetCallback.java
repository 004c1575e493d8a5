package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.WebBindWidgetResult;

// Stand-in for the passport SDK's bind-widget callback.
public abstract class WebBindWidgetCallback {

    public abstract void onFinish(WebBindWidgetResult result);
}
