/*
 * Builds the call from the builder's URL, tag, params and headers, then applies the builder's
 * write, connect and read timeouts; BaseRequest handles validation, caching and delivery of
 * results.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.RequestBuilder;
import com.zhy.http.okhttp.b_2;
import com.zhy.http.okhttp.e.h;

/**
 * 处理get请求的参数
 *
 */
public class GetRequest extends BaseRequest {

	public GetRequest(RequestBuilder params) {
		super(params);
	}

	@Override
	protected h buildCall() {
		h call = b_2.d().a(params.getUrl()).a((Object) params.getTag())
				.a(params.getParams()).b(params.getHeaders()).a()
				.c(params.getWriteTimeout()).a(params.getConnectTimeout())
				.b(params.getReadTimeout());
		return call;
	}
}
