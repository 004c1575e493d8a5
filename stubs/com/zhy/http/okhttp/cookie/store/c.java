package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stands in for okhttputils' MemoryCookieStore: cookies in memory, handed out by the usual
 * domain/path rules.
 */
public class c implements a {

    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void a(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> a(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Cookies are picked by OkHttp's domain and path matching, and expired ones are left
            // out, while okhttputils' MemoryCookieStore returns the whole list stored under the
            // exact request host.
            if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean b() {
        cookies.clear();
        return true;
    }

    /**
     * The form a host or cookie domain is compared in: lower case, without a leading dot.
     */
    public String a(String host) {
        if (host == null) {
            return "";
        }
        String h = host.trim().toLowerCase();
        return h.startsWith(".") ? h.substring(1) : h;
    }
}
