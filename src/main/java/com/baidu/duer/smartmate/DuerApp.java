/*
 * Keeps the process-wide session and device state as a lazily created singleton. After init runs
 * in the application's main process, it holds the bduss, user id, cached UserInfo and CUID in
 * memory, backed by preferences, DeviceKeyStore and cookie storage. Login methods chain
 * asynchronous OAuthApi requests and report through response callbacks, while device methods
 * forward to DeviceApi and translate its results. Once registered with AppCleaner, it reconnects
 * the last saved device on return to foreground and serves statistic labels filled on a background
 * thread. Most methods read the context field, so init must come first.
 */
package com.baidu.duer.smartmate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duer.libcore.AppCleaner;
import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.module.b.PreferenceHelper;
import com.baidu.duer.libcore.module.db.DbManager;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.DeviceInfo2;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.NetManager;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.callback.Callback2;
import com.baidu.duer.smartmate.home.device.DeviceApi;
import com.baidu.duer.smartmate.home.device.DeviceKeyStore;
import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IGetBaiduUserInfoCallback;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.deviceinfo.DeviceInfoRequest;
import com.baidu.duer.smartmate.proxy.controller.DeviceRegistryImpl;
import com.baidu.duer.smartmate.user.OauthUserApi;
import com.baidu.duer.smartmate.user.api.OAuthApi;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.duer.smartmate.user.oauth.OauthManager;
import com.baidu.duer.smartmate.util.AuthCookieJar;
import com.baidu.duer.smartmate.util.ContactCache;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements AppCleaner.LifecycleListener so that, once initInBackground registers this instance,
 * the app-wide tracker calls switchToForeground and switchToBackground.
 */
public class DuerApp implements AppCleaner.LifecycleListener {

    /**
     * In-memory copy of the bduss; getBduss fills it lazily, saveUserSession overwrites it and
     * logout nulls it.
     */
    private String bduss;
    /**
     * Cached user id, filled by getUserId from DeviceKeyStore or set by saveUserSession; logout
     * nulls it.
     */
    private String userId;
    private UserInfo userInfo;
    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if a callback adds or removes
     * listeners; add and remove also skip duplicates and absent entries.
     */
    private List<Callback2> listeners = new CopyOnWriteArrayList<Callback2>();
    private DeviceRegistryImpl proxyController = new DeviceRegistryImpl();
    /**
     * Label table written once by initTexts on the background thread started in init; getText
     * returns "null" for keys that are not in it yet.
     */
    private HashMap<String, String> texts = new HashMap<String, String>();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DuerApp instance;
    /**
     * Null until init runs; getUserAgent only tests for APP, so a null mode builds the same string
     * as SDK.
     */
    private Mode mode;
    private Context context;
    private String cuid;
    private ILoginAdaptor loginAdaptor;
    /**
     * Authorization started by the latest login call; cancelOauth cancels it and drops the
     * reference.
     */
    private OauthManager oauthManager = null;

    public enum Mode {
        SDK,
        APP
    }

    /**
     * Builds "android/<os> [duerhome/<appVersion> ]sdk/<sdkVersion>", where the middle part
     * appears only in APP mode, and logs the result on every call.
     */
    public String getUserAgent() {
        String userAgent = "android/" + DeviceInfo2.getOsVersion() + " ";

        if (getMode() == Mode.APP) {
            // Reads the app version through context, so in APP mode this needs init to have run.
            userAgent += "duerhome/" + DeviceInfo2.getAppVersionName(context) + " ";
        }

        userAgent += "sdk/" + DuerSDK.getDuerSDKVersion();
        ConsoleLog.warn(DuerApp.class, "userAgent: " + userAgent);
        return userAgent;
    }

    /**
     * Login state comes from AccessTokenProvider, not from the bduss or userId fields here.
     */
    public boolean isLogin() {
        return AccessTokenProvider.isLoggedIn();
    }


    /**
     * Always saves with the flag true, the same value used for a first-time save in
     * saveBdussAndVerify.
     */
    public void saveBduss(String bduss) {
        AccessTokenProvider.saveBduss(getContext(), bduss, true);
    }

    /**
     * 存储bduss
     * 1、如果没有存储过bduss，直接保存
     * 2、如果存储过bduss，则请求duer server获取uid：
     * uid为空时直接保存；否则与百度用户信息中的uid比较，相同时以false保存，不同时以true保存
     */
    public void saveBdussAndVerify(final String bduss, final IResponseCallback callback) {
        // With no callback to report to, nothing is saved at all.
        if (callback == null) {
            return;
        }

        // hasBduss goes through getBduss, which may load the value from cookie or store and write
        // it back as a side effect.
        if (!hasBduss()) { // 没有存储过bduss，直接保存
            saveBduss(bduss);
            callback.onSuccess();
            return;
        }

        // The save now happens asynchronously, and callback fires only after the server replies.
        checkUidAndSave(getContext(), bduss, callback);
    }

    /**
     * check uid
     */
    private void checkUidAndSave(final Context context, final String bduss, final IResponseCallback callback) {
        // Asks the server for the uid that belongs to the new bduss. An empty uid saves with flag
        // true; otherwise the current account info is fetched and the flag is false only when its
        // getDumiUid matches that uid.
        new OAuthApi().fetchUserId(bduss, new IResponseWithParamCallback() {
            @Override
            public void onSuccess(Object obj) {
                String uid = (String) obj;

                if (TextUtils.isEmpty(uid)) { // uid为空的情况
                    AccessTokenProvider.saveBduss(context, bduss, true);
                    callback.onSuccess();
                } else {
                    // Example: the server returns uid "u1" and the account info reports "u1", so
                    // the bduss is saved with false; if it reports "u2", it is saved with true.
                    getBaiduUserInfo(new IResponseWithParamCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            BaiduUserInfo baiduUserInfo = (BaiduUserInfo) obj;
                            // uid is non-empty on this branch, and getBaiduUserInfo only calls
                            // onSuccess with a constructed object, so neither side of equals is
                            // null.
                            if (uid.equals(baiduUserInfo.getDumiUid())) {
                                AccessTokenProvider.saveBduss(context, bduss, false);
                            } else {
                                AccessTokenProvider.saveBduss(context, bduss, true);
                            }
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(long error, String message) {
                            // Errors pass through as getBaiduUserInfo reports them: 5003 when no
                            // user id came back, 5004 on a request failure.
                            callback.onError(error, message);
                        }
                    });
                }
            }

            @Override
            public void onError(long errno, String msg) {
                callback.onError(errno, msg);
            }
        });
    }

    /**
     * Double-checked locking: the common path reads the volatile field without locking, and only
     * the first callers synchronize to create the instance.
     */
    public static DuerApp getInstance() {
        if (instance == null) {
            synchronized (DuerApp.class) {
                if (instance == null) {
                    instance = new DuerApp();
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to SDK mode, which also runs the reflective account-manager setup.
     */
    public void init(final Application application) {
        init(application, Mode.SDK);
    }

    public void init(final Application application, Mode mode) {
        // Throws an Error rather than an exception, so callers catching Exception will not
        // intercept it.
        if (application == null) {
            throw new Error("DuerApp must initialize before");
        }

        // Only the main process, whose name equals the package name, initializes; in other
        // processes context and mode stay null and dependent methods see nulls.
        if (!application.getPackageName().equals(DeviceUtils.getProcessName(application))) {
            return;
        }

        context = application;
        this.mode = mode;
        // The preference file name must be set before any PreferenceHelper read, such as
        // getLastDevice.
        PreferenceHelper.setPreferenceName(application.getPackageName());

        // Network access is configured with AuthCookieJar here, before any API object below can
        // send requests.
        BaseApi.initialize(application, new AuthCookieJar());

        // Listener registration, statistics setup and the label table run on a separate thread,
        // concurrently with the rest of init; nothing waits for them.
        initInBackground(application);

        ConsoleLog.init(application);

        // The account manager is set up only in SDK mode, after context is assigned, because
        // initSapi reads getContext.
        if (mode == Mode.SDK) {
            initSapi();
        }

        try {
            // Optional SDK: its class is looked up by name and its static initSDK(Application)
            // invoked. Any failure, including the class being absent, is caught and only logged,
            // so init still completes.
            Thread.currentThread().getContextClassLoader().loadClass("com.xiaocong.smarthome.sdkdemo.XCSDKConfigManager").getDeclaredMethod("initSDK", Application.class).invoke(null, application);
            ConsoleLog.warn(DuerApp.class, "XiaoCong: 已初始化小葱SDK");
        } catch (Exception e) {
            ConsoleLog.warn(DuerApp.class, "XiaoCong: 未集成小葱SDK");
        }
    }

    /**
     * Starts a fresh thread on each call; nothing joins it, so register, initialize and initTexts
     * finish at an unknown point after init returns.
     */
    private void initInBackground(final Application application) {
        new Thread() {
            @Override
            public void run() {
                AppCleaner.getInstance(application).register(DuerApp.this);
                StatServiceProxy.initialize();
                initTexts();
            }
        }.start();
    }

    public DeviceRegistryImpl getProxyController() {
        return proxyController;
    }

    /**
     * Only resets statistics; session and device state are untouched.
     */
    public void pause() {
        StatServiceProxy.reset();
    }

    /**
     * Lookup order is memory, then cookie, then DeviceKeyStore; the first non-empty value is
     * cached in the field. Example: field empty, cookie "A", store "B" gives
     * saveUserSession(context, storedUserId, "A") and returns "A".
     */
    public String getBduss() {
        if (TextUtils.isEmpty(bduss)) {
            ConsoleLog.info(DuerApp.class, "memory: " + !TextUtils.isEmpty(bduss));
            bduss = AccessTokenProvider.getCookieBduss();
            ConsoleLog.info(DuerApp.class, "cookie: " + !TextUtils.isEmpty(bduss));
            if (TextUtils.isEmpty(bduss)) {
                // If the store is empty too, the field stays empty and the next call repeats every
                // lookup.
                bduss = DeviceKeyStore.getStoredDeviceId(context);
                ConsoleLog.info(DuerApp.class, "sp: " + !TextUtils.isEmpty(bduss));
            } else {
                // A cookie value that differs from the stored one is written back through
                // saveUserSession, with the stored user id.
                if (!bduss.equals(DeviceKeyStore.getStoredDeviceId(context))) {
                    saveUserSession(context, getUserId(), bduss);
                }
            }
        }

        return bduss;
    }

    /**
     * When nothing is stored, a new empty UserInfo is returned and not cached, so later calls try
     * loading again.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {// 未加载
            UserInfo userInfo = OauthUserApi.loadUserInfo(context);
            if (userInfo == null) {
                return new UserInfo();
            }
            this.userInfo = userInfo;
            return this.userInfo;
        } else {// 已经初始化
            return userInfo;
        }
    }

    /**
     * Updates memory and persistent storage together; logout passes null to wipe the stored copy
     * as well.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        OauthUserApi.saveUserInfo(context, userInfo);
    }

    /**
     * The adaptor is only stored and returned here; nothing in this class calls it.
     */
    public void setLoginAdaptor(ILoginAdaptor loginAdaptor) {
        this.loginAdaptor = loginAdaptor;
    }

    public ILoginAdaptor getLoginAdaptor() {
        return loginAdaptor;
    }

    public void login(Activity activity, OauthParam param) {
        login(activity, param, null);
    }

    /**
     * A null param does nothing and never calls oauthCallback. A new call replaces any earlier
     * oauthManager without cancelling it.
     */
    public void login(Activity activity, OauthParam param, IOauthCallback oauthCallback) {
        if (param != null) {
            oauthManager = new OauthManager();
            oauthManager.authorize(activity, param, oauthCallback);
        }
    }

    public void cancelOauth() {
        if (oauthManager != null) {
            oauthManager.cancel();
            oauthManager = null;
        }
    }


    /**
     * Falls back to the client id kept in DeviceKeyStore, the same store saveUserSession writes
     * through saveDeviceKey.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceKeyStore.getStoredClientId(context);
        }
        return userId;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Computed once through CommonParam and cached until clear; after that, the context argument
     * is ignored.
     */
    public String getCuid(Context context) {
        if (TextUtils.isEmpty(cuid)) {
            cuid = CommonParam.getCUID(context);
        }

        return cuid;
    }

    /**
     * Returns null before the first getCuid call and after clear.
     */
    public String getCachedCuid() {
        return cuid;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Closes the database and forgets the CUID; login state and the stored last device are kept.
     */
    public void clear() {
        ConsoleLog.warn(DuerApp.class, "clear");
        DbManager.getInstance().close();
        cuid = null;
    }

    /**
     * Reconnects the device saved by saveLastDevice, if any; registered Callback2 listeners are
     * notified only through notifyForeground.
     */
    @Override
    public void switchToForeground() {
        ConsoleLog.debug(DuerApp.class, "switchToForeground");
        DuerDevice lastDevice = getLastDevice();
        if (lastDevice != null) {
            lastDevice.connect(getContext());
        }
    }

    @Override
    public void switchToBackground() {

    }

    /**
     * Memory and DeviceKeyStore are updated first and synchronously. When logged in, the server is
     * then asked for the uid of the cookie's user id as a consistency check.
     */
    public void saveUserSession(Context context, String userId, String bduss) {
        this.bduss = bduss;
        this.userId = userId;
        DeviceKeyStore.saveDeviceKey(context, userId, bduss);

        if (isLogin()) {
            new OAuthApi().fetchUserId(AccessTokenProvider.getCookieUserId(), new IResponseWithParamCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String uid = (String) obj;
                    // If the server returns no uid, or one that differs from the userId just
                    // saved, the bduss is replaced by an empty string with flag false.
                    if (TextUtils.isEmpty(uid) || !uid.equals(userId)) {
                        AccessTokenProvider.saveBduss(getContext(), "", false);
                    }
                }

                @Override
                public void onError(long error, String message) {
                    // On request failure the saved session is kept and only a verbose log is
                    // written.
                    ConsoleLog.verbose(DuerApp.class, "saveUidAndBduss:::" + message);
                }
            });
        }
    }

    /**
     * A known user id verifies at once. Otherwise the user info is fetched and that id is saved
     * with the current bduss before verifying, so later calls take the fast path.
     */
    public void verifyUserForDevice(final DuerDevice device) {
        if (device == null)
            return;
        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            device.getControllerManager().verifyUser(userId);
        } else {
            new OAuthApi().fetchUserInfo(context, new ResultCallbackAdapter() {
                @Override
                public void doSuccess(int what, boolean isFromCache, Object result) {
                    onUserInfoLoaded(what, isFromCache, (DumiUserInfo) result);
                }

                public void onUserInfoLoaded(int what, boolean isFromCache, DumiUserInfo result) {
                    // A reply without a user id ends silently: the device is not verified and
                    // nothing is reported.
                    if (result != null && !TextUtils.isEmpty(result.getUserId())) {
                        DuerApp.this.saveUserSession(context, result.getUserId(), getBduss());
                        device.getControllerManager().verifyUser(result.getUserId());
                    }
                }

                @Override
                public void doError(int what, int errorCode, String msg) {
                    // Request errors only show a warning toast with the server message.
                    ToastUtils.showWarningToast(context, msg);
                }
            });
        }
    }

    /**
     * Memory fields are nulled first, then persistent copies. CUID and the saved last device
     * survive logout.
     */
    public void logout() {
        bduss = null;
        userInfo = null;
        userId = null;

        // The field is already null, but setUserInfo(null) also clears the persisted copy through
        // OauthUserApi.
        setUserInfo(null);
        DeviceKeyStore.clearStoredKey(context);
        ContactCache.clearCache(ContactCache.getStoragePath(context));
        ContactCache.saveObjectToPrefs(null, context);
        NetManager.getInstance().clearCookies();
        AccessTokenProvider.clearCookies(context);
    }

    /**
     * 是否存储了bduss
     */
    public boolean hasBduss() {
        // Has the side effects of getBduss: it may read cookies and storage and call
        // saveUserSession.
        return !TextUtils.isEmpty(getBduss());
    }


    /**
     * Missing context, device or ids report 2001 "param empty" without a request. Server failures
     * always report 4001 with the server message, dropping the original error code.
     */
    public void bindDevice(Context context, DuerDevice device, final IResponseCallback callback) {
        if (context == null || device == null || TextUtils.isEmpty(device.getClientId()) || TextUtils.isEmpty(device.getDeviceId())) {
            if (callback != null) {
                callback.onError(2001, "param empty");
            }
            return;
        }

        DeviceApi deviceApi = new DeviceApi();
        deviceApi.authorize(context, device.getClientId(), device.getDeviceId(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int what, boolean isFromCache, Object result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int what, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(4001, msg);
                }
            }
        });
    }


    /**
     * Empty arguments return silently, and callback is never invoked in that case.
     */
    public void updateDeviceName(Context context, String deviceName, String clientId, String deviceId, IResponseCallback callback) {
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(deviceId)) {
            return;
        }

        DeviceInfoPayLoad deviceInfoPayLoad = new DeviceInfoPayLoad();
        deviceInfoPayLoad.setClientId(clientId);
        deviceInfoPayLoad.setDeviceId(deviceId);
        sendDeviceInfo(context, "name", deviceName, deviceInfoPayLoad, callback);
    }

    /**
     * deviceInfo may be empty; only context, type and the payload are checked. Server errors keep
     * their original code.
     */
    public void sendDeviceInfo(Context context, final String type, String deviceInfo, DeviceInfoPayLoad deviceInfoPayLoad, final IResponseCallback callback) {
        if (context == null || TextUtils.isEmpty(type) || deviceInfoPayLoad == null) {
            return;
        }

        DeviceApi deviceApi = new DeviceApi();
        deviceApi.updateDevice(context, type, deviceInfo, deviceInfoPayLoad, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int what, boolean isFromCache, Object result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int what, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }


    public String getDeviceName(Context context, String deviceId, String clientId) {
        return getDeviceField(context, "name", deviceId, clientId);
    }

    /**
     * 根据type查找信息，name或者tone
     */
    public String getDeviceField(Context context, String type, String deviceId, String clientId) {
        // An empty type returns null before any request is made.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
        // The result is returned directly rather than through a callback, so this method waits for
        // it before choosing a field.
        ResultHolder<EntryResponse<BindDeviceInfo>> resultHolder = deviceInfoRequest.requestDeviceInfo(context, deviceId, clientId);

        // A missing holder, body or target at any level yields null.
        if (resultHolder == null || resultHolder.getData() == null || resultHolder.getData().getTarget() == null) {
            return null;
        }

        // Matching is exact and case-sensitive; any type other than "name" or "tone" makes the
        // request and still returns null.
        if ("name".equals(type)) {
            return resultHolder.getData().getTarget().getName();
        } else if ("tone".equals(type)) {
            return resultHolder.getData().getTarget().getTone();
        }

        return null;
    }

    /**
     * Uses the application context from init, not a caller-supplied one; errors keep their
     * original code.
     */
    public void deleteDevice(DuerDevice device, final IResponseCallback callback) {
        DeviceApi deviceApi = new DeviceApi();
        deviceApi.unbindDevice(getContext(), device.getDeviceId(), device.getClientId(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int what, boolean isFromCache, Object result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int what, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    /**
     * Missing or empty entries return the four-letter string "null", not a null reference; the
     * Music_History entries store that same string.
     */
    public String getText(String id) {
        String text = texts.get(id);
        if (text == null || text.isEmpty()) {
            return "null";
        } else {
            return text;
        }
    }

    /**
     * Runs once on the init background thread; each key maps a statistics event id to its display
     * label.
     */
    private void initTexts() {
        texts.put("Home_Page_0", "首页发现设备");
        texts.put("Home_Page_1", "首页点选设备");
        texts.put("Home_Page_2", "首页横滑");

        texts.put("My_Place_0", "个人中心个人主页");

        texts.put("My_Place_1", "个人中心资源账号");

        texts.put("My_Place_2", "个人中心订单信息");

        texts.put("My_Place_3", "个人中心关于帮助");

        texts.put("Search_Device_0", "发现设备通过设备类型添加");

        texts.put("Search_Device_1", "发现设备重新发现");

        texts.put("Device_Type_0", "设备类型");

        texts.put("Device_Info_0", "设备详情页设置");

        texts.put("Device_Info_1", "设备详情页当前设备");

        texts.put("Device_Info_2", "设备详情页对话记录");

        texts.put("Device_Info_3", "设备详情页技能商店");

        texts.put("Device_Config_0", "设备设置播报音色");

        texts.put("Device_Config_1", "设备设置删除设备");

        texts.put("Device_Tone_0", "设备音色");

        texts.put("My_Page_0", "个人主页退出登录");

        texts.put("Resource_Account_0", "资源账号");

        texts.put("Resource_Account_1", "资源账号返回");

        texts.put("Resource_Account_2", "资源账号关闭");

        texts.put("Order_Info_1", "订单信息全部");

        texts.put("Order_Info_2", "订单信息待支付");

        texts.put("Order_Info_3", "订单信息已完成");

        texts.put("Order_Info_4", "订单信息关闭");

        texts.put("Help_0", "关于帮助用户反馈");

        texts.put("Help_1", "关于帮助常见问题");

        texts.put("Help_2", "关于帮助法律协议");

        texts.put("Feedback_4", "意见反馈反馈历史");

        texts.put("Dialogue_0", "对话记录服务卡");

        texts.put("Dialogue_1", "对话记录用户卡");

        texts.put("Music_History_0", "null");

        texts.put("Music_History_1", "null");

        texts.put("Music_History_2", "null");

        texts.put("Player_0", "播放器播放/暂停");

        texts.put("Player_1", "播放器下一首");

        texts.put("Player_2", "播放器上一首");

        texts.put("Player_3", "播放器横滑");

        texts.put("Floating_Player_0", "悬浮播放器播放/暂停");

        texts.put("Floating_Player_1", "悬浮播放器下一首");

        texts.put("Floating_Player_2", "音量按钮");

        texts.put("Volume_0", "调节音量");

        texts.put("Volume_1", "静音");


        texts.put("Network_AP_0", "连接设备下一步");

        texts.put("Network_AP_1", "连接设备返回");

        texts.put("Network_Pair_0", "配对下一步");

        texts.put("Network_Pair_1", "配对返回");

        texts.put("Network_Ready_0", "准备联网下一步");

        texts.put("Network_Ready_1", "准备联网返回");

        texts.put("Network_WIFI_0", "设置WIFI更换");

        texts.put("Network_WIFI_1", "设置WIFI输入密码");

        texts.put("Network_WIFI_2", "设置WIFI点击显示隐藏密码");

        texts.put("Network_WIFI_3", "设置WIFI下一步");

        texts.put("Network_WIFI_4", "设置WIFI返回");

        texts.put("RD_AP_0", "开始连接DuerOS设备热点");
        texts.put("RD_AP_1", "连接DuerOS设备热点成功");
        texts.put("RD_AP_2", "连接DuerOS设备热点失败");
        texts.put("RD_AP_3", "开始连接socket server");
        texts.put("RD_AP_4", "连接socket server成功");
        texts.put("RD_AP_5", "连接socket server失败");
        texts.put("RD_AP_6", "协议交换失败");
        texts.put("RD_AP_7", "配网成功");
        texts.put("RD_AP_8", "配网失败");

        texts.put("RD_DISCOVERY_0", "配网后开始做局域网扫描");
        texts.put("RD_DISCOVERY_1", "扫描到指定的待配对设备");

        texts.put("RD_PAIRING_0", "开始配对");
        texts.put("RD_PAIRING_1", "开始云端设备绑定");
        texts.put("RD_PAIRING_2", "设备绑定成功");
        texts.put("RD_PAIRING_3", "设备绑定失败");
        texts.put("RD_PAIRING_4", "开始连接socket server");
        texts.put("RD_PAIRING_5", "连接socket server成功");
        texts.put("RD_PAIRING_6", "连接socket server失败");
        texts.put("RD_PAIRING_7", "配对成功");
        texts.put("RD_PAIRING_8", "配对失败");
    }

    /**
     * The stored value is clientId, token, deviceId, so parts come back as [clientId, deviceId]
     * and getDuerDevice takes them swapped. Example: "c1_SPLIT_TOKEN_d1" gives getDuerDevice("d1",
     * "c1").
     */
    public DuerDevice getLastDevice() {
        String deviceInfo = PreferenceHelper.getString(context, "last_device_info");
        if (!TextUtils.isEmpty(deviceInfo)) {
            String[] arr = deviceInfo.split("_SPLIT_TOKEN_");
            // An id containing the separator token splits into more than two parts and yields no
            // device.
            if (arr.length == 2) {
                return DuerSDK.getDuerDevice(arr[1], arr[0]);
            }
        }

        return null;
    }

    /**
     * Overwrites any earlier entry; only one last device is kept.
     */
    public void saveLastDevice(String clientId, String deviceId) {
        String deviceInfo = clientId + "_SPLIT_TOKEN_" + deviceId;
        PreferenceHelper.putString(context, "last_device_info", deviceInfo);
    }

    /**
     * Maps the fetched DumiUserInfo onto BaiduUserInfo. A result without a user id reports 5003,
     * and any request error reports 5004, replacing the server's code and message. callback must
     * not be null.
     */
    public void getBaiduUserInfo(final IResponseWithParamCallback<BaiduUserInfo> callback) {
        new OAuthApi().fetchUserInfo(context, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int what, boolean isFromCache, Object result) {
                DumiUserInfo userInfo = (DumiUserInfo) result;
                onUserInfoLoaded(what, isFromCache, userInfo);
            }

            public void onUserInfoLoaded(int what, boolean isFromCache, DumiUserInfo result) {
                BaiduUserInfo info;
                if (result != null && !TextUtils.isEmpty(result.getUserId())) {
                    info = new BaiduUserInfo(result.getUserId(), result.getUserName(), result.getHeadImg());
                    info.setPhone(result.getPhone());
                    info.setEmail(result.getEmail());
                    callback.onSuccess(info);
                } else {
                    callback.onError(5003, "request BaiduUserInfo failure: no data!");
                }
            }

            @Override
            public void doError(int what, int errorCode, String msg) {
                callback.onError(5004, "network error!!");
            }
        });
    }

    /**
     * Adapts the older callback type: error codes are narrowed from long to int, and a null
     * callback is ignored.
     */
    @Deprecated
    public void getBaiduUserInfo(final IGetBaiduUserInfoCallback callback) {
        getBaiduUserInfo(new IResponseWithParamCallback() {
            @Override
            public void onSuccess(Object obj) {
                onUserInfoReceived((BaiduUserInfo) obj);
            }

            public void onUserInfoReceived(BaiduUserInfo result) {
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onError(long error, String message) {
                if (callback != null) {
                    callback.onError((int) error, message);
                }
            }
        });
    }

    /**
     * Synchronized with the contains check so two threads cannot add the same callback twice.
     */
    public synchronized void addListener(Callback2 callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized void removeListener(Callback2 callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    /**
     * Called from outside this class; each listener's onStart runs on the calling thread while the
     * lock is held.
     */
    public synchronized void notifyForeground() {
        for (Callback2 callback : listeners) {
            callback.onStart();
        }
    }

    public synchronized void notifyBackground() {
        for (Callback2 callback : listeners) {
            callback.onStop();
        }
    }


    /**
     * 通过反射初始化SapiAccountManager
     */
    private void initSapi() {
        // Reflection chain: Builder(Context), setProductLineInfo, sofireSdkConfig, build, then
        // getInstance().init(config) on the account manager. Any exception, including a missing
        // class or method, is caught and logged, and init continues without it.
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

            Class builderClz = classLoader.loadClass("com.baidu.sapi2.SapiConfiguration$Builder");

            Constructor<?> builderConstructor = builderClz.getDeclaredConstructor(new Class[]{Context.class});
            Object builder = builderConstructor.newInstance(new Object[]{getContext()});
            Method setProductLineInfoMethod = builderClz.getDeclaredMethod("setProductLineInfo", new Class[]{String.class, String.class, String.class});
            // Each setter's return value replaces builder, so the chain depends on these methods
            // returning the builder itself.
            builder = setProductLineInfoMethod.invoke(builder, new Object[]{"YOUR_PRODUCT_LINE", "YOUR_APP_ID", "YOUR_SIGN_KEY"});
            Method sofireSdkConfigMethod = builderClz.getDeclaredMethod("sofireSdkConfig", new Class[]{String.class, String.class, int.class});
            builder = sofireSdkConfigMethod.invoke(builder, new Object[]{"YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET_KEY", 200089});
            Method buildMethod = builderClz.getDeclaredMethod("build");
            Object sapiConfig = buildMethod.invoke(builder);

            // The configuration class is loaded only so getDeclaredMethod can match the init
            // signature exactly.
            Class configClz = classLoader.loadClass("com.baidu.sapi2.SapiConfiguration");

            Class sapiAccountManagerClz = classLoader.loadClass("com.baidu.sapi2.SapiAccountManager");
            Method getInstanceMethod = sapiAccountManagerClz.getDeclaredMethod("getInstance");
            Object sapiAccountManager = getInstanceMethod.invoke(null);
            Method initMethod = sapiAccountManagerClz.getDeclaredMethod("init", new Class[]{configClz});
            initMethod.invoke(sapiAccountManager, new Object[]{sapiConfig});

        } catch (Exception e) {
            ConsoleLog.warn(DuerApp.class, "initSapiAccountManager: " + e.getMessage());
        }
    }
}
