/*
 * Maps each content page to the URL of its WebType counterpart. The URL is fetched once, when this
 * enum is first initialised, and kept in a final field.
 */
package com.baidu.duer.smartmate.unicast.bean;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.WebType;

/**
 * Content page that DuerSDK.getUnicastFragment opens.
 */
@NotProguard
public enum UnicastType {
    INDEX(WebType.UNICAST.getUrl()),
    RADIO(WebType.RADIO.getUrl()),
    MY_FAVORITE(WebType.MY_FAVORITE.getUrl()),
    PLAY_HISTORY(WebType.PLAY_HISTORY.getUrl());

    /**
     * Fixed per constant, so getUrl returns the same string on every call.
     */
    private final String url;

    UnicastType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
