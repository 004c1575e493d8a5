package com.zhy.http.okhttp.e;

import okhttp3.Request;

/**
 * Stands in for okhttputils' OkHttpRequest as the code reads it: b() is the full URL (the cache key).
 */
public class c {

    private final Request request;

    public c(Request request) {
        this.request = request;
    }

    public String b() {
        return request.url().toString();
    }

    @Override
    public String toString() {
        return request.toString();
    }
}
