package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.net.config.HostSetting;
import com.zhy.http.okhttp.a.d;
import com.zhy.http.okhttp.a.e;
import com.zhy.http.okhttp.a.g;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stands in for okhttputils' OkHttpUtils (the entry singleton, under the name the code imports):
 * one shared OkHttpClient with the HostSetting interceptor; results are delivered on the main thread.
 */
public class b_2 {

    private static b_2 instance;

    private volatile OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(HostSetting.interceptor()).build();
    private com.zhy.http.okhttp.cookie.store.a cookieStore;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    /** getInstance */
    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** GET builder */
    public static d d() {
        return new d();
    }

    /** POST builder with a string body */
    public static e e() {
        return new e();
    }

    /** POST builder with form fields and files */
    public static g g() {
        return new g();
    }

    /** debug: log requests under this tag */
    public b_2 a(String tag) {
        com.zhy.http.okhttp.g.b.a(tag);
        return this;
    }

    /** set the cookie store */
    public b_2 a(com.zhy.http.okhttp.cookie.store.a store) {
        cookieStore = store;
        client = client.newBuilder().cookieJar(new CookieJarImpl(store)).build();
        return this;
    }

    /** cancel every call with this tag */
    public void a(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** the cookie store */
    public com.zhy.http.okhttp.cookie.store.a l() {
        return cookieStore;
    }

    /** main-thread delivery */
    public Handler b() {
        return delivery;
    }

    /** connect timeout */
    public b_2 b(long timeout, TimeUnit unit) {
        if (client.connectTimeoutMillis() != unit.toMillis(timeout)) {
            client = client.newBuilder().connectTimeout(timeout, unit).build();
        }
        return this;
    }

    /** write timeout */
    public b_2 c(long timeout, TimeUnit unit) {
        if (client.writeTimeoutMillis() != unit.toMillis(timeout)) {
            client = client.newBuilder().writeTimeout(timeout, unit).build();
        }
        return this;
    }

    /** read timeout */
    public b_2 a(long timeout, TimeUnit unit) {
        if (client.readTimeoutMillis() != unit.toMillis(timeout)) {
            client = client.newBuilder().readTimeout(timeout, unit).build();
        }
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
