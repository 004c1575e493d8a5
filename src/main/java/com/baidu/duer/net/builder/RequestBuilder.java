/*
 * Holds every request setting as a protected field with a default, read through getters once a
 * request is built. Subclasses implement each abstract setter to fill those fields and implement
 * build to create their own request type. setUrls is the one setter with a body.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequest;
import com.baidu.duer.net.result.ResultParser;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public abstract class RequestBuilder {
    protected boolean enabled;
    /**
     * The URL, callback and tag start null, type starts at 0 and caching is off until a setter
     * changes them.
     */
    protected String url = null;
    protected int type = 0;
    protected boolean cache = false;
    protected String tag = null;
    protected ResultParser callback = null;
    /**
     * Default timeouts: connect 10000, read 15000, write 10000, all in the same unit.
     */
    protected int connectTimeout = 10000;
    protected int readTimeout = 15000;
    protected int writeTimeout = 10000;
    /**
     * The collection-valued settings start null, and null means none was given.
     */
    protected Map<String, String> params = null;
    protected List<String> urls = null;
    protected Map<String, String> headers;
    protected ParamType paramType;
    protected MediaType mediaType;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isCache() {
        return cache;
    }

    public String getTag() {
        return tag;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public ResultParser getCallback() {
        return callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<String> getUrls() {
        return urls;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ParamType getParamType() {
        return paramType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public abstract RequestBuilder setTag(String tag);

    public abstract RequestBuilder setCache(boolean cache);

    public abstract RequestBuilder setType(int type);

    public abstract RequestBuilder setConnectTimeout(int connectTimeout);

    public abstract RequestBuilder setReadTimeout(int readTimeout);

    public abstract RequestBuilder setWriteTimeout(int writeTimeout);

    public abstract RequestBuilder setCallback(ResultParser callback);

    public abstract RequestBuilder setUrl(String url);

    // Only builders that accept several URLs override this.
    public RequestBuilder setUrls(List<String> urls) {
        // Returns null instead of this, so no further call may be chained after it on a builder
        // that keeps this default.
        return null;
    }

    public abstract RequestBuilder setHeaders(Map<String, String> headers);

    public abstract RequestBuilder setParamType(ParamType paramType);

    public abstract RequestBuilder setMediaType(MediaType mediaType);

    /**
     * Each subclass decides which concrete request its settings become.
     */
    public abstract NetRequest build();
}
