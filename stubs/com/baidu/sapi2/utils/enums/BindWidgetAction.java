package com.baidu.sapi2.utils.enums;

// Stand-in for the passport SDK's bind-widget actions.
public enum BindWidgetAction {
    BIND_MOBILE
}
