package com.baidu.sapi2.result;

// Stand-in for the passport SDK's bind-widget result.
public class WebBindWidgetResult extends SapiResult {
}
