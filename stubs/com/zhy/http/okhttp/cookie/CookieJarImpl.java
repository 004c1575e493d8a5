package com.zhy.http.okhttp.cookie;

import com.zhy.http.okhttp.cookie.store.a;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stands in for okhttputils' CookieJarImpl: an OkHttp CookieJar backed by a cookie store.
 */
public class CookieJarImpl implements CookieJar {

    private final a cookieStore;

    public CookieJarImpl(a cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.a(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.a(url);
    }
}
