/*
 * Builds POST requests with the same fluent pattern as the GET builder: set* forms delegate to
 * with* forms that return this as PostRequestBuilder. Beyond the shared fields it adds a string
 * body and with* forms for paramType and media type. It also overrides setUrls so a list of URLs
 * can be stored. build passes the builder to UploadRequest.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequest;
import com.baidu.duer.net.request.UploadRequest;
import com.baidu.duer.net.result.ResultParser;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class PostRequestBuilder extends RequestBuilder {

    /**
     * Lives only on this subclass, so the request needs a PostRequestBuilder to read it through
     * getBody; it stays null until setBody.
     */
    protected String body;

    public PostRequestBuilder() {
        super();
    }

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

    @Override
    public RequestBuilder setParamType(ParamType paramType) {
        // Unlike the GET builder, this goes through a with* method so chains keep the POST type.
        return withParamType(paramType);
    }

    @Override
    public RequestBuilder setMediaType(MediaType mediaType) {
        return withMediaType(mediaType);
    }

    public PostRequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public NetRequest build() {
        // Every POST built here becomes an UploadRequest that reads its settings from this
        // builder.
        return new UploadRequest(this);
    }

    public PostRequestBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Replaces the base default, which returns null, so chaining after setUrls works here.
     */
    @Override
    public RequestBuilder setUrls(List<String> urls) {
        return withUrls(urls);
    }

    public PostRequestBuilder withType(int type) {
        this.type = type;
        return this;
    }

    public PostRequestBuilder withCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public PostRequestBuilder withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PostRequestBuilder withConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public PostRequestBuilder withReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public PostRequestBuilder withWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }


    @Override
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostRequestBuilder withParamType(ParamType paramType) {
        this.paramType = paramType;
        return this;
    }


    public PostRequestBuilder withMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }


    public PostRequestBuilder withCallback(ResultParser callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stored separately from url; both fields are kept and handed to the request as they are.
     */
    public PostRequestBuilder withUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the concrete type so the chain can continue with POST-only methods.
     */
    public PostRequestBuilder setBody(String body) {
        this.body = body;
        return this;
    }

}
