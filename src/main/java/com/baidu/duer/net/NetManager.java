/*
 * Gives the networking code one shared entry point. getInstance lazily creates a single instance.
 * init stores the context and hands the given store to b_2.a(). get and post return fresh builders
 * that do not depend on the instance. cancel and reset clear entries in CacheManager, and cancel
 * also forwards the tag to b_2.a(). saveCookies turns a name-to-value map into Set-Cookie headers,
 * parses them with OkHttp for the given URL and passes the list on to b_2.a().l().
 */
package com.baidu.duer.net;

import android.content.Context;

import com.baidu.duer.net.builder.GetRequestBuilder;
import com.baidu.duer.net.builder.PostRequestBuilder;
import com.baidu.duer.net.cache.CacheManager;
import com.zhy.http.okhttp.b_2;
import com.zhy.http.okhttp.cookie.store.a;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public class NetManager {

    /**
     * Null until init is called, so getContext returns null before that.
     */
    private Context context = null;

    private boolean debug = false;

    private NetManager() {
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        // Passing false only changes the flag; nothing is forwarded to b_2.
        if (debug) {
            b_2.a().a("NetTool");
        }
    }

    public void init(Context context, a cookieStore) {
        this.context = context;
        b_2.a().a(cookieStore);
    }

    /**
     * Volatile so that, with the double-checked locking below, other threads never see a partly
     * constructed instance.
     */
    private static volatile NetManager instance;

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, and each call returns a new builder, so requests share no settings.
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    public void setLogTag(String tag) {
        b_2.a().a(tag);
    }

    public void reset() {
        CacheManager.getInstance().clearCache();
    }

    public void cancel(final String tag) {
        CacheManager.getInstance().cancelByKey(tag);
        // The cast makes the compiler choose the overload taking Object, not the one setLogTag
        // reaches with a String.
        b_2.a().a((Object) tag);
    }

    public void cancelAndClear(final String tag) {
        // Clears the whole cache, not just the entries for this tag, then cancels the tag.
        CacheManager.getInstance().clearCache();
        cancel(tag);
    }

    public void clearCookies() {
        b_2.a().l().b();
    }

    public void saveCookies(String url, Map<String, String> cookies) {
        // A null or empty map returns without touching the store.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        Headers.Builder cookieBuilder = new Headers.Builder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // Null names or values become empty strings. Example: {"sid": null} yields the header
            // "sid=".
            String key = "";
            String value = "";
            if (cookie.getKey() != null) {
                key = cookie.getKey();
            }
            if (cookie.getValue() != null) {
                value = cookie.getValue();
            }
            cookieBuilder.add("Set-Cookie", key + "=" + value);
        }
        a cookieStore = b_2.a().l();
        List<Cookie> cookieList = new ArrayList<>();
        Headers newHeaders = cookieBuilder.build();
        // URI.create throws IllegalArgumentException on malformed syntax; headers that OkHttp
        // cannot parse as cookies are left out of the list.
        cookieList.addAll(Cookie.parseAll(HttpUrl.get(URI.create(url)), newHeaders));
        cookieStore.a(HttpUrl.get(URI.create(url)), cookieList);
    }

}
