package com.baidu.duer.libcore.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.util.DeviceInfo2;
import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.net.result.ResultParser;
import com.zhy.http.okhttp.cookie.store.a;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 用来管理网络接口的公共类
 * <p>
 * 所有 Api 继承此类
 * <p>
 * 统一使用 {@link BaseApi#initialize(Context, a)}初始化网络
 * <p>
 * 使用NetManager
 * <p>
 * 请求时会自动添加统计参数
 * <p>
 */
public abstract class BaseApi {

    /**
     * BDUSS过期回调
     */
    public static IBdussExpiredCallback mBdussExpiredCallback;

    /**
     * 初始化
     *
     * @param context     上下文
     * @param cookieStore cookie存储
     */
    public static void initialize(Context context, a cookieStore) {
        // The callback is held in a static field. It is set only when the context implements
        // IBdussExpiredCallback. A later call with a different context leaves any earlier callback
        // in place.
        if (context instanceof IBdussExpiredCallback) { // 检测context是否允许bduss过期相关回调
            mBdussExpiredCallback = (IBdussExpiredCallback) context;
        }
        // 初始化网络模块
        NetManager.getInstance().init(context, cookieStore); // 初始化网络请求
        // Debug mode for the network module follows what DebugConfig2 reports.
        NetManager.getInstance().setDebug(DebugConfig2.isDebug());
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestGet(Context context, String url, Map<String, String> params, ResultParser parser,
                              ResultCallbackAdapter cb) {
        // Defaults to no second-level cache. The remaining overloads below fill in the other
        // defaults.
        requestGet(context, url, params, parser, false, cb);
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @param useL2   使用二级缓存
     * @param cb      回调
     */
    protected void requestGet(Context context, String url, Map<String, String> params, ResultParser parser,
                              boolean useL2, ResultCallbackAdapter cb) {
        // The tag is null and the id is 0. A non-null context replaces the tag with its hash code,
        // so the page can still cancel the request.
        requestGet(context, null, 0, url, params, null, parser, useL2, cb);
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestGetWithHeader(Context context, String url, Map<String, String> params,
                                        Map<String, String> header, ResultParser parser, ResultCallbackAdapter cb) {
        // Same as the plain GET, but with caller headers. The header map is passed through
        // unchanged here: no Content-Type is added for GET.
        requestGetWithHeader(context, url, params, header, parser, false, cb);
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param useL2   使用二级缓存
     * @param cb      回调
     */
    protected void requestGetWithHeader(Context context, String url, Map<String, String> params,
                                        Map<String, String> header, ResultParser parser, boolean useL2, ResultCallbackAdapter cb) {
        requestGet(context, null, 0, url, params, header, parser, useL2, cb);
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestGet(Context context, String tag, String url, Map<String, String> params, ResultParser parser,
                              ResultCallbackAdapter cb) {
        requestGet(context, tag, 0, url, params, null, parser, false, cb);
    }

    /**
     * GET请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestGetWithHeader(Context context, String tag, String url, Map<String, String> params,
                                        Map<String, String> header, ResultParser parser, ResultCallbackAdapter cb) {
        requestGet(context, tag, 0, url, params, header, parser, false, cb);
    }

    /**
     * Get请求 - 同步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder syncRequestGet(Context context, String url, Map<String, String> params, ResultParser parser) {
        return syncRequestGetWithHeader(context, url, params, null, parser);
    }

    /**
     * GET请求 - 同步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder syncRequestGetWithHeader(Context context, String url, Map<String, String> params,
                                                    Map<String, String> header, ResultParser parser) {
        return syncRequestGetWithHeader(context, null, url, params, header, parser);
    }

    /**
     * GET请求 - 同步
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder syncRequestGetWithHeader(Context context, String tag, String url, Map<String, String> params,
                                                    Map<String, String> header, ResultParser parser) {
        return requestSyncGet(context, tag, 0, url, params, header, parser);
    }

    /**
     * Post请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String url, Map<String, String> params, ResultParser parser,
                               ResultCallbackAdapter cb) {
        // A null header means no Content-Type is set, so the form body is sent with whatever media
        // type NetManager defaults to.
        requestPost(context, null, 0, url, params, null, ParamType.form, parser, cb);
    }

    /**
     * Post请求 - 异步
     * <p>
     * 参数转化为String格式
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPostWithStrParam(Context context, String url, Map<String, String> params,
                                           ResultParser parser, ResultCallbackAdapter cb) {
        // ParamType.string asks NetManager to send the params as a string body instead of form
        // fields.
        requestPost(context, null, 0, url, params, null, ParamType.string, parser, cb);
    }

    /**
     * Post请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String url, Map<String, String> params, Map<String, String> header,
                               ResultParser parser, ResultCallbackAdapter cb) {
        // Even this form post goes through getHeaderMap. It therefore carries the JSON
        // Content-Type, which requestPost parses into the body media type.
        requestPost(context, null, 0, url, params, getHeaderMap(header), ParamType.form, parser, cb);
    }

    /**
     * Post请求 - 异步
     * <p>
     * 参数转化为String格式
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPostWithStrParam(Context context, String url, Map<String, String> params,
                                           Map<String, String> header, ResultParser parser, ResultCallbackAdapter cb) {
        requestPost(context, null, 0, url, params, getHeaderMap(header), ParamType.string, parser, cb);
    }

    /**
     * Post请求 - 异步
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String tag, String url, Map<String, String> params,
                               Map<String, String> header, ResultParser parser, ResultCallbackAdapter cb) {
        requestPost(context, tag, 0, url, params, getHeaderMap(header), ParamType.form, parser, cb);
    }

    /**
     * Post请求 - 异步
     * <p>
     * 参数转化为String格式
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPostWithStrParam(Context context, String tag, String url, Map<String, String> params,
                                           Map<String, String> header, ResultParser parser, ResultCallbackAdapter cb) {
        requestPost(context, tag, 0, url, params, getHeaderMap(header), ParamType.string, parser, cb);
    }

    /**
     * Post请求 - 同步
     * <p>
     * 参数转化为String格式
     *
     * @param context 上下文 不可为空
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder syncRequestPostWithStrParam(Context context, String url, Map<String, String> params,
                                                       Map<String, String> header, ResultParser parser) {
        // getHeaderMap runs again in the next overload on the same map. Putting the same key twice
        // leaves a single entry.
        return syncRequestPostWithStrParam(context, null, url, params, getHeaderMap(header), parser);
    }

    /**
     * Post请求 - 同步
     * <p>
     * 参数转化为String格式
     *
     * @param context 上下文 不可为空
     * @param tag     标记
     * @param url     链接
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder syncRequestPostWithStrParam(Context context, String tag, String url,
                                                       Map<String, String> params, Map<String, String> header, ResultParser parser) {
        return requestSyncPost(context, tag, 0, url, params, getHeaderMap(header), ParamType.string, parser);
    }

    /**
     * 获取Header map，并设置Content-Type
     *
     * @param header header
     * @return Map<String, String>
     */
    private Map<String, String> getHeaderMap(Map<String, String> header) {
        // A null header becomes a fresh map. A non-null map is the caller's own map and is
        // modified in place.
        if (header == null) {
            header = new HashMap<>();
        }
        // Any Content-Type the caller already set is overwritten with this value.
        header.put("Content-Type", "application/json;charset=utf-8");
        return header;
    }

    /**
     * 普通GET请求
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @param useL2   使用二级缓存
     * @param cb      回调
     */
    protected void requestGet(Context context, String tag, int id, String url, Map<String, String> params,
                              Map<String, String> header, ResultParser parser, boolean useL2,
                              ResultCallbackAdapter cb) {
        // Outside debug builds a failed check throws nothing and only returns from checkParam, so
        // this method goes on to send the request.
        checkParam(context, url, params);
        // Mutates the caller's params map, so these keys go out with every request and replace any
        // caller values of the same name.
        addParamsForStatics(context, params);
        // A non-null context takes precedence over the tag argument. cancelTask(Context) builds
        // the same hash-code string, so the two must stay in step.
        NetManager.get().withUrl(url)
                .withTag(context != null ? context.hashCode() + "" : tag).withType(id).withCallback(parser).withCache(useL2).setParams(params)
                .setHeaders(header)
                .build().execute(getNetResultCallBack(cb));
    }

    /**
     * 同步GET请求
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param params  参数
     * @param header  header
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder requestSyncGet(Context context, String tag, int id, String url, Map<String, String> params,
                                          Map<String, String> header, ResultParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        return NetManager.get().withUrl(url)
                .withTag(context != null ? context.hashCode() + "" : tag).withType(id).withCallback(parser).setParams(params)
                .setHeaders(header)
                .build().getResult();
    }

    /**
     * 普通Post请求
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param params  参数
     * @param header  头信息
     * @param type    表单类型
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String tag, int id, String url, Map<String, String> params,
                               Map<String, String> header, ParamType type, ResultParser parser, ResultCallbackAdapter cb) {
        requestPost(context, tag, id, url, params, null, header, type, parser, cb);
    }

    /**
     * 请求POST请求 , 请求内容为String
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param body    内容
     * @param header  头
     * @param type    表单类型
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String tag, int id, String url, String body,
                               Map<String, String> header, ParamType type, ResultParser parser, ResultCallbackAdapter cb) {
        requestPost(context, tag, id, url, null, body, header, type, parser, cb);
    }

    /**
     * 请求POST请求
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param params  参数
     * @param body    内容
     * @param header  头
     * @param type    表单类型
     * @param parser  解析器
     * @param cb      回调
     */
    protected void requestPost(Context context, String tag, int id, String url, Map<String, String> params, String body,
                               Map<String, String> header, ParamType type, ResultParser parser, ResultCallbackAdapter cb) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        // mediatype
        MediaType mediaType = null;
        // The media type comes only from the header map. With no Content-Type header it stays null
        // and the builder's default applies.
        if (header != null && header.containsKey("Content-Type")) {
            mediaType = MediaType.parse(header.get("Content-Type"));
        }
        // builder
        NetManager.post().withUrl(url).setBody(body).withTag(context != null ? context.hashCode() + "" : tag)
                .withType(id).withCallback(parser).setParams(params).withParamType(type).withMediaType(mediaType).setHeaders(header)
                .build().execute(getNetResultCallBack(cb));
    }

    /**
     * 同步请求POST请求
     *
     * @param context 上下文
     * @param tag     标识
     * @param id      标识
     * @param url     访问地址
     * @param params  参数
     * @param header  头
     * @param type    表单类型
     * @param parser  解析器
     * @return ResultHolder
     */
    protected ResultHolder requestSyncPost(Context context, String tag, int id, String url,
                                           Map<String, String> params, Map<String, String> header, ParamType type, ResultParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        // mediatype
        MediaType mediaType = null;
        if (header != null && header.containsKey("Content-Type")) {
            mediaType = MediaType.parse(header.get("Content-Type"));
        }
        // builder
        return NetManager.post().withUrl(url).withTag(context != null ? context.hashCode() + "" : tag)
                .withType(id).withCallback(parser).setParams(params).withMediaType(mediaType).withParamType(type).setHeaders(header)
                .build().getResult();
    }

    /**
     * Raw types are used because the wrapped callback is untyped while the inner adapter is typed
     * to IResponse.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ResultCallbackAdapter getNetResultCallBack(final ResultCallbackAdapter callBack) {
        // This wraps the caller's callback so that a server-side error status is reported as
        // doError instead of doSuccess. Every forward tolerates a null callback.
        return new ResultCallbackAdapter<IResponse>() {
            @Override
            public void doBefore(int id) {
                if (callBack != null) {
                    callBack.doBefore(id);
                }
            }

            @Override
            public void doSuccess(int id, boolean isCache, IResponse bean) {
                // A status code of 0 means success. A missing status is also treated as success.
                // Any other code is reported through doError with the server's message, and
                // doSuccess is not called.
                Status netStatus = bean.getStatus();
                // 网络层成功, 但是实际数据是error时候触发
                if (netStatus != null && netStatus.getCode() != 0) {
                    if (callBack != null) {
                        callBack.doError(id, netStatus.getCode(), netStatus.getMsg());
                    }

                    // Bduss过期处理
                    if (netStatus.getCode() == 2
                            && mBdussExpiredCallback != null) {
                        // Code 2 additionally notifies the global BDUSS-expired callback. This
                        // happens after the caller's doError, and only if initialize found a
                        // context that implements the interface.
                        mBdussExpiredCallback.bdussHasExpired(netStatus.getCode(), netStatus.getMsg());
                    }

                    // Returning here keeps an error response from also reaching doSuccess.
                    return;
                }
                if (callBack != null) {
                    // The caller receives the unwrapped target object, not the IResponse envelope.
                    callBack.doSuccess(id, isCache, bean.getTarget());
                }
            }

            @Override
            public void doError(int id, int errorCode, String msg) {
                if (callBack != null) {
                    callBack.doError(id, errorCode, msg);
                }
            }

            @Override
            public void doAfter(int id) {
                if (callBack != null) {
                    callBack.doAfter(id);
                }
            }
        };
    }

    /**
     * In debug builds any invalid argument throws an Error, so it fails loudly during development.
     * Checks run in order (context, then url, then params), and only the first failure is
     * reported.
     */
    private void checkParam(Context context, String url, Map<String, String> params) {
        if (context == null) {
            if (DebugConfig2.isDebug()) {
                throw new Error("context can not be null");
            }
            return;
        }
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(url)) {
            if (DebugConfig2.isDebug()) {
                throw new Error("url can not be null");
            }
            return;
        }

        // A null params map is rejected because addParamsForStatics needs a map to write the
        // statistics keys into.
        if (params == null) {
            if (DebugConfig2.isDebug()) {
                throw new Error("param can not be null");
            }
            return;
        }
    }

    /**
     * 取消所在页面的所有任务
     *
     * @param context context
     */
    public void cancelTask(Context context) {
        if (context == null) {
            return;
        }
        // Cancels by the context hash-code tag assigned when the requests were built. Requests
        // sent with a null context used the explicit tag instead and are not affected.
        NetManager.getInstance().cancel(context.hashCode() + "");
    }

    /**
     * 取消tag标签的任务
     *
     * @param tag tag
     */
    public void cancelTask(String tag) {
        // Use this for requests that were sent with a null context and an explicit tag.
        NetManager.getInstance().cancel(tag);
    }

    /**
     * 为统计需要添加的参数
     *
     * @param context context
     * @param params  params 参数
     */
    protected void addParamsForStatics(Context context, Map<String, String> params) {
        // A null map is skipped silently. Otherwise the version and OS keys are written into the
        // caller's map.
        if (params != null) {
            params.put("app_version", DeviceInfo2.getAppVersionName(context)); // 应用版本
            params.put("operation_system", "android"); // 操作系统
        }
    }
}
