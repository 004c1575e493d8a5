package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stands in for okhttputils' CookieStore interface.
 */
public interface a {

    /** add */
    void a(HttpUrl url, List<Cookie> cookies);

    /** get */
    List<Cookie> a(HttpUrl url);

    /** removeAll */
    boolean b();
}
