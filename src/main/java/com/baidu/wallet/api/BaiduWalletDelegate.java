/*
 * Serves as the single entry object through which a host app initialises the wallet SDK and starts
 * its payment, card-binding, password-check, real-name and H5 features. Initialisation stores the
 * channel id in static BeanConstants fields and keeps the application context, sets up the account
 * SDK, and starts a background thread for statistics, device info and server time. Many operations
 * first ask WalletLoginHelper whether a user is logged in; if not, they run login and repeat the
 * same downstream call from the success callback, mapping login failure to a fixed error code. Pay
 * flows set PayDataCache flags (remote or local, precashier or not) before dispatchRemotePay, and
 * payWhenLoggedIn reads those flags to pick the downstream call. The JSON-based precashier entry
 * points wrap every result in a JSON envelope whose data field is Base64-encoded.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.android.minipay.api.MiniBaiduWallet;
import com.baidu.android.minipay.api.MiniPayCallBack;
import com.baidu.android.pay.BindBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.Base64Utils;
import com.baidu.apollon.utils.ChannelUtils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.support.Base64;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.BaiduWalletServicePluginMap;
import com.baidu.wallet.base.remote.RemotePayHelper;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.nopassauth.OtpTokenUtils;
import com.baidu.wallet.base.statistics.StatSettings;
import com.baidu.wallet.base.statistics.SyncHttpImpl;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.WalletInterfaceBean;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.datamodel.SdkInitResponse;
import com.baidu.wallet.paysdk.datamodel.WalletInterfaceResponse;
import com.baidu.wallet.paysdk.lightapp.BaseLightAppImpl;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.precashier.IDefaultPayMethodCallback;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.paysdk.precashier.beans.PrecashierBeanFactory;
import com.baidu.wallet.paysdk.precashier.beans.PrecashierDefaultPayTypeBean;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.storage.PayPreferenceManager;
import com.baidu.wallet.paysdk.ui.BindCardPreCheckActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.router.LocalRouter;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.router.RouterRequest;
import com.baidu.wallet.utils.BdWalletUtils;
import com.baidu.wallet.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度钱包SDK入口
 */
public class BaiduWalletDelegate implements IWalletFacade {
    /**
     * Log tag, also used as the bean tag so getWalletOuterInterface can clear beans left by its
     * own earlier requests through BeanManager.
     */
    static final String tag = BaiduWalletDelegate.class.getSimpleName();

    /**
     * Created by getInstance on first use; the constructor is private, so getInstance is the only
     * way to obtain an instance.
     */
    private static BaiduWalletDelegate instance;

    /**
     * Application context captured by the three-argument initWallet; the init thread, the HCE
     * route and payWhenLoggedIn all read it, so initialisation must run before any of them.
     */
    private Context appContext;

    /**
     * Account SDK environment. If it is already non-null when initSapiAccount runs, the whole
     * account SDK configuration step is skipped, so calling setPassDomain before initWallet also
     * suppresses that setup.
     */
    private Domain passDomain;

    /**
     * 初始化百度钱包
     * @param context  上下文
     */
    @Override
    public void initWallet(Context context) {
        // Uses the fixed channel "simplify", so this overload never trips the empty-channel check.
        initWallet(context, "simplify");
    }

    /**
     * 初始化百度钱包
     * @param context  上下文
     * @param chanelId  渠道号
     */
    @Override
    public void initWallet(Context context, String chanelId) {
        // Checked here as well as in the delegated overload, so the account SDK is not configured
        // for a call that is going to fail anyway.
        if (TextUtils.isEmpty(chanelId)) {
            throw new IllegalArgumentException(
                    "The channel number can not be empty.");
        }

        // 百度passport的初始化
        initSapiAccount(context);

        // No login listener is passed, so the light-app layer is not initialised inside that call;
        // the next line installs a default implementation instead.
        initWallet(null, context, chanelId);

        LightAppWrapper.getInstance().initLightApp(new BaseLightAppImpl());
    }

    /**
     * Null until initWallet has run with a non-null context.
     */
    public Context getAppContext() {
        return this.appContext;
    }

    /**
     * 设置passSDK环境
     * @param domain 详见passport的{@link Domain}定义
     */
    public void setPassDomain(Domain domain) {
        passDomain = domain;
    }

    private void initSapiAccount(Context context) {
        // Runs only once, because the first call sets passDomain and later calls skip the block.
        // Example: environment "qa" in any letter case gives DOMAIN_QA with debug on, "RD" gives
        // DOMAIN_RD with debug on, and an empty or unknown value stays DOMAIN_ONLINE with debug
        // off.
        if (passDomain == null) {
            passDomain = Domain.DOMAIN_ONLINE;

            String enviroment = DebugConfig.getInstance(context).getEnvironment();
            boolean isDebug = true;
            if ("QA".equalsIgnoreCase(enviroment)) {
                passDomain = Domain.DOMAIN_QA;
            } else if ("RD".equalsIgnoreCase(enviroment)) {
                passDomain = Domain.DOMAIN_RD;
            } else {
                isDebug = false;
            }

            // Builds the account SDK configuration with explicit social binding, login sharing
            // disabled, all three SMS login switches on and a configurable view layout, then hands
            // it to the account manager singleton.
            SapiConfiguration sapiConfiguration = new SapiConfiguration.Builder(context)
                    .setProductLineInfo("bdwalletsdk", "1", "YOUR_PASS_APP_KEY")
                    .setRuntimeEnvironment(passDomain)
                    .setSocialBindType(BindType.EXPLICIT)
                    .initialShareStrategy(LoginShareStrategy.DISABLED)
                    .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.ON))
                    .configurableViewLayout(Switch.ON)
                    .debug(isDebug).build();

            SapiAccountManager.getInstance().init(sapiConfiguration);
        }
    }

    /**
     * Optional hook queried by checkSecurityEvn; it stays null unless the four-argument initWallet
     * supplies one.
     */
    private ISecurityListener securityListener;

    /**
     * 初始化百度钱包
     * @param loginService 用户登录监听实现类对象
     * @param context 调用者的上下文
     * @param chanelId 调用者的渠道号
     * @param listener 安全认证实现类对象
     */
    @Override
    public void initWallet(IWalletListener loginService, Context context,
                           String chanelId, ISecurityListener listener) {
        if (TextUtils.isEmpty(chanelId)) {
            throw new IllegalArgumentException(
                    "The channel number can not be empty.");
        }
        // Stored before delegating, because the three-argument overload does not take a security
        // listener.
        securityListener = listener;
        initWallet(loginService, context, chanelId);
    }

    /**
     * 初始化百度钱包
     * @param loginService 用户登录监听实现类对象
     * @param context 调用者的上下文
     * @param chanelId 调用者的渠道号
     */
    @Override
    public void initWallet(IWalletListener loginService, Context context,
                           String chanelId) {
        if (TextUtils.isEmpty(chanelId)) {
            throw new IllegalArgumentException(
                    "The channel number can not be empty.");
        }

        // A null listener leaves the light-app layer untouched here; the one-argument initWallet
        // makes up for that by installing a default implementation afterwards.
        if (null != loginService) {
            LightAppWrapper.getInstance().initLightApp(loginService);
        }

        // The login helper is given the listener even when it is null.
        WalletLoginHelper.getInstance().init(context, loginService);

        // Channel id and SDK version are static globals read by request code elsewhere. The
        // version string joins a fixed prefix, VERSION_NO, "-Android-" and the channel id.
        BeanConstants.CHANNEL_ID = chanelId;
        BeanConstants.SDK_VERSION = "BaiduWallet-" + BeanConstants.VERSION_NO
                + "-Android-" + BeanConstants.CHANNEL_ID;

        // The application context is kept rather than the caller's context, which may be a
        // short-lived Activity.
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }

        // Business parameters are initialised from the version string built just above, so this
        // call must come after it.
        ChannelUtils.initBussinessParams(BeanConstants.SDK_VERSION, false);

        // Normalisation hook for the account SDK: each callback forwards the login parameters to
        // WalletLoginHelper.onLoginChanaged and returns false.
        PassUtil.registerPassNormalize(new PassUtil.IPassNormalize() {

            @Override
            public boolean onNormalize(Context context, int loginType,
                                       Map<String, String> Params) {
                LogUtil.logd("onNormalize ");
                WalletLoginHelper.getInstance().onLoginChanaged(context, Params);
                return false;
            }
        });

        // Only in builds that include HCE, this tells the "hce" router provider that its library
        // path is the app's files directory; the result callback ignores the outcome.
        if (BeanConstants.INCLUDE_HCE) {
            LocalRouter.getInstance(context.getApplicationContext()).route(context,
                    new RouterRequest().provider("hce")
                            .action("setLibPath")
                            .data("libPath", appContext.getFilesDir().getAbsolutePath()), new RouterCallback() {
                        @Override
                        public void onResult(int code, HashMap extras) {

                        }
                    });
        }

        // Statistics, device info and time sync run on a separate thread named "walletInit", so
        // initWallet returns without waiting for them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // When the "sdk_as_plugin" plugin is registered, the thread waits up to 2000 ms on
                // a private lock that nothing notifies, so it pauses for about two seconds; an
                // interrupt just ends the wait early.
                boolean isWaitingMiniModuleUpdate = BaiduWalletServicePluginMap.getInstance().isPluginExist("sdk_as_plugin");
                if(isWaitingMiniModuleUpdate){
                    try {
                        byte[] lock = new byte[0];
                        synchronized(lock) {
                            lock.wait(2000L);
                        }
                    } catch (InterruptedException e) {

                    }
                }

                // Statistics are initialised with the application context stored above, and then
                // given a synchronous HTTP implementation.
                PayStatisticsUtil.initStatisticsModule(appContext, StatSettings.getInstance(appContext));
                PayStatisticsUtil.setHttpImpl(new SyncHttpImpl());
                BdWalletUtils.initDeviceInfo(appContext);

                syncServerTime(context);
            }
        }, "walletInit").start();
    }

    /**
     * Passes the previously stored clock delta to OtpTokenUtils.syncTime and saves the delta it
     * returns, so the next sync starts from the latest offset.
     */
    private void syncServerTime(Context context) {
        long delta = OtpTokenUtils.syncTime(OtpTokenUtils.getmSyncWithServerTime(context));
        LogUtil.d(tag, "sync server time: detatime is " + delta);
        OtpTokenUtils.setmSyncWithServerTime(context, delta);
    }

    /**
     * 启动百度钱包界面
     * @param context 调用者的上下文
     */
    @Override
    public boolean startWallet(Context context) {
        // The crash handler is installed on every call, before the service controller launches the
        // wallet UI.
        PayStatisticsUtil.initCrashHandler(context);
        return BaiduWalletServiceController.getInstance().startWallet(context, true);
    }

    /**
     * 远端支付
     * @param context    调用者的上下文
     * @param bfPayParam 支付参数
     * @param payBack    支付结果回调
     * @param bundle      调用者传进来的参数
     */
    public void doRemotePay(Context context, String bfPayParam,
                            PayCallBack payBack, Map<String, String> bundle) {
        // Invalid input returns silently, and payBack is never called in that case.
        if (context == null || TextUtils.isEmpty(bfPayParam)) {
            return;
        }

        // The statistics are built before a null bundle is replaced below, so a null bundle
        // contributes no remote package value to them.
        PayStatisticsUtil.onEventWithValues("schemePayEnter", buildPayStatParams(bfPayParam, bundle, context));
        RemotePayHelper.logRemotePayStep(context, "enter", bfPayParam, bundle, context.getPackageName(), "");

        // payWhenLoggedIn reads key_remote_pkg_name from the bundle, either straight away or after
        // login. A null bundle is therefore replaced by an empty map here.
        if (bundle == null) {
            bundle = new HashMap<String, String>();
        }
        // Marks the pay as remote and clears the precashier flag. payWhenLoggedIn reads
        // isRemotePay to choose the remote branch, so these flags must be set before dispatching.
        PayDataCache.getInstance().setIsRemotePay(true);
        PayDataCache.getInstance().resetFromPrecashier();

        dispatchRemotePay(context, bfPayParam, payBack, bundle);
    }

    /**
     * <p>
     * 收银台支付
     * </p>
     * @param activityContext  上下文, 如果是Activity作为参数传入
     * @param bfPayParamString 支付参数
     * @param back             支付回调
     * @param bundle           远程参数
     * @param orderResponse    创单返回结果
     * @param callback         modify pay type callback
     */
    public void doPrecashierPay(final Context activityContext, final String bfPayParamString, final PayCallBack back,
                                final Map<String, String> bundle, PrecashierCreateOrderResponse orderResponse,
                                IModifyPayTypeCallback callback) {
        PayStatisticsUtil.onEvent("@doPreCashierPay");
        // Without a caller callback, a change of default pay type clears the precashier flag and
        // restarts the whole flow through doPay with the original arguments.
        if (callback == null) {
            callback = new IModifyPayTypeCallback() {

                @Override
                public void onPayTypeModified(PrecashierModifyPayTypeDefaultData defaultType) {
                    PayDataCache.getInstance().resetFromPrecashier();;

                    doPay(activityContext, bfPayParamString, back, bundle);
                }

                @Override
                public void onPayTypeSetted() {
                }
            };
        }
        // The callback is registered on PayController before the flags are set and the pay starts,
        // so it is in place whenever the pay type changes.
        PayController.getInstance().setModifyPayTypeCallback(callback);
        PayDataCache.getInstance().setIsRemotePay(false);
        PayDataCache.getInstance().setFromPreCashier();;

        // A logged-out user is sent to login first. Only a successful login starts the precashier
        // pay; a failed one reports status 2 with an empty message.
        if (WalletLoginHelper.getInstance().isLogin()) {
            BaiduPay.getInstance().doPrecashierPay(activityContext, bfPayParamString, back, bundle, orderResponse);
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String memo) {
                    BaiduPay.getInstance().doPrecashierPay(activityContext, bfPayParamString, back, bundle, orderResponse);
                }

                @Override
                public void onFail(int resultCode, String memo) {
                    if (back != null) {
                        back.onPayResult(2, "");
                    }
                }
            });
        }
    }

    /**
     * 支付参数统计
     */
    private ArrayList<String> buildPayStatParams(String bfPayParam, Map bundle, Context context) {
        // Values come in a fixed order: sp_no, order_no, this app's package, then the remote
        // package when the bundle has that key, with null or empty turned into "".
        ArrayList<String> ret = new ArrayList<String>();
        // Returns an empty list only when both inputs are missing. A null bundle with a non-empty
        // parameter throws at containsKey; the catch swallows it and the list keeps its first
        // three values.
        if (TextUtils.isEmpty(bfPayParam) && bundle == null) {
            return ret;
        }
        try {
            ret.add(RemotePayHelper.getPayParam(bfPayParam, "sp_no"));
            ret.add(RemotePayHelper.getPayParam(bfPayParam, "order_no"));
            ret.add(context.getPackageName());
            if (bundle.containsKey("key_remote_pkg_name")) {
                String tmp = (String) bundle.get("key_remote_pkg_name");
                tmp = TextUtils.isEmpty(tmp) ? "" : tmp;
                ret.add(tmp);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 进行支付操作
     * @param activityContext  调用接口的Context
     * @param bfPayParam       调用者传进来的支付信息
     * @param payBack          支付完成后的回调
     */
    @Override
    public void doPay(Context activityContext, String bfPayParam,
                      PayCallBack payBack) {
        // Supplies a mutable empty map, because the four-argument doPay may write back-navigation
        // keys into it.
        doPay(activityContext, bfPayParam, payBack, new HashMap<String, String>());
    }

    @Override
    public void doPay(final Context activityContext, final String bfPayParam,
                      final PayCallBack payBack, @NonNull final Map<String, String> bundle) {
        PayStatisticsUtil.initCrashHandler(activityContext);

        // The mini module path is taken only when the server init response sets rpcPayFirst to
        // "1", the caller sets key_mini_enabled to "1", and service id 60009 is registered.
        // Otherwise the pay falls through as a local, non-remote pay.
        boolean isSupportMiniSdkPay = "1".equals(SdkInitResponse.getInstance().rpcPayFirst);
        if (isSupportMiniSdkPay && bundle != null
                && "1".equals(bundle.get("key_mini_enabled"))
                && BaiduWalletServicePluginMap.getInstance().isServiceIdExist(60009L)) {

            // Back-navigation data is filled in only when at least one of the three keys is
            // missing. getBackPaths supplies the package at index 0 and the target at index 1, and
            // the app label comes from the package manager.
            if (!bundle.containsKey("key_remote_where_to_back")
                    || !bundle.containsKey("key_remote_pkg_name")
                    || !bundle.containsKey("key_remote_app_name")) {

                String[] needBackPaths = BdWalletUtils.getBackPaths(activityContext);
                if (needBackPaths != null) {
                    bundle.put("key_remote_pkg_name", needBackPaths[0]);
                    bundle.put("key_remote_where_to_back", needBackPaths[1]);
                }

                // If the label lookup fails, the error is printed and the app-name key is left as
                // it was.
                if (activityContext != null) {
                    try {
                        PackageManager pm = activityContext.getPackageManager();
                        ApplicationInfo info = pm.getApplicationInfo(activityContext.getPackageName(), 0);
                        String appName = (String) pm.getApplicationLabel(info);
                        if (!TextUtils.isEmpty(appName)) {
                            bundle.put("key_remote_app_name", appName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            PayStatisticsUtil.onEvent("miniSdkPay");
            // Hands the pay to the mini module together with the global channel id; its result
            // decides whether the full SDK flow is still needed.
            MiniBaiduWallet.getInstance().doPay(activityContext, bfPayParam, bundle, BeanConstants.CHANNEL_ID,
                    new MiniPayCallBack() {

                        @Override
                        public void onPayResult(int statusCode, String resultInfo) {
                            // Status 0, 1 and 2 are forwarded to payBack as they are. Status 3
                            // logs the failure with its code and message and falls back to the
                            // full SDK flow as a local pay. Other codes are not passed on.
                            if (0 == statusCode ||
                                    1 == statusCode ||
                                    2 == statusCode) {
                                payBack.onPayResult(statusCode, resultInfo);
                            } else if (3 == statusCode) {
                                ArrayList<String> params = new ArrayList<String>();
                                params.add(Integer.toString(statusCode));
                                params.add(resultInfo);
                                PayStatisticsUtil.onEventWithValues("miniSdkPayFail", params);
                                // Both flags are reset so the fallback takes payWhenLoggedIn's
                                // local doPay branch.
                                PayDataCache.getInstance().setIsRemotePay(false);
                                PayDataCache.getInstance().resetFromPrecashier();

                                dispatchRemotePay(activityContext, bfPayParam, payBack, bundle);
                            }
                        }

                        @Override
                        public boolean isHideLoadingDialog() {
                            return false;
                        }


                    });
            // Returning here keeps the full-SDK dispatch below from running while the mini module
            // is handling the pay.
            return;
        } else {
            // Clears both flags so payWhenLoggedIn takes the local doPay branch.
            PayDataCache.getInstance().setIsRemotePay(false);
            PayDataCache.getInstance().resetFromPrecashier();
        }

        dispatchRemotePay(activityContext, bfPayParam, payBack, bundle);
    }

    /**
     * 绑卡
     * @param activityContext  调用接口的Context
     * @param callback          绑卡返回信息回调
     * @param bindParam         调用者传进来的绑卡支付信息
     */
    @Override
    public void doBindCardIndependent(Context activityContext, BindBack callback, String bindParam) {
        // Without a context the bind fails at once with status 2 and a null message.
        if (activityContext == null) {
            if (callback != null) {
                callback.onBindResult(2, null);
            }
            return;
        }
        // The callback is registered with the pay singleton before the pre-check activity starts;
        // a failed login clears it again.
        BaiduPay.getInstance().setBindCardbackExt(callback);

        // The intent is built once and reused from the login callback; the bind parameters travel
        // under PARAMS_KEY.
        final Intent intent = new Intent();
        intent.setClass(activityContext, BindCardPreCheckActivity.class);
        intent.putExtra("PARAMS_KEY", bindParam);

        if (WalletLoginHelper.getInstance().isLogin()) {
            // A non-Activity context has no task to start the activity into, so
            // FLAG_ACTIVITY_NEW_TASK is added in that case.
            if (!(activityContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activityContext.startActivity(intent);
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onFail(int resultCode, String memo) {
                    if (callback != null) {
                        callback.onBindResult(2, "");
                    }
                    //业务的回调
                    BaiduPay.getInstance().clearBindCallbackExt();
                }

                @Override
                public void onSuccess(int resultCode, String memo) {
                    if (!(activityContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activityContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 校验密码
     * @param activityContext 调用接口的Context
     * @param params           传递的参数
     * @param back             校验密码的回调接口
     */
    @Override
    public void doCheckPwd(final Context activityContext, final Map<String, String> params, final CheckCallBack back) {
        // Runs the check directly when logged in, otherwise after a successful login; a failed
        // login maps to check result 2 with an empty message.
        if (WalletLoginHelper.getInstance().isLogin()) {
            BaiduPay.getInstance().doCheckPwd(activityContext, params, back);
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String memo) {
                    BaiduPay.getInstance().doCheckPwd(activityContext, params, back);
                }

                @Override
                public void onFail(int resultCode, String memo) {

                    if (back != null) {
                        back.onCheckResult(2, "");
                    }
                }
            });
        }
    }

    /**
     * 独立绑卡接口
     * @param context 上下文
     * @param bindBack 绑卡成功后的回调对象
     * @param bindParam 绑卡的业务参数
     */
    @Override
    public void doBind(Context context, BindBack bindBack, Map<String, String> bindParam) {
        // A missing context or missing parameters report -10 and record the bind-result event.
        if (context == null || bindParam == null) {
            PayStatisticsUtil.onEvent("#onBindResult");
            if (bindBack != null) {
                bindBack.onBindResult(-10, null);
            }
            return;
        }

        // Passing an empty extra makes doInnerBind take the map-based bind call.
        doInnerBind(context, bindBack, bindParam, "");
    }

    /**
     * 实名认证接口
     * @param ctx          上下文
     * @param bizParams    *必填，业务参数
     * @param callback     接口回调
     */
    @Override
    public void doRNAuth(Context ctx, Map<String, String> bizParams, RNAuthCallBack callback) {
        // Null inputs return silently without calling the callback; a failed login reports -5 with
        // a null message.
        if (ctx == null || bizParams == null) {
            return;
        }

        if (WalletLoginHelper.getInstance().isLogin()) {
            BaiduPay.getInstance().doRNAuth(ctx, bizParams, callback);
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                @Override
                public void onSuccess(int resultCode, String memo) {
                    BaiduPay.getInstance().doRNAuth(ctx, bizParams, callback);
                }

                @Override
                public void onFail(int resultCode, String memo) {
                    if (callback != null) {
                        callback.onRNAuthResult(
                                -5, null);
                    }
                }
            });
        }
    }

    /**
     * A non-empty extra selects doBindCardExt and an empty one selects the map-only variant; the
     * same choice is made again after login. A failed login reports -5 and records the bind-result
     * event, but only when bindBack is set.
     */
    public void doInnerBind(final Context context, final BindBack bindBack,
                            final Map<String, String> bindParam, final String extra) {
        if (WalletLoginHelper.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(extra)) {
                BaiduPay.getInstance().doBindCardExt(context, bindBack, bindParam, extra);
            } else {
                BaiduPay.getInstance().doBindCardExtByMap(context, bindBack, bindParam);
            }
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String memo) {
                    if (!TextUtils.isEmpty(extra)) {
                        BaiduPay.getInstance().doBindCardExt(context, bindBack, bindParam, extra);
                    } else {
                        BaiduPay.getInstance().doBindCardExtByMap(context, bindBack, bindParam);
                    }
                }

                @Override
                public void onFail(int resultCode, String memo) {
                    if (bindBack != null) {
                        PayStatisticsUtil.onEvent("#onBindResult");
                        bindBack.onBindResult(-5,
                                null);
                    }
                }
            });
        }
    }

    /**
     * 远端pay
     * @param activityContext 上下文
     * @param bfPayParamString 支付参数
     * @param payBack 支付回调
     * @param bundle 远程参数
     */
    private void dispatchRemotePay(final Context activityContext, final String bfPayParamString,
                                   final PayCallBack payBack, final Map<String, String> bundle) {

        // Shared branch point for the pay flows. Both paths end in payWhenLoggedIn, which relies
        // on the PayDataCache flags the caller set beforehand.
        if (WalletLoginHelper.getInstance().isLogin()) {
            payWhenLoggedIn(activityContext, bfPayParamString, payBack, bundle);
        } else {
            loginThenPay(activityContext, bfPayParamString, payBack, bundle);
        }
    }

    /**
     * 已经登录后支付
     * @param activityContext 上下文
     * @param bfPayParamString 支付参数
     * @param payBack 支付回调
     * @param bundle 远程参数
     */
    private void payWhenLoggedIn(final Context activityContext, final String bfPayParamString,
                                 final PayCallBack payBack, final Map<String, String> bundle) {
        // Records login status "01" (already logged in) before choosing the pay call.
        PayStatisticsUtil.onEventWithValue("loginStatus", "01");

        // The remote branch reads key_remote_pkg_name from the bundle and the package name from
        // appContext, so it needs a non-null bundle and a completed initWallet.
        if (PayDataCache.getInstance().isRemotePay()) {
            PayStatisticsUtil.onEventWithValue("remoteLoginStatus", "01");

            ArrayList<String> keys = RemotePayHelper.buildRemotePayStat(
                    bfPayParamString, appContext.getPackageName(),
                    bundle.get("key_remote_pkg_name"),
                    "doRemotePay");

            PayStatisticsUtil.onEventWithValues("doRemotePay", keys);

            BaiduPay.getInstance().doRemotePay(activityContext, bfPayParamString, payBack, bundle);
        } else {
            BaiduPay.getInstance().doPay(activityContext, bfPayParamString, payBack, bundle);
        }
    }

    /**
     * 登录之后支付
     * @param activityContext 上下文
     * @param bfPayParamString 支付参数
     * @param callBack 支付回调
     * @param bundle 远程参数
     */
    private void loginThenPay(final Context activityContext, final String bfPayParamString,
                              final PayCallBack callBack, final Map<String, String> bundle) {
        // Records "00" (not logged in). The same values are recorded again if the login then
        // fails.
        PayStatisticsUtil.onEventWithValue("loginStatus", "00");

        if (PayDataCache.getInstance().isRemotePay()) {
            PayStatisticsUtil.onEventWithValue("remoteLoginStatus", "00");
        }

        WalletLoginHelper.getInstance().login(new ILoginBackListener() {

            @Override
            public void onSuccess(int resultCode, String memo) {
                payWhenLoggedIn(activityContext, bfPayParamString, callBack, bundle);
            }

            @Override
            public void onFail(int resultCode, String memo) {
                PayStatisticsUtil.onEventWithValue("loginStatus", "00");
                if (PayDataCache.getInstance().isRemotePay()) {
                    PayStatisticsUtil.onEventWithValue("remoteLoginStatus", "00");
                }
                if (callBack != null) {
                    // The caller is told status 2 first. For a remote pay the remote app is then
                    // brought back to the front, and a missing target activity is only printed.
                    callBack.onPayResult(2, "");
                    if (PayDataCache.getInstance().isRemotePay()) {
                        try {
                            backToRemoteApp(activityContext, bundle);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 返回远端APP
     * @param context
     * @param bundle
     */
    private static void backToRemoteApp(Context context, Map<String, String> bundle) {
        // Returns without navigating unless the bundle names both a package and a target
        // component.
        if (context == null || bundle == null) {
            return;
        }
        String pkg = bundle.get("key_remote_pkg_name");
        String whereToBack = bundle.get("key_remote_where_to_back");
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(whereToBack)) {
            return;
        }
        // Uses an explicit component intent. NEW_TASK allows starting from any context, and
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target instead of stacking
        // a new one.
        ComponentName componentName = new ComponentName(pkg, whereToBack);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The transition animation is suppressed when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 密码验证接口
     * @param context 上下文对象
     * @param bcb 密码验证回调
     */
    @Override
    public void checkPwd(Context context, CheckCallBack bcb) {
        // Runs the check directly when logged in, otherwise after a successful login; a failed
        // login reports check result 2 with the memo "cancle".
        if (WalletLoginHelper.getInstance().isLogin()) {
            BaiduPay.getInstance().checkPwd(context, bcb);
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String memo) {
                    BaiduPay.getInstance().checkPwd(context, bcb);
                }

                @Override
                public void onFail(int resultCode, String memo) {

                    if (bcb != null) {
                        bcb.onCheckResult(2, "cancle");
                    }
                }
            });
        }
    }

    /**
     * 外部打开钱包内置H5浏览器接口
     * @param context 上下文对象
     * @param url	  内置H5浏览器的url
     */
    @Override
    public void openH5Module(Context context, String url, boolean needAnimation) {
        // Both overloads pass null and true as the two middle arguments; the Bundle variant also
        // forwards params.
        LightappBrowseActivity.startLightApp(context, url, null, true, needAnimation);
    }

    @Override
    public void openH5Module(Context context, String url, boolean needAnimation, Bundle params) {
        LightappBrowseActivity.startLightApp(context, url, null, true, needAnimation, params);
    }

    /**
     * 外部打开钱包内置H5浏览器接口
     * @param context 上下文对象
     * @param url 内置H5浏览器的url
     */
    public void openH5Module(Context context, String url) {
        // Defaults to an animated opening.
        openH5Module(context, url, true);
    }

    @Override
    public void gotoWalletService(Context context, String transId, String extraInfo) {
        // The trailing true is passed the same way as moduleData.needAnim() is in
        // accessWalletEntry's type 3 branch.
        BaiduWalletServiceController.getInstance().gotoWalletService(context, transId, extraInfo, true);
    }

    @Override
    public void accessWalletEntry(Context context, String extraInfo) {
        // A null context, an empty or unparsable extraInfo, or a module without link_addr all
        // return silently.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }

        WalletInterfaceResponse.WalletModuleData moduleData = null;
        try {
            moduleData= JsonUtils.fromJson(extraInfo, WalletInterfaceResponse.WalletModuleData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (moduleData == null || moduleData.link_addr == null) {
            return;
        }
        // The statistic is recorded before dispatch, so it fires even for a type outside 1 to 3,
        // which then does nothing further.
        PayStatisticsUtil.onEventWithValues("accessWalletEntryEvent", buildWalletEntryStat(moduleData));
        // Type 1 opens link_addr in the H5 browser, type 2 asks the login helper to start that
        // page, and type 3 opens it as a wallet service id.
        if (moduleData.type == 1) {
            LightappBrowseActivity.startLightApp(context, moduleData.link_addr, null, moduleData.needAnim(), true);
        } else if (moduleData.type == 2) {
            WalletLoginHelper.getInstance().startPage(moduleData.link_addr);
        } else if (moduleData.type == 3) {
            BaiduWalletServiceController.getInstance().gotoWalletService(context, moduleData.link_addr, "", moduleData.needAnim());
        }
    }

    public void invokeHostNative(String args, String extra) {
        // Works only when the login helper also implements IWalletInvokeHostListener. args must be
        // a decimal long, so "12" becomes method 12; a non-numeric value is caught and printed.
        if (WalletLoginHelper.getInstance() != null &&
                WalletLoginHelper.getInstance() instanceof IWalletInvokeHostListener) {
            if (!TextUtils.isEmpty(args)) {
                try {
                    long method = Long.parseLong(args);
                    ((IWalletInvokeHostListener)WalletLoginHelper.getInstance()).invokeHostNative(method, extra);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 设置是否采用测试环境
     * @param context
     * @param isOn    true表示使用测试环境（QA），false表示使用线上正式环境
     */
    @Override
    public void setDebugOn(Context context, boolean isOn) {
        // Switches to QA when on and to online when off; the statistics release flag is set to the
        // opposite of isOn.
        if (isOn) {
            DebugConfig.getInstance(context).changeQA();
        } else {
            DebugConfig.getInstance(context).changeOnline();
        }
        StatSettings setting = StatSettings.getInstance(context);
        if (setting != null) {
            setting.setReleaseVesionFlag(!isOn);
        }
    }

    /**
     * 获取钱包的配接口配置信息
     * @param context 上下文对象
     * @param listener 获取配接口配置信息回调
     */
    @Override
    public String getWalletOuterInterface(final Context context, final IWalletOuterInterfaceListener listener) {
        // Beans still registered under this tag from earlier calls are removed before the new
        // request is issued.
        BeanManager.getInstance().removeAllBeans(tag);
        // Results are posted to the context's main looper, so every listener call runs on the UI
        // thread.
        final Handler handler = new Handler(context.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        PayStatisticsUtil.onEventStart("@getWalletOuterInterface");
        // Bean 525 from the pay factory runs the request asynchronously; this method returns
        // cached data right away without waiting for it.
        WalletInterfaceBean bean = (WalletInterfaceBean) PayBeanFactory.getInstance().getBean(context, 525, tag);
        bean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int method, Object info, String msg) {
                PayStatisticsUtil.onEventEnd("@getWalletOuterInterface", 0);

                final WalletInterfaceResponse response = (info instanceof WalletInterfaceResponse) ? (WalletInterfaceResponse) info : null;
                // A missing response or missing login_data is reported to the listener as -1 with
                // an empty string.
                if (response == null || response.login_data == null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onReceived(-1, "");
                            }
                        }
                    });
                } else {
                    final String loginJson = response.login_data.toString();

                    {
                        // Login data is saved Base64-encoded under the per-user key from getPpKey,
                        // and only when that key is non-empty; the return path below decodes it.
                        final String encodeString = Base64.encodeBytes(loginJson.getBytes());

                        final String ppKey = PayPreferenceManager.getPpKey(context);
                        if (!TextUtils.isEmpty(ppKey) && !TextUtils.isEmpty(encodeString)) {
                            PayPreferenceManager.setWalletInterfaceData(context, ppKey, encodeString);
                        }
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onReceived(0, loginJson);
                            }
                        }
                    });
                }

                // Data for logged-out users is stored as plain text under a fixed key,
                // independently of login_data and of the per-user key.
                if (response != null && response.unlogin_data != null) {
                    PayPreferenceManager.setWalletInterfaceData(context, unloginDataKey, response.unlogin_data.toString());
                }
            }

            @Override
            public void onBeanExecFailure(int method, final int errorCode, final String errMsg) {
                // A failure records the error code as the end statistic and passes the code and
                // message to the listener.
                PayStatisticsUtil.onEventEnd("@getWalletOuterInterface", errorCode);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceived(errorCode, errMsg);
                        }
                    }
                });

            }
        });
        bean.execBean();

        // Synchronous result. A logged-in user with cached data gets the decoded login data, or ""
        // if decoding fails. In every other case the cached logged-out data is returned, falling
        // back to the bundled asset.
        final String key = PayPreferenceManager.getPpKey(context);
        final String data = PayPreferenceManager.getWalletInterfaceData(context, key, "");
        if (WalletLoginHelper.getInstance().isLogin() && !TextUtils.isEmpty(data)) {
            try {
                byte[] decode = Base64.decode(data.getBytes());
                if (decode != null) {
                    return new String(decode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            final String _data = PayPreferenceManager.getWalletInterfaceData(context, unloginDataKey, "");
            if (!TextUtils.isEmpty(_data)) {
                return _data;
            } else {
                return readLocalWalletInterface(context);
            }
        }
    }

    /**
     * Fixed preference key for the logged-out data, shared by all users.
     */
    private static String unloginDataKey = "wallet_interface_unlogindata";

    /**
     * Reads the asset walletInterface.cfg into a string. A missing asset or read error is printed
     * and yields "". Both the stream and the reader are closed in finally.
     */
    private String readLocalWalletInterface(Context context) {

        InputStream in = null;
        InputStreamReader reader = null;
        String data = "";
        try {
            if (context == null) {
                return "";
            }
            in = context.getAssets().open("walletInterface.cfg");
            reader = new InputStreamReader(in);
            data = FileCopyUtils.copyToString(reader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    /**
     * Statistic values are the module type as a string, then link_addr.
     */
    private ArrayList<String> buildWalletEntryStat(WalletInterfaceResponse.WalletModuleData data) {
        ArrayList<String> ret = new ArrayList<String>();
        if (data == null) {
            return ret;
        }
        ret.add(data.type + "");
        ret.add(data.link_addr);
        return ret;
    }


    /**
     * 单例获取BaiduWalletDelegate的实例对象
     */
    public static BaiduWalletDelegate getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new BaiduWalletDelegate();
        }
        return instance;
    }

    private BaiduWalletDelegate() {
    }

    /**
     * Returns the listener's result, or null when initWallet was not given a security listener.
     */
    public Pair<Integer, Object> checkSecurityEvn() {
        if (securityListener != null) {
            return securityListener.onCheck();
        }
        return null;
    }

    public static final int RNAUTH_LOW_GRADE =  1;      //低级别检测
    public static final int RNAUTH_MEDIUM_GRADE = 2;    //中级别检测
    public static final int RNAUTH_HIGH_GRADE = 3;      //高级别检测

    public static final int WALLET_REQUEST_CODE_FEEDBACK = 2;
    public static final int WALLET_REQUEST_CODE_O2OSCANNER = 1;

    /**
     * A separate bean tag, so getPayMethod requests are cleared independently of
     * getWalletOuterInterface ones.
     */
    static final String payMethodTag = tag + ".getPayMethod";

    /**
     * 获取支付默认支付信息
     *
     * @param context
     * @param callback
     */
    public void getPayMethod(final Context context, String json, final IDefaultPayMethodCallback callback) {
        // Beans from earlier getPayMethod calls under this tag are removed before a new one is
        // created.
        BeanManager.getInstance().removeAllBeans(payMethodTag);
        final Handler handler = new Handler(context.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        PayStatisticsUtil.onEventStart("@getPayMethod");
        // Bean 1 from the precashier factory, sent with the caller's JSON as its parameters.
        PrecashierDefaultPayTypeBean bean = (PrecashierDefaultPayTypeBean) PrecashierBeanFactory.getInstance().getBean(context, 1, payMethodTag);
        bean.setParams(json);
        bean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int what, Object response, String msg) {
                // With no callback the response is dropped and no end statistic is recorded.
                if (callback == null) {
                    return;
                }
                boolean isSuccess = false;

                JSONObject jo = null;
                // Success only when the response is a JSON string whose ret is 0; the raw string
                // is then passed on unchanged.
                if (response != null && response instanceof String) {
                    String result = (String) response;
                    try {
                        jo = new JSONObject(result);
                        if (jo != null && jo.getInt("ret") == 0) {
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        PayStatisticsUtil.onEventEnd("@getPayMethod", 0);

                        callback.onReceived(0, result);
                        return;
                    }
                }

                // Failure mapping: a non-string or unparsable response, or JSON without ret, gives
                // (-1, ""). JSON with ret and msg gives (ret, msg). JSON without msg gives (ret,
                // "") because ret is read first. Example: {"ret":7,"msg":"x"} gives (7, "x").
                int ret = -1;
                String message = "";
                if (jo == null) {
                    callback.onReceived(ret, "");
                    return;
                }
                try {
                    ret = jo.getInt("ret");
                    message = jo.getString("msg");
                } catch (JSONException e) {
                    callback.onReceived(ret, "");
                    return;
                }

                // The end statistic is recorded only on this path, not on the early returns above.
                PayStatisticsUtil.onEventEnd("@getPayMethod", ret);

                final int finalRet = ret;
                final String finalMessage = message;
                callback.onReceived(finalRet, finalMessage);
            }

            @Override
            public void onBeanExecFailure(int what, int errorCode, String errorMsg) {
                // A transport failure records the error code and, when a callback is set, passes
                // the code and message on unchanged.
                PayStatisticsUtil.onEventEnd("@getPayMethod", errorCode);

                if (null != callback) {
                    callback.onReceived(errorCode, errorMsg);
                }
            }
        });
        bean.execBean();
    }

    /**
     * 获取支付方式
     *
     * @param context
     * @param json
     */
    public void getPayMethod(final Context context, final String json, @NonNull final IPrecashierCallback callback) {
        //解析请求信息
        try {
            // Expects {"requestInfo": ...}. The value is read with getString, so it is passed on
            // as a string. A missing key raises InvalidParameterException, which is caught below
            // and reported as 10001.
            JSONObject requestInfo = new JSONObject(json);
            if (requestInfo == null) {
                return;
            }
            if (!requestInfo.has("requestInfo") || requestInfo.get("requestInfo") == null) {
                throw new InvalidParameterException("参数非法");
            }

            final String getPayMethodJson = requestInfo.getString("requestInfo");

            // Delegates to the callback-based getPayMethod overload on the singleton with the
            // extracted string.
            BaiduWalletDelegate.this.getInstance().getPayMethod(context, getPayMethodJson, new IDefaultPayMethodCallback() {

                @Override
                public void onReceived(int resultCode, String response) {
                    String result;
                    // Code 0 wraps the response as Base64 in data with result 0; any other code
                    // goes through buildErrorResult.
                    if (resultCode == 0) {
                        Map<String, Object> ret = new HashMap<String, Object>();
                        ret.put("data", Base64Utils.encodeToString(response.getBytes()));
                        result = buildResultJson(ret, true);
                    } else {
                        result = buildErrorResult(String.valueOf(resultCode), response);
                    }

                    callback.onResult(result);
                }
            });
        } catch (Exception e) {
            // Parse errors, and anything else thrown while setting up the request, are reported as
            // error 10001 with the exception message.
            e.printStackTrace();
            String errMsg = buildErrorResult("10001", e.getLocalizedMessage());
            if (null != callback) {
                callback.onResult(errMsg);
            }
        }
    }

    /**
     * 获取修改支付方式的信息
     *
     * @param activity
     * @param bundle
     * @param callback
     */
    public void changePayMethod(final Activity activity, final Map bundle, final IModifyPayTypeCallback callback) {
        // A call inside the fast-double-click window is dropped without calling the callback.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        PayStatisticsUtil.getInstance();
        PayStatisticsUtil.onEvent("@changePayMethod");

        //设置修改支付方式回调
        PayController.getInstance().setModifyPayTypeCallback(callback);

        // The callback was set on PayController just before this, so the modified-pay-type result
        // fetched by the manager can reach it.
        PrecashierModifyPayTypeManager.getInstance().getModifyPayType(activity, bundle);
    }

    /**
     * 获取修改支付方式请求信息
     *
     * @param activity
     * @param json
     * @param callback
     */
    public void changePayMethod(final Activity activity, String json, final IPrecashierCallback callback) {
        // The request map starts empty and is replaced by the parsed requestInfo object.
        Map<String, String> requestParams = new HashMap<String, String>();
        //解析请求信息
        try {
            JSONObject requestInfo = new JSONObject(json);
            if (requestInfo == null) {
                return;
            }
            if (!requestInfo.has("requestInfo") || requestInfo.get("requestInfo") == null) {
                throw new InvalidParameterException("参数非法");
            }

            //基本信息对象解析
            if (requestInfo.has("requestInfo")) {
                // requestInfo must be a JSON object here. A string value fails the cast and, like
                // any other exception, becomes error 10001.
                JSONObject basicInfoJson = (JSONObject) requestInfo.get("requestInfo");
                if (basicInfoJson != null) {
                    requestParams = JsonUtils.fromJson(basicInfoJson.toString(), Map.class);
                }
            }

            //支付请求Extra请求信息
            if (requestInfo.has("requestInfoExtra")) {
                // Extra entries are merged after the basic ones, so an extra key overrides a basic
                // key with the same name.
                JSONObject extraJson = requestInfo.getJSONObject("requestInfoExtra");
                if (extraJson != null) {
                    requestParams.putAll(JsonUtils.fromJson(extraJson.toString(), Map.class));
                }
            }

            getInstance().changePayMethod(activity, requestParams,
                    new IModifyPayTypeCallback() {

                        @Override
                        public void onPayTypeModified(PrecashierModifyPayTypeDefaultData defaultType) {
                            // The new default pay type is flattened into a JSON object, with card
                            // limits and card details added only when a card is present. The
                            // object is Base64-encoded into data and returned with result 0.
                            Map<String, Object> data = new HashMap<String, Object>();
                            JSONObject jo = new JSONObject();
                            try {
                                if (defaultType != null) {
                                    jo.put("pay_type", defaultType.defaultType);
                                    jo.put("updated", defaultType.updated);
                                    jo.put("balance_amount", defaultType.balance_amount);
                                    if (defaultType.card != null) {
                                        jo.put("single_quota", defaultType.card.single_quota);
                                        jo.put("single_limit", defaultType.card.single_limit);
                                        jo.put("day_limit", defaultType.card.day_limit);
                                        jo.put("month_limit", defaultType.card.month_limit);
                                        jo.put("account_no", defaultType.card.account_no);
                                        jo.put("bank_name", defaultType.card.bank_name);
                                    }
                                }
                            } catch (JSONException e) {
                                data.put("data", e.getLocalizedMessage());
                            }

                            data.put("data", Base64Utils.encodeToString(jo.toString().getBytes()));
                            callback.onResult(buildResultJson(data, true));
                        }

                        @Override
                        public void onPayTypeSetted() {
                        }
                    });

        } catch (Exception e) {
            // Any parse, cast or setup error is reported as 10001 with the exception message.
            String errMsg = buildErrorResult("10001", e.getLocalizedMessage());

            callback.onResult(errMsg);
        }
    }

    /**
     * 收银台三方支付
     *
     * @param context
     * @param json
     * @param extra
     * @param payBack
     * @param modifyPayTypeCallback
     */
    public void preOrderPay(final Context context, final String json, final String extra, final PayCallBack payBack, IModifyPayTypeCallback modifyPayTypeCallback) {
        PayStatisticsUtil.onEvent("@preOrderPay");
        PayController.getInstance().setModifyPayTypeCallback(modifyPayTypeCallback);
        // Makes sure order_from is present. Example: null or empty gives
        // "order_from=pre_cashdesk", "a=1" gives "a=1&order_from=pre_cashdesk", and anything
        // already containing "order_from" is kept unchanged.
        String extraParams = extra == null ? "" : extra;
        StringBuilder sb = new StringBuilder();
        sb.append(extraParams);
        if (TextUtils.isEmpty(extraParams)) {
            sb.append("order_from=pre_cashdesk");
        } else {
            if (!extraParams.contains("order_from")) {
                sb.append("&order_from=pre_cashdesk");
            }
        }
        extraParams = sb.toString();
        final String orderExtraParams = extraParams;
        // A local precashier pay: the remote flag is turned off and the precashier flag on before
        // the pay starts.
        PayDataCache.getInstance().setIsRemotePay(false);
        PayDataCache.getInstance().setFromPreCashier();

        // Both paths pass a fresh empty bundle. A failed login records "00" and reports status 2
        // with an empty message.
        if (WalletLoginHelper.getInstance().isLogin()) {
            PayStatisticsUtil.onEventWithValue("loginStatus", "01");
            BaiduPay.getInstance().preOrderPay(context, json, orderExtraParams, payBack, new HashMap<String, String>());
        } else {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String memo) {
                    PayStatisticsUtil.onEventWithValue("loginStatus", "01");
                    BaiduPay.getInstance().preOrderPay(context, json, orderExtraParams, payBack, new HashMap<String, String>());
                }

                @Override
                public void onFail(int resultCode, String memo) {
                    PayStatisticsUtil.onEventWithValue("loginStatus", "00");

                    if (payBack != null) {
                        payBack.onPayResult(2, "");
                    }
                }
            });
        }
    }

    /**
     * 收银台支付
     *
     * @param context  调用者的上下文
     * @param json     支付参数
     * @param callback 支付回调
     */
    public void preOrderPay(final Context context, String json, final IPrecashierCallback callback) {
        String orderInfoJson = "";
        String requestExtra = "";

        // An empty json does nothing, and the callback is never called.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    // orderInfo is required and must hold a string, because it is cast.
                    // orderInfoExtra, if present, must be an object and is turned into URL
                    // parameters for the extra argument.
                    if (!jsonObject.has("orderInfo") || jsonObject.get("orderInfo") == null) {
                        throw new InvalidParameterException("参数非法");
                    }

                    orderInfoJson = (String) jsonObject.get("orderInfo");

                    if (jsonObject.has("orderInfoExtra")) {
                        JSONObject orderInfoExtra = jsonObject.getJSONObject("orderInfoExtra");
                        if (orderInfoExtra != null) {
                            requestExtra = JsonUtil.jsonToURLParams(orderInfoExtra, true);
                        }
                    }
                }

                //一并回调onPayTypeModified
                final PayCallBack payCallBack = new PayCallBack() {

                    @Override
                    public void onPayResult(int resultCode, String response) {
                        String result;
                        // Status 0 and 1 count as success and are wrapped with Base64 data; any
                        // other code becomes an error result.
                        if (resultCode == 0 || resultCode == 1) {
                            Map<String, Object> ret = new HashMap<String, Object>();
                            ret.put("data", Base64Utils.encodeToString(response.getBytes()));
                            result = buildResultJson(ret, true);
                        } else {
                            result = buildErrorResult(String.valueOf(resultCode), response);
                        }

                        callback.onResult(result);
                    }

                    @Override
                    public boolean isHideLoadingDialog() {
                        return false;
                    }
                };

                // A change of default pay type is reported through the same callback as code 10000
                // with a fixed message.
                BaiduWalletDelegate.this.getInstance().preOrderPay(context, orderInfoJson, requestExtra, payCallBack, new IModifyPayTypeCallback() {

                    @Override
                    public void onPayTypeModified(PrecashierModifyPayTypeDefaultData defaultType) {
                        payCallBack.onPayResult(10000, "默认支付方式变更");
                    }

                    @Override
                    public void onPayTypeSetted() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = buildErrorResult("10001", e.getLocalizedMessage());
                if (null != callback) {
                    callback.onResult(errMsg);
                }
            }
        }
    }

    /**
     * 构建响应
     * @param param
     * @param isOK
     * @return
     */
    private String buildResultJson(Map<String, Object> param, boolean isOK) {
        // A null map returns null. Otherwise the method builds {"result": 0 or 1, "cnt": param};
        // for example, data "QQ==" with isOK true gives {"result":0,"cnt":{"data":"QQ=="}}.
        if (param == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("result", isOK ? 0 : 1);
            jo.put("cnt", new JSONObject(param));
        } catch (JSONException e) {
            LogUtil.e(tag, "error", e);

        }
        return jo.toString();
    }

    /**
     * Builds an {errCode, des} payload, Base64-encodes it into data and returns it with result 1.
     * An empty errorCode encodes the bare message instead.
     */
    private String buildErrorResult(String errorCode, String message) {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject jo = null;
        if (!TextUtils.isEmpty(errorCode)) {
            jo = new JSONObject();
            try {
                jo.put("errCode", errorCode);
                jo.put("des", message);
            } catch (JSONException e) {
                LogUtil.e(tag, "error", e);

            }
        }

        data.put("data", Base64Utils.encodeToString((jo != null ? jo.toString() : message).getBytes()));
        return buildResultJson(data, false);
    }

}
