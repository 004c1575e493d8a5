/*
 * Adjusts the cookie list returned for a URL. When the URL's host, passed through a, equals
 * cookieHost, stored BDUSS and AUTHORIZATION cookies whose domain also maps to cookieHost are
 * dropped. New ones are then built from the current DuerApp BDUSS and access token. Any other host
 * gets the stored list unchanged.
 */
package com.baidu.duer.smartmate.util;

import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;
import com.zhy.http.okhttp.cookie.store.c;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie 存储：对账号域名的请求替换为当前的登录 Cookie
 */

public class AuthCookieJar extends c {
    private String cookieHost = null;

    public AuthCookieJar() {
        // Fixed once at construction; every later request is compared against this value.
        cookieHost = a("");
    }

    @Override
    public List<Cookie> a(HttpUrl url) {
        List<Cookie> cookies = super.a(url);
        if (cookies != null) {
            String host = a(url.host());
            if (!TextUtils.isEmpty(host) && host.equals(cookieHost)) {
                for (int i = 0; i < cookies.size(); i++) {
                    Cookie cookie = cookies.get(i);
                    String urlHost = a(cookie.domain());
                    if (cookieHost.equals(urlHost)) {
                        if ("BDUSS".equals(cookie.name())) {
                            cookies.remove(cookie);
                            // Stepping i back after a removal keeps the loop from skipping the
                            // cookie that shifted into slot i.
                            i--;
                        }

                        if ("AUTHORIZATION".equals(cookie.name())) {
                            cookies.remove(cookie);
                            i--;
                        }
                    }
                }

                String bduss = DuerApp.getInstance().getBduss();
                // An empty login value adds nothing, so the account host then gets no BDUSS cookie
                // at all.
                if (!TextUtils.isEmpty(bduss)) {
                    cookies.add(Cookie.parse(url, "BDUSS=" + bduss));
                }

                if (AccessTokenProvider.hasAccessToken()) {
                    cookies.add(Cookie.parse(url, "AUTHORIZATION=" + AccessTokenProvider.getAccessToken()));
                }
            }
        }
        return cookies;
    }
}
