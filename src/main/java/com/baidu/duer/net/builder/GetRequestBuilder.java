/*
 * Builds GET requests fluently. Each abstract setter from RequestBuilder delegates to a with*
 * method, which stores the value in the inherited field and returns this typed as
 * GetRequestBuilder. Callers using with* therefore keep the subclass type through a chain. build
 * hands the builder to GetRequest.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.GetRequest;
import com.baidu.duer.net.request.NetRequest;
import com.baidu.duer.net.result.ResultParser;

import java.util.Map;

import okhttp3.MediaType;

public class GetRequestBuilder extends RequestBuilder {

    public GetRequestBuilder() {
        super();
    }

    /**
     * The set* forms return the base type; the with* forms below return GetRequestBuilder, so
     * chains can reach subclass-only methods.
     */
    @Override
    public RequestBuilder setTag(String tag) {
        return withTag(tag);
    }

    @Override
    public RequestBuilder setCache(boolean cache) {
        return withCache(cache);
    }

    @Override
    public RequestBuilder setType(int type) {
        return withType(type);
    }

    @Override
    public RequestBuilder setConnectTimeout(int connectTimeout) {
        return withConnectTimeout(connectTimeout);
    }

    @Override
    public RequestBuilder setReadTimeout(int readTimeout) {
        return withReadTimeout(readTimeout);
    }

    @Override
    public RequestBuilder setWriteTimeout(int writeTimeout) {
        return withWriteTimeout(writeTimeout);
    }

    @Override
    public RequestBuilder setCallback(ResultParser callback) {
        return withCallback(callback);
    }

    @Override
    public RequestBuilder setUrl(String url) {
        return withUrl(url);
    }

    /**
     * Assigned directly; unlike the POST builder, there is no withParamType here.
     */
    @Override
    public RequestBuilder setParamType(ParamType paramType) {
        this.paramType = paramType;
        return this;
    }

    /**
     * Stores the caller's map reference as is; it is not part of the base setter contract and
     * returns the concrete type.
     */
    public GetRequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public NetRequest build() {
        // Passes the builder itself, so GetRequest reads its settings through the getters.
        return new GetRequest(this);
    }

    public GetRequestBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public GetRequestBuilder withType(int type) {
        this.type = type;
        return this;
    }

    public GetRequestBuilder withCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public GetRequestBuilder withTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Overrides the base default of 10000 for this builder only.
     */
    public GetRequestBuilder withConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public GetRequestBuilder withReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public GetRequestBuilder withWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public GetRequestBuilder withCallback(ResultParser callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stores the map as given; null leaves the request without extra headers set here.
     */
    @Override
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public RequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
