/*
 * Builds the call for a PostRequestBuilder in one of two ways, chosen by its ParamType. The string
 * type sends the builder's body with its media type, params and headers. Any other type attaches
 * each listed file that exists on disk, along with params and headers. Both paths then apply the
 * builder's write, connect and read timeouts, and BaseRequest runs the rest.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.PostRequestBuilder;
import com.baidu.duer.net.builder.RequestBuilder;
import com.baidu.duer.net.config.ParamType;
import com.zhy.http.okhttp.a.g;
import com.zhy.http.okhttp.b_2;
import com.zhy.http.okhttp.e.h;

import java.io.File;

/**
 * 处理文件上传，并按paramType的类型处理post请求
 *
 */
public class UploadRequest extends BaseRequest {

	public UploadRequest(RequestBuilder params) {
		super(params);
	}

	@Override
	protected h buildCall() {
		// Any builder other than a PostRequestBuilder throws ClassCastException here.
		PostRequestBuilder _params = (PostRequestBuilder) params;
		ParamType paramType = params.getParamType();
		if (ParamType.string.equals(paramType)) {
			h call = b_2.e().a(
					_params.getUrl()).a((Object) _params.getTag())
					.b(_params.getParams()).a(_params.getHeaders())
					.c(_params.getBody()).b(_params.getMediaType())
					.a().c(params.getWriteTimeout())
					.a(params.getConnectTimeout())
					.b(params.getReadTimeout());
			return call;
		} else {
			g builder1 = b_2
					.g();
			// 逐个添加存在的文件
			if (_params.getUrls()!=null&&_params.getUrls().size() > 0) {
				for (String urlStr : _params.getUrls()) {
					File file = new File(urlStr);
					if (file.exists()) {
						// Every file is passed with the same fixed key "mFile" and its own file
						// name.
						builder1.a("mFile",
								file.getName(), file);
					}
				}
			}
			h call = builder1
					.a(params.getUrl()).a((Object) params.getTag())
					.a(_params.getParams()).b(_params.getHeaders()).a()
					.c(params.getWriteTimeout())
					.a(params.getConnectTimeout())
					.b(params.getReadTimeout());
			return call;
		}
	}

}
