/*
 * Base for requests that validate their parameters, get a call from the subclass's buildCall, and
 * report through a ResultCallbackAdapter or a returned ResultHolder. execute works through
 * callbacks: after checks on connectivity, URL and POST params, it can answer from CacheManager
 * first and then either stop or still go to the network. On a network success it parses the body
 * through the builder's callback and caches the result. getResult returns directly instead: it
 * serves cached text when present, otherwise reads, caches and parses the body, and returns null
 * on any exception.
 */
package com.baidu.duer.net.request;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.InflateException;

import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.builder.PostRequestBuilder;
import com.baidu.duer.net.builder.RequestBuilder;
import com.baidu.duer.net.cache.CacheManager;
import com.baidu.duer.net.config.NetConfig;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.net.util.NetUtils;
import com.baidu.duer.net.util.StackTraceUtils;
import com.zhy.http.okhttp.b_2;
import com.zhy.http.okhttp.e.h;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求的基类 公共的一些方法定在这儿
 *
 */
public abstract class BaseRequest implements NetRequest {

	/**
	 * The builder supplying URL, tag, headers, timeouts, cache flags and the parse callback; every
	 * callback report is labeled with its getType().
	 */
	protected RequestBuilder params = null;

	public BaseRequest(RequestBuilder params) {
		this.params = params;
		// Each construction passes the NetConfig defaults in milliseconds; the subclasses'
		// buildCall also applies the builder's own timeouts to each call.
		b_2.a().b(NetConfig.Timeouts.CONNECT_TIMEOUT,
				TimeUnit.MILLISECONDS);
		b_2.a().c(NetConfig.Timeouts.WRITE_TIMEOUT,
				TimeUnit.MILLISECONDS);
		b_2.a().a(NetConfig.Timeouts.READ_TIMEOUT,
				TimeUnit.MILLISECONDS);
	}

	@Override
	public void execute(final ResultCallbackAdapter callback) {
		// doBefore is reported even when the check fails, so a bad request yields doBefore,
		// doError and doAfter in that order, and no call is built.
		ErrorResult checkErrorResult = checkParams();
		callback.doBefore(params.getType());
		/**
		 * 对请求的参数进行校验，真要有问题了，就会失败，同时会回调 onError, onAfter
		 */
		if (checkErrorResult != ErrorResult.TYPE_RIGHT) {
			callback.doError(params.getType(), checkErrorResult.getCode(),
					checkErrorResult.getMsg());
			callback.doAfter(params.getType());
			return;
		}
		// One call serves both the cache and network paths; its c().b() value is the key for
		// loadAsync here and for saveObjectSafely after a network success.
		final h call = buildCall();
		if (params.isCache()) {
			com.zhy.http.okhttp.g.b.b("===============================cache url ============="
					+ call.c().b());
			// load from cache
			CacheManager.getInstance().loadAsync(params.getTag(),
					call.c().b(), new CacheManager.Callback2() {

						@Override
						public void onResult(Object result) {
							// A hit reports success flagged true, then doAfter; if isEnabled, the
							// network request still follows, so the callback can later get a
							// second success flagged false.
							if (result != null) {
								com.zhy.http.okhttp.g.b.b("=======cache url ============= data loaded from cache");
								callback.doSuccess(params.getType(), true,
										result);
								callback.doAfter(params.getType());
								if (params.isEnabled()) {
									com.zhy.http.okhttp.g.b.b("=======forceLoadAfterCache======");
									// force load after load from cache
									sendRequest(call, callback);
								} else {
									// cancel the request in queue
									call.e();
								}
							} else {
								// A null result covers both a missing and an expired entry, and
								// both go to the network.
								com.zhy.http.okhttp.g.b.b("=======cache data timeout ============= data loaded from net");
								sendRequest(call, callback);
							}
						}
					});
		} else {
			sendRequest(call, callback);
		}
	}

	private void sendRequest(final h call,
			final ResultCallbackAdapter callback) {
		call.b(new com.zhy.http.okhttp.b.b() {

			// Only this no-argument handler reports doAfter on the network path; the error and
			// data handlers below do not.
			@Override
			public void a() {
				super.a();
				callback.doAfter(params.getType());
			}

			@Override
			public Object a(Response response) throws Exception {

				// A null response or body yields null, which the data handler reports as a parse
				// error.
				if (response == null) {
					return null;
				}

				if (response.body() == null) {
					return null;
				}

				long arrivedTime = response.receivedResponseAtMillis();
				// The body can be read only once, so the single string is reused for logging and
				// parsing.
				String resultStr = response.body().string();
				if (NetManager.getInstance().isDebug()) {
					com.zhy.http.okhttp.g.b.b("===================start=========================");
					com.zhy.http.okhttp.g.b.b("okhttp:::+ request:::" + call.c().toString());
					com.zhy.http.okhttp.g.b.b("=================continue========================");
					com.zhy.http.okhttp.g.b.b("okhttp:::+ response:::" + resultStr);
					com.zhy.http.okhttp.g.b.b("====================end==========================");
				}
				// Without a parse callback, the raw string is the result and no arrival time is
				// reported.
				if (params.getCallback() == null) {
					// can't get generic type
					return resultStr;
				} else {
					// save arrived response time
					callback.arrivedResponseTime(arrivedTime);
					return params.getCallback().parse(resultStr);
				}
			}

			@Override
			public void a(Call failedCall, Exception exception) {
				// NetUtils maps the exception to an ErrorResult code and message.
				ErrorResult errorResult = NetUtils.toErrorResult(exception);
				callback.doError(params.getType(), errorResult.getCode(),
						errorResult.getMsg());
			}

			@Override
			public void a(Object data) {
				// Covers both an empty response and a parser that returned null.
				if (data == null) {
					callback.doError(params.getType(),
							ErrorResult.TYPE_PASE_ERROR.getCode(),
							ErrorResult.TYPE_PASE_ERROR.getMsg());
				} else {
					callback.doSuccess(params.getType(), false, data);
					// Only non-null data is cached, under the same key that loadAsync read.
					if (params.isCache()) {
						String cacheKey = call.c().b();
						CacheManager.getInstance().saveObjectSafely(cacheKey,
								data);
					}
				}
			}

			@Override
			public void a(float progress) {
				super.a(progress);
				// The cast truncates, so progress 0.375 reports 37 and 0.999 reports 99.
				callback.doProgress(params.getType(), (int) (progress * 100));
			}
		});
	}

	@Override
	public ResultHolder getResult() {
		// Each buildCall() builds a new call; this one only supplies the cache key.
		String realUrl = buildCall().c().b();
		ResultHolder holder = new ResultHolder();
		// With caching on and a cached entry present, no request is sent and success is set true.
		if (params.isCache() && CacheManager.getInstance().getString(realUrl) != null) {
			// The cached entry is returned as stored, without running the parse callback.
			holder.setData(CacheManager.getInstance().getString(realUrl));
			holder.setSuccess(true);
			return holder;
		} else {
			try {
				String resultStr = buildCall().d().body().string();
				if (NetManager.getInstance().isDebug()) {
					com.zhy.http.okhttp.g.b.b("===================start=========================");
					com.zhy.http.okhttp.g.b.b("okhttp:::+ request:::" + buildCall().c().toString());
					com.zhy.http.okhttp.g.b.b("=================continue========================");
					com.zhy.http.okhttp.g.b.b("okhttp:::+ response:::" + resultStr);
					com.zhy.http.okhttp.g.b.b("====================end==========================");
				}
				// An empty body returns a holder with no data and success never set.
				if (TextUtils.isEmpty(resultStr)) {
					return holder;
				} else {
					// The raw string, not the parsed object, is cached on this path.
					if (params.isCache()) {
						CacheManager.getInstance().saveObjectSafely(realUrl,
								(Object) resultStr);
					}
					holder.setData(resultStr);
				}
				if (params.getCallback() == null) {
					// can't get generic type
				} else {
					// When a parse callback exists, its object replaces the raw string in the
					// holder.
					Object object = params.getCallback().parse(resultStr);
					holder.setData(object);
				}
				// Only the cache branch calls setSuccess(true); a network result keeps the
				// holder's default.
				return holder;
			} catch (IOException e) {
				if (NetManager.getInstance().isDebug()) {
					Log.e("NetRequest", StackTraceUtils
							.getStackTraceString(e));
				}
			} catch (Exception e) {
				if (NetManager.getInstance().isDebug()) {
					Log.e("NetRequest", StackTraceUtils
							.getStackTraceString(e));
				}
			}
		}
		// Reached only after an exception, which is logged only in debug mode.
		return null;
	}

	/**
	 * Called once per execute and several times per getResult, each time building a fresh call
	 * from params.
	 */
	protected abstract h buildCall();

	@TargetApi(Build.VERSION_CODES.FROYO)
	private ErrorResult checkParams() {
		try {
			// The first failing check wins, so an offline device with a malformed URL reports
			// TYPE_NET_NOT_CONNECT; a SecurityException while checking becomes the permission
			// error.
			if(!NetUtils.isNetworkAvailable(NetManager.getInstance().getContext())){
				return ErrorResult.TYPE_NET_NOT_CONNECT;
			}
		} catch (SecurityException e) {
			return ErrorResult.TYPE_NET_STATUS_NOT_PERMISSION;
		}
		Matcher m = Patterns.WEB_URL.matcher(params.getUrl());
		if (!m.matches()) {
			return ErrorResult.TYPE_URL_INVALID;
		}
		// Only a null value from a PostRequestBuilder's getParams is rejected; any non-null value
		// passes, and other builders skip this check.
		if (params instanceof PostRequestBuilder){
			PostRequestBuilder _params = (PostRequestBuilder) this.params;
			if(_params.getParams()==null){
				return ErrorResult.TYPE_PARAM_EMPTY;
			}
		}
		return ErrorResult.TYPE_RIGHT;
	}

}
