package com.zhy.http.okhttp.a;

import com.google.gson.Gson;
import com.zhy.http.okhttp.e.h;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stands in for okhttputils' PostStringBuilder: the body is the content, or else the params as
 * one JSON object.
 */
public class e {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    private String content;
    private MediaType mediaType;

    public e a(String url) {
        this.url = url;
        return this;
    }

    public e a(Object tag) {
        this.tag = tag;
        return this;
    }

    public e b(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public e a(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public e c(String content) {
        this.content = content;
        return this;
    }

    public e b(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public h a() {
        // With no content set, this stub sends the params as a JSON object ({} if there are none),
        // while okhttputils' PostStringBuilder rejects null content instead.
        String body = content != null ? content
                : new Gson().toJson(params != null ? params : new HashMap<String, String>());
        RequestBody requestBody = RequestBody.create(mediaType != null ? mediaType : TEXT, body);
        return new h(h.start(url, tag, headers).post(requestBody).build());
    }
}
