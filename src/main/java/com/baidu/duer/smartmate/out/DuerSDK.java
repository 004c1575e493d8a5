/*
 * Static entry point that a host app calls to drive the SDK. Most methods either forward to the
 * shared DuerApp instance, or build a fresh API helper for the call and turn its
 * ResultCallbackAdapter results into calls on the caller's IResponseCallback or
 * IResponseWithParamCallback. Many methods first check isLogin, and without a stored BDUSS they
 * return quietly or show a toast. Passport login and token issuing are reached by reflection.
 * storeAuthToken posts through its own OkHttp client and hands results back to the main thread
 * through the shared handler.
 */
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.config.HostSetting;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.res.R;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.SapiCallbackProxy;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.extension.api.SmartHomeApi;
import com.baidu.duer.smartmate.extension.bean.SkillStoreType;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceDeleteResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListResponse;
import com.baidu.duer.smartmate.extension.ui.DialogFlowWebFragment;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.home.bean.AppInfo;
import com.baidu.duer.smartmate.home.bean.DirectiveBean;
import com.baidu.duer.smartmate.location.api.LocationApi;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.music.api.MusicApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.bean.DeviceListBean;
import com.baidu.duer.smartmate.out.bean.ProductInfo;
import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.unicast.api.UnicastTagApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.baidu.duer.smartmate.unicast.bean.UnicastType;
import com.baidu.duer.smartmate.user.api.OAuthApi;
import com.baidu.duer.smartmate.user.passport.PassportLoginDialog;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@NotProguard
public class DuerSDK {
    /**
     * Handler bound to the main looper, created when the class loads. The two callback helpers at
     * the end post through it, so storeAuthToken's OkHttp results, which arrive on a background
     * thread, reach the caller on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every member is static, so the class is never instantiated.
     */
    private DuerSDK() {

    }

    /**
     * 初始化SDK
     *
     * @param application
     */
    public static void initialize(final Application application) {
        // All setup is handed to the DuerApp singleton; the application is its only input.
        DuerApp.getInstance().init(application);
    }

    /**
     * 反初始化SDK
     *
     * @param application
     */
    public static void uninitialize(final Application application) {
        // Only pauses the DuerApp singleton; the application argument is not used here.
        DuerApp.getInstance().pause();
    }

    /**
     * 设置登录适配器
     *
     * @param loginAdaptor 必填
     */
    public static void setLoginAdaptor(final ILoginAdaptor loginAdaptor) {
        // The adaptor is stored on DuerApp and read back by openBaiduOauth, which will not start
        // the flow without one.
        DuerApp.getInstance().setLoginAdaptor(loginAdaptor);
    }

    /**
     * 跳转到百度oauth授权页面
     *
     * @param activity 必填
     * @param param    必填
     */
    public static void openBaiduOauth(final Activity activity, final OauthParam param) {

        // The adaptor is checked before the activity, so a missing adaptor is reported by toast
        // even when the other arguments are also bad.
        ILoginAdaptor loginAdaptor = DuerApp.getInstance().getLoginAdaptor();
        if (loginAdaptor == null) {
            ToastUtils.showWarningToast(activity,
                    R.string.oauth_need_iloginadaptor);
            return;
        }

        // A null activity returns silently; neither the adaptor nor any callback hears about it.
        if (activity == null) {
            return;
        }

        // A null or empty param is reported to the adaptor's onLoginError with code 2001 instead
        // of being thrown.
        if (param == null || param.isParamEmpty()) {
            loginAdaptor.onLoginError(2001L, "oauth param is illegal");
            return;
        }

        // Reached only with an adaptor, an activity and a non-empty param.
        DuerApp.getInstance().login(activity, param);
    }

    /**
     * 关闭百度oauth授权页面
     */
    public static void closeBaiduOauth() {
        DuerApp.getInstance().cancelOauth();
    }

    /**
     * 登录百度账号
     *
     * @param activity 必填
     * @param callback 必填
     */
    public static void login(final Activity activity, final ILoginCallback callback) {
        // A null activity returns without calling the callback.
        if (activity == null) {
            return;
        }

        // While a BDUSS is stored, a second login attempt shows the multi_login toast instead of
        // opening the dialog.
        if (isLogin()) {
            ToastUtils.showWarningToast(activity, R.string.multi_login);
            return;
        }

        // The dialog receives the callback, so login results come from PassportLoginDialog rather
        // than from this method.
        PassportLoginDialog dialog = new PassportLoginDialog(activity, callback);
        dialog.show();
    }

    /**
     * 第三方应用直接调用百度接口进行oauth进行百度授权操作
     *
     * @param context      必填
     * @param thirdPartyId
     * @param clientId     必填
     * @param isSandBox    必填
     * @param callback     选填
     */
    @Deprecated
    public static void thirdOauthToBaidu(Context context, String thirdPartyId, String clientId, boolean isSandBox, final IResponseCallback callback) {
        // Deprecated form that supplies Constants.URL_AUTH as the authorization address.
        thirdOauthToBaidu(context, thirdPartyId, Constants.URL_AUTH, clientId, isSandBox, callback);
    }

    /**
     * Requires a stored BDUSS; without one it logs, shows a toast and returns without ever
     * invoking the callback.
     */
    public static void thirdOauthToBaidu(Context context, String thirdPartyId, String authUrl, String clientId, boolean isSandBox, final IResponseCallback callback) {
        //必走登录
        if (!isLogin()) {
            ConsoleLog.verbose(DuerSDK.class, "please login first!");
            ToastUtils.showWarningToast(context, "please login baidu first!");
            return;
        }

        OAuthApi oAuthApi = new OAuthApi();
        // doSuccess maps to onSuccess and doError to onError with the response code and message.
        // With a null callback, both branches do nothing.
        oAuthApi.requestRedirect(context, authUrl, clientId, isSandBox, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, Object result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (callback != null) {
                    callback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 检测是否是百度oauth授权
     *
     * @param context  必填
     * @param clientId 必填
     * @param callback 必填
     */
    public static void isOauthedToBaidu(Context context, String clientId, final IResponseCallback callback) {
        // Unlike thirdOauthToBaidu, no login check comes before this request. The fetched oauth
        // info is discarded, and only success or failure is forwarded.
        OAuthApi oAuthApi = new OAuthApi();
        oAuthApi.fetchOauthInfo(context, clientId, new ResultCallbackAdapter<Object>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (callback != null) {
                    callback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * Most login gates in this class go through here, so login state means whatever
     * DuerApp.hasBduss reports.
     */
    public static boolean isLogin() {
        return DuerApp.getInstance().hasBduss();
    }

    /**
     * sdk 登出
     *
     * @param activity
     * @param callback
     */
    public static void logout(Context activity, LogoutAccountCallback callback) {
        // onComplete fires right after DuerApp.logout returns. The activity argument is not used.
        DuerApp.getInstance().logout();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 第三方应用直接调用百度接口取消百度授权
     *
     * @param context  必填
     * @param clientId
     * @param callback
     */
    public static void unoauth(Context context, String clientId, final IResponseCallback callback) {
        //必走登录
        if (!isLogin()) {
            ConsoleLog.verbose(DuerSDK.class, "please login first!");
            ToastUtils.showWarningToast(context, "please login baidu first!");
            return;
        }

        // Per the method's doc, posting the client id withdraws the authorization. Results reach
        // the callback the same way as in thirdOauthToBaidu.
        OAuthApi oAuthApi = new OAuthApi();
        oAuthApi.postClientId(context, clientId, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache,
                                  final Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode,
                                final String failMessage) {
                if (callback != null) {
                    callback.onError(responseCode, failMessage);
                }
            }
        });
    }

    @Deprecated
    public static void unOauthFromBaidu(Context context, String clientId, final IResponseCallback callback) {
        // Deprecated alias that forwards unchanged to unoauth.
        unoauth(context, clientId, callback);
    }

    public static void setAccessToken(String accessToken) {
        // Stores the token through saveBduss and reports nothing. The two-argument overload uses
        // saveBdussAndVerify and answers through a callback instead.
        DuerApp.getInstance().saveBduss(accessToken);
    }

    /**
     * 设置accessToken
     *
     * @param accessToken
     */
    public static void setAccessToken(String accessToken, final IResponseCallback callback) {
        // A null callback returns before anything is saved.
        if (callback == null) {
            return;
        }

        DuerApp.getInstance().saveBdussAndVerify(accessToken, callback);
    }

    /**
     * 获取当前登录的百度账号，异步获取
     *
     * @param context     必填
     * @param getUserInfo 必填
     */
    public static void asyncGetCurrentBaiduUserInfo(Context context, final IResponseWithParamCallback<BaiduUserInfo> getUserInfo) {

        // Both guards return silently, so a caller who is not logged in never hears back. The user
        // info arrives only through DuerApp.getBaiduUserInfo.
        if (!isLogin()) {
            return;
        }

        if (getUserInfo == null) {
            return;
        }

        DuerApp.getInstance().getBaiduUserInfo(getUserInfo);
    }

    /**
     * 获取当前登录的百度账号，异步获取
     *
     * @param context
     * @param getUserInfo 必填
     */
    @Deprecated
    public static void asyncGetCurrentBaiduUserInfo(Context context, final IGetBaiduUserInfoCallback getUserInfo) {

        // Same guards as the generic overload; only the callback type differs.
        if (!isLogin()) {
            return;
        }

        if (getUserInfo == null) {
            return;
        }

        DuerApp.getInstance().getBaiduUserInfo(getUserInfo);
    }

    /**
     * 根据client_id列表获取设备列表,旧接口不推荐使用，因为返回了一段JsonObject内容给客户端。已经废弃。
     *
     * @param context
     * @param clientIds
     * @param callback
     */
    @Deprecated
    public static void getDeviceListByClientId(final Context context, final String[] clientIds, final IDuerListRespCallback callback) {
        OAuthApi oauthApi = new OAuthApi();
        // The JsonObject is passed on in its string form. A null body on success produces no
        // callback at all.
        oauthApi.getDeviceListJson(context, clientIds, new ResultCallbackAdapter<JsonObject>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache,
                                  final JsonObject jsonObject) {
                if (callback != null) {
                    if (jsonObject != null) {
                        callback.onSuccess(jsonObject.toString());
                    }
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode,
                                final String failMessage) {
                if (callback != null) {
                    callback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 根据client_id列表获取设备列表
     *
     * @param context
     * @param clientIds 必填
     * @param callback
     */
    public static void getDeviceListByClientId(final Context context, final String[] clientIds, final IResponseWithParamCallback<List<DeviceBean>> callback) {
        OAuthApi oauthApi = new OAuthApi();
        // Success delivers only the list from DeviceListBean. As in the JSON variant, a null bean
        // skips the callback.
        oauthApi.getDeviceList(context, clientIds, new ResultCallbackAdapter<DeviceListBean>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache,
                                  final DeviceListBean deviceListBean) {
                if (callback != null) {
                    if (deviceListBean != null) {
                        callback.onSuccess(deviceListBean.getList());
                    }
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode,
                                final String failMessage) {
                if (callback != null) {
                    callback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 获取设备相关接口实例，同一deviceType复用已有实例
     *
     * @param deviceType     必填
     * @param deviceUniqueId 必填
     */
    public static DuerDevice getDuerDevice(@NonNull String deviceType,
                                           @NonNull String deviceUniqueId) {
        // The @NonNull hints are not enforced at run time, so this check is what turns null input
        // into a null return.
        if (deviceType == null || deviceUniqueId == null) {
            return null;
        }

        // Devices are looked up by deviceType alone. Example: getDuerDevice("A", "1") followed by
        // getDuerDevice("A", "2") returns the same instance both times, the one constructed with
        // "1".
        DuerDevice device = DuerApp.getInstance().getProxyController().getDevice(deviceType);
        if (device == null) {
            // A new device is registered with the proxy controller, so later calls for the same
            // type find it.
            device = new DuerDevice(deviceType, deviceUniqueId);
            DuerApp.getInstance().getProxyController().addDevice(device);
        }

        return device;
    }

    /**
     * 获取WebViewFragment实例
     *
     * @param type 必填
     * @return
     */
    public static WebViewFragment getDuerWebViewFragment(WebType type, Activity activity) {
        // Delegates with a null device.
        return getDuerWebViewFragment(type, activity, null);
    }

    /**
     * 获取H5
     *
     * @param type       类型 WebType. 必填
     * @param deviceType 选填
     * @return
     */
    public static WebViewFragment getDuerWebViewFragment(WebType type, Activity activity, DuerDevice deviceType) {
        // The fragment is refused only when both hasBduss and DuerApp.isLogin are false. In that
        // case the method logs, shows a toast and returns null.
        if (!isLogin()) {
            if (!DuerApp.getInstance().isLogin()) {
                ConsoleLog.verbose(DuerSDK.class, "please login or set accessToken");
                ToastUtils.showWarningToast(activity, "please login or set accessToken");
                return null;
            }
        }
        // CHAT_FLOW gets a DialogFlowWebFragment, and every other WebType opens its url in a plain
        // WebViewFragment. A null type throws NullPointerException here, because switching on a
        // null enum does.
        switch (type) {
            case CHAT_FLOW:
                return DialogFlowWebFragment.newInstance(type.getUrl(), deviceType);
            default:
                return WebViewFragment.newInstance(type.getUrl(), deviceType);
        }

    }

    /**
     * 获取WebViewFragment实例
     *
     * @param type 必填
     * @return
     */
    public static WebViewFragment getSkillStoreWebViewFragment(SkillStoreType type, Activity activity) {
        // Same two-source login gate as getDuerWebViewFragment. It runs before the null-type
        // check, so the toast can appear even when type is null.
        if (!isLogin()) {
            if (!DuerApp.getInstance().isLogin()) {
                ConsoleLog.verbose(DuerSDK.class, "please login or set accessToken");
                ToastUtils.showWarningToast(activity, "please login or set accessToken");
                return null;
            }
        }
        if (type == null) {
            return null;
        }
        // No device is passed, unlike the general fragment getter.
        return WebViewFragment.newInstance(type.getUrl());
    }

    /**
     * 获取煎蛋页面
     *
     * @param type   必填
     * @param device 选填
     * @return
     */
    public static WebViewFragment getUnicastFragment(UnicastType type, DuerDevice device) {
        // There is no login check here, unlike the other fragment getters; only a null type is
        // rejected.
        if (type == null) {
            return null;
        }
        return WebViewFragment.newInstance(type.getUrl(), device);
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public static String getDuerSDKVersion() {
        return Constants.getSdkVersion();
    }

    /**
     * 获取产品信息
     *
     * @param context       必填
     * @param deviceType    必填
     * @param productStatus 必填
     */
    public static void getProductInfo(final Context context, String deviceType, final IResponseWithParamCallback<ProductInfo> productStatus) {
        // Neither context nor deviceType is checked. The ProductInfo from DeviceApi is passed on
        // unchanged, even when it is null.
        DeviceApi deviceApi = new DeviceApi();
        deviceApi.getProductInfo(context, deviceType, new ResultCallbackAdapter<ProductInfo>() {

            @Override
            public void doSuccess(final int requestId, final boolean fromCache,
                                  final ProductInfo productInfo) {

                if (productStatus != null) {
                    productStatus.onSuccess(productInfo);
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode,
                                final String failMessage) {
                if (productStatus != null) {
                    productStatus.onError(responseCode, failMessage);
                }
            }

        });
    }


    /**
     * 获取产品类型精细信息
     *
     * @param context
     * @param clientId 开发者后台申请的client_id
     * @param appInfo
     */
    @Deprecated
    public static void getAppInfo(Context context, String clientId, final IResponseWithParamCallback<AppInfo> appInfo) {
        // Same pass-through pattern as getProductInfo, keyed by clientId.
        DeviceApi deviceApi = new DeviceApi();
        deviceApi.getAppInfo(context, clientId, new ResultCallbackAdapter<AppInfo>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, AppInfo appInfoBean) {
                if (appInfo != null) {
                    appInfo.onSuccess(appInfoBean);
                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (appInfo != null) {
                    appInfo.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 關閉所有 log
     *
     * @param enabled true 關閉, false 打開
     */
    public static void closeAllLogs(boolean enabled) {
        // Muting follows the argument, but network debug output is set to false on every call,
        // whatever enabled is.
        ConsoleLog.setMuted(enabled);
        NetManager.getInstance().setDebug(false);
    }


    /**
     * 智能家居获取设备列表
     *
     * @param context  必填
     * @param callback 必填
     */
    public static void smartHomeGetDeviceList(final Context context, DeviceListRequest request, final IResponseWithParamCallback<DeviceListResponse> callback) {
        // The callback is required: without it no request is sent. With it, both outcomes are
        // forwarded with no further null checks.
        if (callback == null) {
            return;
        }

        SmartHomeApi smartHomeApi = new SmartHomeApi();
        smartHomeApi.getDeviceList(context, request, new ResultCallbackAdapter<DeviceListResponse>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, DeviceListResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                callback.onError(responseCode, failMessage);
            }
        });
    }

    /**
     * 智能家居删除设备
     *
     * @param context  必填
     * @param callback 必填
     */
    public static void smartHomeRemoveDevice(final Context context, DeviceDeleteRequest request, final IResponseWithParamCallback<DeviceDeleteResponse> callback) {
        // Same rule as smartHomeGetDeviceList: a null callback means no delete request is sent.
        if (callback == null) {
            return;
        }

        SmartHomeApi smartHomeApi = new SmartHomeApi();
        smartHomeApi.deleteDevice(context, request, new ResultCallbackAdapter<DeviceDeleteResponse>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, DeviceDeleteResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                callback.onError(responseCode, failMessage);
            }
        });
    }

    /**
     * 获取音乐风格列表
     *
     * @param context
     * @param refresh
     * @param tagList
     */
    public static void getMusicTagList(Context context, int refresh, final IResponseWithParamCallback<MusicTagList> tagList) {
        // refresh is passed straight to MusicApi.getMusicTags, which decides what it means.
        MusicApi musicApi = new MusicApi();
        musicApi.getMusicTags(context, refresh, new ResultCallbackAdapter<MusicTagList>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache,
                                  final MusicTagList musicTagListBean) {
                if (tagList != null) {
                    tagList.onSuccess(musicTagListBean);
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode,
                                final String failMessage) {
                if (tagList != null) {
                    tagList.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 获取煎蛋风格列表
     *
     * @param context
     * @param refresh
     * @param tagList
     */
    public static void getUnicastTagList(Context context, int refresh, final IResponseWithParamCallback<UnicastTagList> tagList) {
        // refresh is passed straight to UnicastTagApi.requestTags; the tag list comes back
        // unchanged.
        UnicastTagApi tagApi = new UnicastTagApi();
        tagApi.requestTags(context, refresh, new ResultCallbackAdapter<UnicastTagList>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, UnicastTagList unicastTagList) {
                if (tagList != null) {
                    tagList.onSuccess(unicastTagList);

                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (tagList != null) {
                    tagList.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 上传煎蛋用户喜欢的风格
     *
     * @param context
     * @param tags
     * @param resCallback
     */
    public static void setUnicastTags(Context context, List<UnicastTagList.Tag> tags, final IResponseCallback resCallback) {
        // A null list returns without calling resCallback. An empty list still sends an empty
        // string.
        if (tags == null) {
            return;
        }
        // Each tag becomes its title, then "|1", then a comma. Example: titles A and B build
        // "A|1,B|1,".
        StringBuffer allFavoriteTag = new StringBuffer();
        for (UnicastTagList.Tag tag : tags) {
            allFavoriteTag.append(tag.getTitle());
            allFavoriteTag.append("|1");
            allFavoriteTag.append(",");
        }
        String allFavoriteTagString = allFavoriteTag.toString();
        // The trailing comma left by the loop is cut at its last index, so "A|1,B|1," is sent as
        // "A|1,B|1". Commas inside titles are kept.
        if (allFavoriteTagString.endsWith(",")) {
            allFavoriteTagString = allFavoriteTagString.substring(0,
                    allFavoriteTagString.lastIndexOf(","));
        }
        UnicastTagApi unicastTagApi = new UnicastTagApi();
        unicastTagApi.setTags(context, allFavoriteTagString, new ResultCallbackAdapter<Object>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache, final Object o) {
                if (resCallback != null) {
                    resCallback.onSuccess();
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode, final String failMessage) {
                if (resCallback != null) {
                    resCallback.onError(responseCode, failMessage);
                }
            }
        });
    }


    /**
     * 上传音乐用户喜欢的风格
     *
     * @param context
     * @param tags
     * @param resCallback
     */
    public static void setMusicTags(Context context, List<MusicTagList.Tag> tags, final IResponseCallback resCallback) {
        if (tags == null) {
            return;
        }
        // Same join as setUnicastTags but without the "|1" suffix: titles A and B are sent as
        // "A,B".
        StringBuffer allFavoriteTag = new StringBuffer();
        for (MusicTagList.Tag tag : tags) {
            allFavoriteTag.append(tag.getTitle());
            allFavoriteTag.append(",");
        }
        String allFavoriteTagString = allFavoriteTag.toString();
        if (allFavoriteTagString.endsWith(",")) {
            allFavoriteTagString = allFavoriteTagString.substring(0,
                    allFavoriteTagString.lastIndexOf(","));
        }
        // Sends the joined titles through MusicApi.postTags; the reply body is ignored and only
        // success or failure reaches resCallback.
        MusicApi musicApi = new MusicApi();
        musicApi.postTags(context, allFavoriteTagString, new ResultCallbackAdapter<Object>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache, final Object o) {
                if (resCallback != null) {
                    resCallback.onSuccess();
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode, final String failMessage) {
                if (resCallback != null) {
                    resCallback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 获取location信息
     *
     * @param context
     * @param addressCallback
     */
    public static void getLocAddress(Context context, final IResponseWithParamCallback<LocAddress> addressCallback) {
        LocationApi locationApi = new LocationApi();
        // The fetched LocAddress is forwarded unchanged; with a null callback, nothing is
        // reported.
        locationApi.fetchAddress(context, new ResultCallbackAdapter<LocAddress>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, LocAddress address) {
                if (addressCallback != null) {
                    addressCallback.onSuccess(address);
                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (addressCallback != null) {
                    addressCallback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * 设置家的位置信息
     *
     * @param context
     * @param longtitude 经度
     * @param latitude   纬度
     * @param addrCallback
     */
    public static void setFamilyLocationInfo(Context context, double longtitude,
                                             double latitude, String address,
                                             final IResponseCallback addrCallback) {
        // The home and company setters differ only in the addressType string they pass, "family"
        // or "company".
        setLocationInfo(context, longtitude, latitude, address, "family", addrCallback);
    }

    /**
     * 设置公司的位置信息
     *
     * @param context
     * @param longtitude
     * @param latitude
     * @param addrCallback
     */
    public static void setCompanyLocationInfo(Context context, double longtitude,
                                              double latitude, String address,  final IResponseCallback addrCallback) {
        setLocationInfo(context, longtitude, latitude, address, "company", addrCallback);
    }

    private static void setLocationInfo(Context context, double longtitude,
                                       double latitude, String address, String addressType,
                                       final IResponseCallback addrCallback) {
        LocationApi api = new LocationApi();
        // The argument order swaps here: uploadLocation takes latitude before longitude, while the
        // public setters take longitude first.
        api.uploadLocation(context, latitude, longtitude, address, addressType, new ResultCallbackAdapter<Object>() {
            @Override
            public void doSuccess(int requestId, boolean fromCache, Object object) {
                if (addrCallback != null) {
                    addrCallback.onSuccess();
                }
            }

            @Override
            public void doError(int requestId, int responseCode, String failMessage) {
                if (addrCallback != null) {
                    addrCallback.onError(responseCode, failMessage);
                }
            }
        });
    }

    /**
     * @param countCallback
     * @param clientId
     * @param cuid
     * @param source        渠道号
     * @param offset        偏移量
     */
    public static void getChatHistory(Context context, String clientId, String cuid, String source, int offset, final IResponseWithParamCallback<List<DirectiveBean>> countCallback) {
        // Only hasBduss is checked here, not DuerApp.isLogin as the fragment getters also do.
        // Without it the method logs, shows a toast and returns with no callback.
        if (!isLogin()) {
            ConsoleLog.verbose(DuerSDK.class, "please login or set accessToken");
            ToastUtils.showWarningToast(context, "please login or set accessToken");
            return;
        }
        DeviceApi deviceApi = new DeviceApi();
        // clientId, cuid, source and offset go to getDirectives as given. The DirectiveBean list
        // is forwarded unchanged.
        deviceApi.getDirectives(context, clientId, cuid, source, offset, new ResultCallbackAdapter<List<DirectiveBean>>() {
            @Override
            public void doSuccess(final int requestId, final boolean fromCache, final List<DirectiveBean> count) {
                if (countCallback != null) {
                    countCallback.onSuccess(count);
                }
            }

            @Override
            public void doError(final int requestId, final int responseCode, final String failMessage) {
                if (countCallback != null) {
                    countCallback.onError(responseCode, failMessage);
                }
            }
        });
    }


    /**
     * 通过反射的方式，调用百度的登录页面。
     *
     * @param agreementList
     */
    public static void passportSdkLogin(LinkedHashMap<String, String> agreementList) {
        // The passport classes are loaded by name through the thread's context class loader, so
        // the passport library need not be present at compile time. If a class or member is
        // missing, the exception is only logged and the caller is never told.
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class<?> sapiAccountManagerClass = classLoader.loadClass("com.baidu.sapi2.PassportSDK");
            Class<?> sdkListenerClass = classLoader.loadClass("com.baidu.sapi2.shell.listener.WebAuthListener");
            Class<?> loginDtoClass = classLoader.loadClass("com.baidu.sapi2.dto.WebLoginDTO");
            // Needs an accessible no-argument constructor on WebLoginDTO.
            Object loginDtoObject = loginDtoClass.newInstance();
            // Without an agreement map, the DTO keeps whatever loginType its constructor set.
            if (agreementList != null) {
                // 配置聚合登录页三方增加协议列表
                Field loginType = loginDtoClass.getDeclaredField("loginType");
                loginType.setAccessible(true);
                loginType.set(loginDtoObject, "extra_join_login_without_third_account");
                Field agreement = loginDtoClass.getDeclaredField("agreement");
                agreement.setAccessible(true);
                agreement.set(loginDtoObject, agreementList);
            }
            // getInstance is static, so it is invoked with a null receiver.
            Method getInstanceMethod = sapiAccountManagerClass.getDeclaredMethod("getInstance");
            Object sapiAccountManagerObject = getInstanceMethod.invoke(null);
            Method startLoginMethod = sapiAccountManagerClass.getDeclaredMethod("startLogin", sdkListenerClass, loginDtoClass);
            // The WebAuthListener argument is null, so this method observes no login result.
            startLoginMethod.invoke(sapiAccountManagerObject, null, loginDtoObject);
        } catch (Exception e) {
            ConsoleLog.warn(DuerSDK.class, "passportSdkLogin: " + e.getMessage());
        }
    }

    /**
     * 通过反射的方式，调用百度的授权页面，产生一个新的授权Token
     *
     * @param scope
     * @param responseWithParamCallback
     */
    public static void passportSdkOauth(String scope, IResponseWithParamCallback<BaiduOauthToken> responseWithParamCallback) {
        // Same failure rule as passportSdkLogin: any reflective error is logged and
        // responseWithParamCallback is never called.
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class<?> sapiAccountManagerClass = classLoader.loadClass("com.baidu.sapi2.SapiAccountManager");
            Method getInstanceMethod = sapiAccountManagerClass.getDeclaredMethod("getInstance");
            Object sapiAccountManagerObject = getInstanceMethod.invoke(null);
            Method getAccountServiceMethod = sapiAccountManagerClass.getDeclaredMethod("getAccountService");
            Class<?> sapiAccountServiceClass = classLoader.loadClass("com.baidu.sapi2.SapiAccountService");
            // The account service object is what receives the oauth call below.
            Object sapiAccountServiceObject = getAccountServiceMethod.invoke(sapiAccountManagerObject);

            Class<?> sapiCallBackClass = classLoader.loadClass("com.baidu.sapi2.callback.SapiCallback");
            Method oauthMethod = sapiAccountServiceClass.getDeclaredMethod("oauth", sapiCallBackClass, String.class, String.class);
            // A dynamic proxy implements SapiCallback, and the caller's callback is set on
            // SapiCallbackProxy before oauth runs, so the proxy has a target for its results.
            Object sapiCallbackProxy = SapiCallbackProxy.newProxy(new Class[]{sapiCallBackClass});
            SapiCallbackProxy.setCallback(responseWithParamCallback);
            // The stored BDUSS and the requested scope fill the two String parameters of oauth.
            oauthMethod.invoke(sapiAccountServiceObject, sapiCallbackProxy, AccessTokenProvider.getBduss(), scope);
        } catch (Exception e) {
            ConsoleLog.warn(DuerSDK.class, "passportSdkOauth: " + e.getMessage());
        }
    }

    /**
     * 存储授权的Token
     *
     * @param clientId
     * @param serviceId
     * @param oauthToken
     * @param callback
     */
    public static void storeAuthToken(String clientId, String serviceId, BaiduOauthToken oauthToken, IResponseCallback callback) {
        // A null callback skips the request entirely.
        if (callback == null) {
            return;
        }
        // A fresh client for each call, with 5-second connect, write and read timeouts, no retry
        // on connection failure, and HostSetting's interceptor applied.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false)
                .connectTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).
                        readTimeout(5, TimeUnit.SECONDS).addInterceptor(HostSetting.interceptor()).build();
        // A null oauthToken throws NullPointerException inside this try. It is caught along with
        // any JSONException, so both end the call without a callback.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("client_id", clientId);
            requestJson.put("cuid", serviceId);
            requestJson.put("access_token", oauthToken.getAccessToken());
            requestJson.put("expires_in", oauthToken.getExpiresIn());
            requestJson.put("refresh_token", oauthToken.getRefreshToken());
            requestJson.put("scope", oauthToken.getScope());
            requestJson.put("session_key", oauthToken.getSessionKey());
            requestJson.put("session_secret", oauthToken.getSessionSecret());
        } catch (Exception e) {
            return;
        }
        // The token fields travel as a JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;  charset=UTF-8"), requestJson.toString());
        // The session goes as a BDUSS cookie header on a direct OkHttp request rather than through
        // NetManager.
        Request request = new Request.Builder().url(Constants.URL_STORE_AUTH_TOKEN).
                header("cookie", "BDUSS=" + AccessTokenProvider.getBduss()).post(requestBody).build();
        // 只记录地址，请求头中带有BDUSS
        ConsoleLog.warn(OAuthApi.class, "storeAuthToken Request: " + request.url());
        // enqueue runs the call asynchronously; both methods below run on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures map to code 5004 with an empty message.
                callbackErrorOnUiThread(callback, 5004, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string; it is both logged and parsed.
                String responseBody = response.body().string();
                ConsoleLog.warn(OAuthApi.class, "storeAuthToken Response: " + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // status 0 means success, and any other value is reported with the server's
                    // msg. A missing status or msg field, or a body that is not JSON, throws and
                    // becomes 5004.
                    int code = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // Results go through the main-thread helpers, never straight to the
                        // callback from the worker thread.
                        callbackSuccessOnUiThread(callback);
                    } else {
                        callbackErrorOnUiThread(callback, code, msg);
                    }
                } catch (Exception e) {
                    callbackErrorOnUiThread(callback, 5004, "");
                }
            }
        });
    }

    /**
     * Posting to the main-looper handler runs onSuccess on the UI thread, whatever thread called
     * this helper.
     */
    private static void callbackSuccessOnUiThread(IResponseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * The code is a long so that both server status values and the fixed 5004 pass to onError. The
     * Runnable captures callback, code and msg, which are effectively final.
     */
    private static void callbackErrorOnUiThread(IResponseCallback callback, long code, String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }
}
