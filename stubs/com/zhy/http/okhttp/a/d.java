package com.zhy.http.okhttp.a;

import com.zhy.http.okhttp.e.h;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Stands in for okhttputils' GetBuilder: params go into the query.
 */
public class d {

    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;

    public d a(String url) {
        this.url = url;
        return this;
    }

    public d a(Object tag) {
        this.tag = tag;
        return this;
    }

    public d a(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public d b(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public h a() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new h(h.start(builder.build().toString(), tag, headers).get().build());
    }
}
