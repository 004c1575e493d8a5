/*
 * Groups the account, authorization and device-list requests on BaseApi. Most methods build a
 * string parameter map and hand it, together with a BaseParser, to the asynchronous request
 * helpers, which deliver results through the caller's ResultCallbackAdapter. fetchLoggedInUser is
 * the one synchronous call and returns a ResultHolder instead of using a callback. fetchUserId
 * bypasses the helpers entirely: it builds its own OkHttp client and reports through an
 * IResponseWithParamCallback.
 */
package com.baidu.duer.smartmate.user.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.out.bean.DeviceListBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OAuthApi extends BaseApi {

    /**
     * 获取登录用户信息
     */
    public ResultHolder fetchLoggedInUser(Context context, String access_token) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        // This parser reads the flat user-info reply through EntryResponseDeserializer, so
        // error_code and error_msg end up in the status and the same object becomes the UserInfo.
        final BaseParser userInfoParser = new UserInfoParserFactory().createUserInfoParser();
        return syncRequestGet(context, "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser", params,
                userInfoParser);
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(Context context, ResultCallbackAdapter<DumiUserInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headerParams = new HashMap<>();
        requestGetWithHeader(context, null, Constants.URL_USER_GET_INFO, headerParams, params,
                new BaseParser(DumiUserInfo.class),
                callback);
    }

    /**
     * 根据授权结果来服务重定向说明
     */
    public void requestRedirect(Context context, String redirectUrl, String oauthCode, boolean isDebug, ResultCallbackAdapter callback) {
        Map<String, String> params = new HashMap<>();
        // The query is appended directly, so redirectUrl is expected to have no query of its own.
        // For example, code abc with isDebug true gives <redirectUrl>?code=abc&debug=1, and the
        // code is inserted as is.
        String formatUrl = redirectUrl + String.format("?code=%s&debug=%d", oauthCode, isDebug ? 1 : 0);
        requestGet(context,
                null,
                formatUrl,
                params,
                new BaseParser(Object.class),
                callback);
    }

    /**
     * 向服务器提交client_id
     */
    public void postClientId(Context context, String clientId, ResultCallbackAdapter callback) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        requestPostWithStrParam(context, Constants.URL_DEVICE_UNOAUTH, params, new BaseParser(Object.class), callback);
    }

    /**
     * 刷新授权列表
     */
    public void fetchOauthInfo(Context context, String oauthType, ResultCallbackAdapter<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oauth_type", oauthType);
        requestGet(context, Constants.URL_AUTHORIZED, params, new BaseParser(Object.class), callback);
    }

    @Deprecated
    public void getDeviceListJson(Context ctx, String[] deviceIds, ResultCallbackAdapter<JsonObject> callback) {
        // A null or empty id array is reported as TYPE_PARAM_EMPTY and no request is made. With a
        // null callback, the method simply returns.
        if (deviceIds == null || deviceIds.length == 0) {
            if (callback != null) {
                callback.doError(0, ErrorResult.TYPE_PARAM_EMPTY.getCode(), ErrorResult.TYPE_PARAM_EMPTY.getMsg());
            }
            return;
        }
        // The ids are joined with commas and the trailing comma is cut off; e.g. {"a","b"} gives
        // "a,b". The endsWith check always holds here, because each id is followed by a comma and
        // the array is known to be non-empty.
        StringBuffer stringBuffer = new StringBuffer();
        for(String id: deviceIds){
            stringBuffer.append(id).append(",");
        }
        String client_ids = stringBuffer.toString();
        if (client_ids.endsWith(",")) {
            client_ids = client_ids.substring(0, client_ids.length() - 1);
        }
        HashMap<String, String> headerParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", client_ids);
        requestGet(ctx,
                null,
                0,
                "https://assistant.example/saiya/device/list?no_app=1",
                params,
                headerParams,
                new BaseParser(JsonObject.class),
                false,
                callback);
    }

    /**
     * 设备列表
     * @param ctx
     * @param deviceIds
     * @param callback
     */
    public void getDeviceList(Context ctx, String[] deviceIds, ResultCallbackAdapter<DeviceListBean> callback) {
        if (deviceIds == null || deviceIds.length == 0) {
            if (callback != null) {
                callback.doError(0, ErrorResult.TYPE_PARAM_EMPTY.getCode(), ErrorResult.TYPE_PARAM_EMPTY.getMsg());
            }
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for(String id: deviceIds){
            stringBuffer.append(id).append(",");
        }
        String client_ids = stringBuffer.toString();
        if (client_ids.endsWith(",")) {
            client_ids = client_ids.substring(0, client_ids.length() - 1);
        }
        HashMap<String, String> headerParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", client_ids);
        // This sends the same request as getDeviceListJson; only the parser differs, mapping the
        // body to DeviceListBean instead of a raw JsonObject.
        requestGet(ctx,
                null,
                0,
                "https://assistant.example/saiya/device/list?no_app=1",
                params,
                headerParams,
                new BaseParser(DeviceListBean.class),
                false,
                callback);
    }

    /**
     * Returns at once when callback is null, because every outcome is reported only through it.
     */
    public void fetchUserId(String accessToken, final IResponseWithParamCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // A fresh client is built for each call, with 5-second connect, write and read timeouts,
        // no retry on connection failure, and HostSetting's interceptor added.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(HostSetting.interceptor())
                .build();
        Request request = new Request.Builder()
                .url(Constants.URL_USER_GET_INFO)
                .header("authorization", "Bearer " + accessToken)
                .build();
        // 日志中不输出授权令牌
        String headers = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLog.warn(OAuthApi.class, "ServerStatus Request: " + headers);
        // OkHttp runs both of the methods below on its own background thread, so the callback is
        // not invoked on the calling thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures and the parse failures below are reported the same way, as code
                // 5004 with an empty message, so a caller cannot tell them apart.
                callback.onError(5004L, "");}
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read as text, and the user id comes from data.user_id; e.g.
                // {"data":{"user_id":"42"}} yields "42". A missing data object or user_id throws
                // and ends in the 5004 error.
                final String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String userId = dataObject.getString("user_id");
                    callback.onSuccess(userId);
                } catch (Exception e) {
                    callback.onError(5004L, "");
                }
            }
        });
    }
}
