/*
 * Sets up and exposes the SDK's modules through static calls: a device controller, a service
 * manager, a family manager, a cloud manager and an account manager. Both init overloads and
 * initFromMetaData end in initSdk. initSdk reads optional tuning values from ControlParams and
 * starts the native network layer and a probe thread. It then reads the stored account info to
 * give each module the same login session, and registers the other four managers with the account
 * manager. The nested AccountApi, CloudHttp, ControllerApi, FamilyApi and ServiceApi classes
 * forward calls to these shared static instances. Controller-backed calls in ControllerApi fall
 * back to null, 0 or no action before setup, while manager-backed calls in the other nested
 * classes dereference their manager directly and need initSdk to have run first.
 */
package cn.com.broadlink.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.HttpRequestHandler;
import cn.com.broadlink.base.HttpUtils;
import cn.com.broadlink.base.SdkFiles;
import cn.com.broadlink.base.SdkLog;
import cn.com.broadlink.base.ServerConfig;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.networkapi.NetworkCallback;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.data.controller.DualTask;
import cn.com.broadlink.sdk.data.controller.PeriodTask;
import cn.com.broadlink.sdk.data.controller.TimedTask;
import cn.com.broadlink.sdk.interfaces.controller.DeviceCallback;
import cn.com.broadlink.sdk.interfaces.controller.DeviceListener;
import cn.com.broadlink.sdk.interfaces.controller.DeviceStatusCallback;
import cn.com.broadlink.sdk.param.account.AccountCodeParam;
import cn.com.broadlink.sdk.param.account.AccountInfoParam;
import cn.com.broadlink.sdk.param.account.BindAccountParam;
import cn.com.broadlink.sdk.param.account.DeleteAccountParam;
import cn.com.broadlink.sdk.param.account.GetUserInfoParam;
import cn.com.broadlink.sdk.param.account.LoginParam;
import cn.com.broadlink.sdk.param.account.ModifyUserInfoParam;
import cn.com.broadlink.sdk.param.account.ThirdLoginParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.param.controller.ControlParams;
import cn.com.broadlink.sdk.param.controller.DeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.IRCodeQueryParam;
import cn.com.broadlink.sdk.param.family.BLPrivateData;
import cn.com.broadlink.sdk.param.family.ElectricityParam;
import cn.com.broadlink.sdk.param.family.FamilyInfoParam;
import cn.com.broadlink.sdk.param.family.ModuleEndpoint;
import cn.com.broadlink.sdk.param.family.ModuleType;
import cn.com.broadlink.sdk.param.family.RoomInfo;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.account.BLBindInfoResult;
import cn.com.broadlink.sdk.result.account.BLGetUserInfoResult;
import cn.com.broadlink.sdk.result.account.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.sdk.result.account.BLModifyUserIconResult;
import cn.com.broadlink.sdk.result.account.BLOauthResult;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLBindDeviceResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceTimeResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadUIResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeDataResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeInfoResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;
import cn.com.broadlink.sdk.result.controller.BLQueryTaskResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevAddResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;
import cn.com.broadlink.sdk.result.controller.BLTaskDataResult;
import cn.com.broadlink.sdk.result.controller.BLUpdateDeviceResult;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLDefineRoomTypeResult;
import cn.com.broadlink.sdk.result.family.BLFamilyBaseInfoListResult;
import cn.com.broadlink.sdk.result.family.BLFamilyConfigedDevicesResult;
import cn.com.broadlink.sdk.result.family.BLFamilyElectricityInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyIdListGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInviteQrcodeGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInvitedQrcodePostResult;
import cn.com.broadlink.sdk.result.family.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.sdk.result.family.BLManageRoomResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;
import cn.com.broadlink.sdk.result.family.BLPrivateDataIdResult;
import cn.com.broadlink.sdk.result.family.BLPrivateDataResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkFacade {
    /**
     * Shared device controller. initSdk creates it on the first call and reuses it on later calls.
     * release stops its probe and sets it back to null.
     */
    private static Controller controller = null;

    /**
     * Service manager. initSdk creates it once and gives it a network handle and the login
     * session; ServiceApi reads it.
     */
    private static ServiceManager serviceManager = null;

    /**
     * Family manager used by FamilyApi. It gets the login session, the HTTP timeout and the
     * FamilyRequester singleton in initSdk.
     */
    private static FamilyManager familyManager = null;

    /**
     * Cloud manager whose userId and httpTimeout CloudHttp.request reads on every call.
     */
    private static CloudManager cloudManager = null;

    /**
     * Account manager that holds the other four managers after initSdk. release clears it but
     * leaves the service, family and cloud managers in place.
     */
    private static AccountManager accountManager = null;

    /**
     * Logged at the start of initSdk and returned by getVersion, so it can be read without
     * initialising anything.
     */
    private final static String VERSION = "2.5.15";

    /**
     * Private, so only SdkFlags writes and reads it. It lives apart from the module fields and is
     * not changed by initSdk or release.
     */
    private static boolean initialized = false;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private SdkFacade() {}

    /**
     * Same as initFromMetaData with null params, so license and channel come from the app manifest
     * and every tuning value keeps its default.
     */
    public static void init(Context context) {
        initFromMetaData(context, null);
    }
    
    /**
     * Looks up the app's own ApplicationInfo with GET_META_DATA. It requires both LET_LICENSE and
     * LET_CHANNEL string entries there. A missing meta-data bundle or key throws
     * NullPointerException to the caller. A NameNotFoundException is only logged, so initSdk is
     * then never reached and every module stays as it was.
     */
    public static void initFromMetaData(Context context,ControlParams params){

    	try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			// metaData is null when the manifest declares no meta-data entries at all, so it is
			// checked before any key is read.
			if (ai.metaData == null) {
				throw new NullPointerException("Cannot found necessary meta data");
			}

    		String license = ai.metaData.getString("LET_LICENSE");
    		if (license == null) {
    			throw new NullPointerException("Cannot found meta 'LET_LICENSE'");
    		}
    		
    		String channel = ai.metaData.getString("LET_CHANNEL");
    		if (channel == null) {
    			throw new NullPointerException("Cannot found meta 'LET_CHANNEL'");
    		}
    		
			// Both values are known to be non-null here; params may still be null, which initSdk
			// replaces with an empty ControlParams.
			initSdk(context, license, channel, params);
		} catch (PackageManager.NameNotFoundException e) {
			SdkLog.error(e);
		}
    }

    /**
     * Skips the manifest lookup entirely and uses the given license and channel with default
     * tuning values.
     */
    public static void init(Context context, String license, String channel) {

    	initSdk(context, license, channel, null);
    	
    }
    
    /**
     * Later calls reuse any module object that already exists but overwrite its fields. The
     * controller gets new storage, a new state manager and a newly started probe thread each time.
     * The steps run in a fixed order. The controller comes first because the stored account info
     * that seeds every other module's session is read from it. Registration with the account
     * manager comes last, after each manager has its session and timeout.
     */
    public static void initSdk(Context context, String license, String channel,ControlParams params) {
		SdkLog.info(VERSION);
    	
    	// Replacing null with an empty ControlParams lets every params.get below run without a
    	// null check.
    	if (params == null) {
			params = new ControlParams();
		}
    	
		// 设置JNI路径(要放在init之前执行)
		SdkFiles.init(context, params.get("SDK_FILE_PATH"));

    	// 控制模块初始化
        if (controller == null) {
            // Created only on the first call; a second initSdk keeps the same Controller object
            // and its existing devices and listeners.
            controller = new Controller();
        }
        Controller ctrl = controller;
        // A new LocalStorage bound to this context replaces any earlier one before the account
        // info is read from the controller further down.
        ctrl.storage = new LocalStorage(context);
        // Each controller tuning key is optional. A missing key keeps the controller's current
        // value. A value that Integer.parseInt rejects, such as "abc" or "1.5", is logged and
        // likewise leaves the field untouched. The same pattern repeats for the keys below.
        String localTimeout = params.get("CONTROLLER_LOCAL_TIMEOUT");
        if (localTimeout != null) {
            try {
                ctrl.localTimeout = Integer.parseInt(localTimeout);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        String remoteTimeout = params.get("CONTROLLER_REMOTE_TIMEOUT");
        if (remoteTimeout != null) {
            try {
                ctrl.remoteTimeout = Integer.parseInt(remoteTimeout);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        String sendCount = params.get("CONTROLLER_SEND_COUNT");
        if (sendCount != null) {
            try {
                ctrl.sendCount = Integer.parseInt(sendCount);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        String queryCount = params.get("CONTROLLER_QUERY_COUNT");
        if (queryCount != null) {
            try {
                ctrl.queryCount = Integer.parseInt(queryCount);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        // Only the device configuration timeout is set here; the per-call timeout of
        // sendDeviceCommand is a separate argument.
        String configTimeout = params.get("CONTROLLER_DEVICE_CONFIG_TIMEOUT");
        if (configTimeout != null) {
            try {
                ctrl.configTimeout = Integer.parseInt(configTimeout);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        // Only a netMode of 0 makes localctrl true in the native init parameters below. Any other
        // number, for example 1, sends false.
        String netMode = params.get("CONTROLLER_NETMODE");
        if (netMode != null) {
            try {
                ctrl.netMode = Integer.parseInt(netMode);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        // Defaults to 4 when the key is absent or not a number. The value is passed only into the
        // native init JSON, not to SdkLog.
        int logLevel = 4;
        String jniLogLevel = params.get("CONTROLLER_JNI_LOG_LEVEL");
        if (jniLogLevel != null) {
            try {
                logLevel = Integer.parseInt(jniLogLevel);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
        // The same license string is given to the account manager further down.
        ctrl.license = license;
        // The account-info lookup further down goes through this controller, and it needs the
        // controller's storage, set just above.
        ctrl.network = NetworkAPI.getInstanceBLNetwork(context);
        // With netMode 0 and no log-level key, the object holds filepath set to SdkFiles.rootPath,
        // loglevel 4 and localctrl true. Its string form is logged before it is handed to the
        // native SDKInit.
        JSONObject initParam = new JSONObject();
        try {
            initParam.put("filepath", SdkFiles.rootPath);
            initParam.put("loglevel", logLevel);
            if (ctrl.netMode == 0) {
                initParam.put("localctrl", true);
            } else {
                initParam.put("localctrl", false);
            }
            String initString = initParam.toString();
            SdkLog.info("Controller init param: " + initString);
            // The native init result is only logged, so a failed native init does not stop the
            // rest of the setup.
            SdkLog.info("Controller init result: " + ctrl.network.SDKInit(initString));
        } catch (JSONException e) {
            SdkLog.error(e);
        }
        // The state manager is built around the controller and a listener bound to the same
        // controller. The running flag is set before the probe thread is started.
        ctrl.stateManager = new DeviceStateManager(ctrl, new DeviceStateListener(ctrl));
        ctrl.running = true;
        // ctrl.new creates the inner ProbeThread bound to this particular controller instance.
        ctrl.probeThread = ctrl.new ProbeThread();
        ctrl.probeThread.start();

        // uid and lid start as empty strings. optString with a null fallback turns an absent key
        // into null. If the stored text is not valid JSON, both values stay empty strings, and
        // those are passed on to every module below.
        String jsonAccountInfo = controller.getAccountInfo();
        String userId = "";
        String loginSession = "";
        
        try {
			JSONObject json = new JSONObject(jsonAccountInfo); 
			userId = json.optString("uid",null); 
			loginSession =  json.optString("lid",null); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ServerConfig receives the same session value that each module is given below.
		ServerConfig.setLoginId(loginSession);

		// 服务模块初始化
		if (serviceManager == null) {
			// Only the network handle and the session are set on the service manager here. It
			// reads no timeout key, unlike the family, cloud and account managers.
			serviceManager = new ServiceManager();
		}
		ServiceManager service = serviceManager;
		service.network = NetworkAPI.getInstanceBLNetwork(context);
		service.loginSession = loginSession;

		// 家庭管理模块初始化
		if (familyManager == null) {
			familyManager = new FamilyManager();
		}
		// HTTP_TIMEOUT is parsed separately for the family and cloud managers, so one key sets
		// both. A FAMILY_HOST that is null or "" is ignored, because TextUtils.isEmpty treats both
		// alike.
		FamilyManager family = familyManager;
		family.loginSession = loginSession;
		if (params != null) {
			String httpTimeout = params.get("HTTP_TIMEOUT");
			if (httpTimeout != null) {
				try {
					family.httpTimeout = Integer.parseInt(httpTimeout);
				} catch (Exception e) {
					// 超时配置无效时保留默认值
				}
			}
			String familyHost = params.get("FAMILY_HOST");
			if (!TextUtils.isEmpty(familyHost)) {
				ServerConfig.FamilyHost.setHost(familyHost);
			}
		}
		// The requester is a singleton, so its loginSession is overwritten to match on every
		// initSdk. FamilyApi.request and requestWithFile post through it.
		family.requester = FamilyRequester.getInstance();
		family.requester.loginSession = family.loginSession;

		// 云服务模块初始化
		if (cloudManager == null) {
			cloudManager = new CloudManager();
		}
		// The same HTTP_TIMEOUT key sets the cloud timeout that CloudHttp.request passes to
		// HttpUtils.post.
		CloudManager cloud = cloudManager;
		cloud.loginSession = loginSession;
		if (params != null) {
			String httpTimeout = params.get("HTTP_TIMEOUT");
			if (httpTimeout != null) {
				try {
					cloud.httpTimeout = Integer.parseInt(httpTimeout);
				} catch (Exception e) {
					// 超时配置无效时保留默认值
				}
			}
		}
		
		// 账户管理模块初始化
		if ( accountManager == null ) {
			accountManager = new AccountManager();
		}
		AccountManager account = accountManager;
		// The managers list is rebuilt on each call, so the four addManager calls at the end do
		// not add duplicates when initSdk runs again.
		account.managers = new ArrayList<>();
		account.userId = userId;
		account.loginSession = loginSession;
		account.license = license;
		if (params != null) {
			// ACCOUNT_HTTP_TIMEOUT wins over HTTP_TIMEOUT for the account manager only. For
			// example, with HTTP_TIMEOUT "10000" alone, all three HTTP timeouts become 10000. If
			// ACCOUNT_HTTP_TIMEOUT "5000" is added, the account manager uses 5000 and the family
			// and cloud managers keep 10000.
			String accountTimeout = params.get("ACCOUNT_HTTP_TIMEOUT");
			if (accountTimeout == null) {
				accountTimeout = params.get("HTTP_TIMEOUT");
			}
			if (accountTimeout != null) {
				try {
					account.httpTimeout = Integer.parseInt(accountTimeout);
				} catch (Exception e) {
					// 超时配置无效时保留默认值
				}
			}
			// A non-empty ACCOUNT_HOST replaces the account host, and the resulting host is
			// written to the Android log at error level.
			String accountHost = params.get("ACCOUNT_HOST");
			if (!TextUtils.isEmpty(accountHost)) {
				ServerConfig.AccountHost.setHost(accountHost);
				Log.e("Account_URL_BASE", ServerConfig.AccountHost.getHost());
			}
		}
		
		// The registration runs last, once the controller and the other three managers have their
		// session and timeouts. The order of registration is controller, family, service, cloud.
		accountManager.addManager(controller);
		accountManager.addManager(familyManager);
        accountManager.addManager(serviceManager);
        accountManager.addManager(cloudManager);
    }
    
    
    /**
  	 * 获取用户登录session
	 */
    public static String getLoginId(){
    	// Returns null before the first initSdk or after release. Otherwise it re-reads the stored
    	// account info on each call: an absent lid gives null, and text that is not valid JSON
    	// gives an empty string.
    	if (controller==null) {
			return null;
		}
    	String jsonInfo = controller.getAccountInfo();
    	String lid = "";
		try {
			JSONObject json = new JSONObject(jsonInfo);
			lid = json.optString("lid", null);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    	return lid;
    }

    /** 获取用户ID */
    public static String getUserId() {
        // Follows the same rules as getLoginId but reads uid. The value comes fresh from storage,
        // not from the userId the account manager was given in initSdk.
        if (controller == null) {
            return null;
        }
        String jsonInfo = controller.getAccountInfo();
        String uid = "";
		try {
			JSONObject thisjson = new JSONObject(jsonInfo);
			uid = thisjson.optString("uid", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return uid;
    }

    /**
     * 释放
     */
    public static void release() {
        // Only the account manager and the controller are cleared. The controller's probe is
        // stopped before the reference is dropped. Afterwards the controller-backed ControllerApi
        // calls become no-ops, and AccountApi needs initSdk to run again before use.
        accountManager = null;
        if (controller != null) {
            controller.stopProbe();
            controller = null;
        }
    }

    /**
     * SDK版本号
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Toggles the shared initialized flag. isInitialized is protected on a final nested class, so
     * only code in this package can read it.
     */
    public static final class SdkFlags {
        public static void enable() {
            initialized = true;
        }
        
        public static void disable(){
        	initialized = false;
        }

        protected static boolean isInitialized() {
            return initialized;
        }
    }

    /**
     * Each call wraps its arguments into a parameter object where needed and forwards to the
     * shared accountManager, so initSdk must have run and release must not have cleared it.
     */
    public static final class AccountApi {
        /** 登录操作 */
        public static BLLoginResult login(String username, String pwd) {
            return accountManager.login(new LoginParam(username, pwd));
        }

        /**
         * Hands a login result obtained elsewhere to the account manager and returns the very same
         * object it was given.
         */
        public static BLLoginResult setLoginResult(BLLoginResult param){
            accountManager.updateLoginInfo(param);
            return param;
        }
        
        /** 登录操作 */
        public static BLLoginResult loginWithType(String loginname, String pwd, String type) {
            return accountManager.loginWithType(loginname, pwd, type);
        }

        /** 信任登录 */
        public static BLOauthResult oauthLogin(String loginid,
                String loginsession, String type, String extend) {
            return accountManager.oauthLogin(loginid, loginsession, type, extend);
        }

        public static BLLoginResult loginByToken(String code) {

            return accountManager.loginByToken(code);
        }

        /** 全参数登录接口 */
        public static BLLoginResult loginFull(String loginname, String pwd,
                String type, String deviceid, String devicetype,
                String countrycode) {
            return accountManager.loginFull(loginname, pwd, type, deviceid, devicetype,
                    countrycode);
        }


        /** 第三方登录接口 */
        public static BLLoginResult loginByThird(String token,
                String thirdloginId, String thirdLoginType) {
            // ThirdLoginParam receives its arguments in the order token, third login id, third
            // login type.
            return accountManager.thirdLogin(new ThirdLoginParam(token, thirdloginId,
                    thirdLoginType));
        }

        /** 注册 */
        public static BLBaseResult registerAccount(String email, String pwd, String code, String phone) {
            // The four-argument AccountInfoParam constructor here takes email, password, code and
            // phone. updateEmail uses a constructor of the same length with other meanings, so
            // argument positions matter.
            return accountManager.register(new AccountInfoParam(email, pwd, code, phone));
        }

        /** 发送验证码 */
        public static BLBaseResult sendVerifyCode(String phone, String areaCode) {
            return accountManager.sendVerifyCode(new AccountCodeParam(phone, areaCode));
        }
        
        public static BLBaseResult checkAccountCode(String verifcode,  String phone,String phoneareacode) {
            return accountManager.checkAccountCode(verifcode,phone,phoneareacode);
        }

        /**
         * checkVerifyCode and sendCode both go through requestCode. They differ only in which
         * AccountCodeParam constructor they use: two arguments here, one in sendCode.
         */
        public static BLBaseResult checkVerifyCode(String code, String loginid){
        	return accountManager.requestCode(new AccountCodeParam(code,loginid));
        }
        
        public static BLBaseResult sendCode(String loginname) {
            return accountManager.requestCode(new AccountCodeParam(loginname));
        }

        /** 修改用户密码 */
        public static BLBaseResult changePassword(String currentPwd, String newPwd) {
            return accountManager.changePassword(currentPwd, newPwd);
        }

        /**
         * 修改用户信息
         */
        public static BLLoginResult updateUserInfo(ModifyUserInfoParam param,
                File file) {
            return accountManager.modifyUserInfo(param, file);
        }

        /** 修改用户头像 */
        public static BLModifyUserIconResult modifyUserIcon(File file) {
            return accountManager.modifyUserIcon(file);
        }

        /** 注销 */
        public static BLBaseResult deleteAccount(String reason) {
            return accountManager.deleteAccount(new DeleteAccountParam(reason));
        }

        /**
         * 添加三方账号绑定
         */
        public static BLBaseResult bindThirdAccount(String loginname, String pwd, String thirdtype, String thirdid, String extend) {
            return accountManager.bindThirdAccount(loginname, pwd, thirdtype, thirdid, extend);
        }

        /**
         * 获取绑定信息列表
         */
        public static BLBindInfoResult getBindInfoList() {
        	return accountManager.getBindInfoList();
        }

        /**
         * 获取用户信息
         */
        public static BLGetUserInfoResult getUserInfo(List<String> loginids) {
            return accountManager.getUserInfo(new GetUserInfoParam(loginids));
        }

        /** 绑定账号 */
        public static BLBaseResult bindAccount(String registerLoginId, String registerLoginValue) {
            return accountManager.bindAccount(new BindAccountParam(registerLoginId, registerLoginValue));
        }

        /** 解绑账号 */
        public static BLBaseResult unbindAccount(String loginId, String verifyCode) {
            // AccountCodeParam receives the login id and the verification code in that order.
            return accountManager.unbindAccount(new AccountCodeParam(loginId, verifyCode));
        }

        /** 验证账号 */
        public static BLBaseResult verifyAccount(String username, String code) {

            return accountManager.verifyAccount(new AccountCodeParam(username, code));
        }

        public static BLBaseResult resetAccount(String password) {

            // Uses the same verifyAccount call as verifyAccount above, but with the
            // single-argument AccountCodeParam.
            return accountManager.verifyAccount(new AccountCodeParam(password));
        }

        /** 获取绑定信息 */
        public static BLBaseResult getBindInfo(String loginId) {
            return accountManager.getBindInfo(new AccountCodeParam(loginId));
        }
        
        /** 修改手机号码 */
        public static BLBaseResult updatePhone(String oldcode, String oldphone,String newphone,String newcode,String pwd) {
            // updatePhone and updateEmail share updateAccountInfo. The five-argument versus
            // four-argument AccountInfoParam constructor decides which fields the request carries.
            return accountManager.updateAccountInfo(new AccountInfoParam(oldcode,oldphone,newphone,newcode,pwd));
        }
        
        /** 修改邮箱 */
        public static BLBaseResult updateEmail(String oldpwd,String newemail,String newpwd,String code) {
            return accountManager.updateAccountInfo(new AccountInfoParam(oldpwd,newemail,newpwd,code));
        }

        /** 登出操作 */
        public static BLBaseResult logoutAccount(String reason) {
            return accountManager.logout(reason);
        }

        /** 获取用户邮箱手机 */
        public static BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
            return accountManager.getUserPhoneAndEmail();
        }

        /**
         * A pure check that needs no initialisation and returns true for exactly four codes. For
         * example, -1009 gives true and -1001 gives false.
         */
        public static boolean isLoginError(int errorCode) {
            return errorCode == -1012 || errorCode == -1009 || errorCode == -1000 || errorCode == 10011;
        }
    }
    
    public static final class CloudHttp {
    	public static String request(String url,Map<String, String> headerMap,String content){
    		CloudManager manager = cloudManager;
    		if (!url.startsWith("http://") && !url.startsWith("https://")) {
    			url = ServerConfig.CloudHost.buildUrl(url);
    		}
    		Map<String, String> headers = new HashMap<>();
    		headers.put("userid", manager.userId);
    		if (headerMap != null) {
    			headers.putAll(headerMap);
    		}
    		return HttpUtils.post(url, headers, content.getBytes(), manager.httpTimeout, new HttpRequestHandler());
    	}
    }

    /**
     * Each controller-backed call checks for a null controller first. Calls returning objects then
     * give null, getDeviceType and queryDeviceOnline give 0, and void calls do nothing. The
     * file-path helpers near the end never touch the controller.
     */
    public static final class ControllerApi {
        public static void addListener(DeviceListener listener) {
        	if (controller == null) return;
            controller.listeners.add(listener);
        }

        public static void setDeviceCallback(DeviceCallback callback) {
        	if (controller == null) return;
            controller.deviceCallback = callback;
        }

        public static void setDeviceStatusCallback(DeviceStatusCallback callback) {
        	if (controller == null) return;
            controller.deviceStatusCallback = callback;
        }

        /**
         * 设置网络回调
         * 
         * @param callback
         */
        public static void setNetworkCallback(NetworkCallback callback) {
        	// The callback is set on the controller's NetworkAPI instance. That instance comes
        	// from the same getInstanceBLNetwork call that initSdk also uses for the service
        	// manager.
        	if (controller == null) return;
            controller.network.setNetworkCallback(callback);
        }

        public static void setTimeout(int timeout) {
        	if (controller == null) return;
            controller.setTimeout(timeout);
        }

        /**
         * initSdk already starts a probe thread. startDiscovery and stopDiscovery call the
         * controller's startProbe and stopProbe, which release also uses.
         */
        public static void startDiscovery() {
        	if (controller == null) {
                return;
            }
            
            controller.startProbe();
        }

        public static void stopDiscovery() {
        	if (controller == null) return;
            controller.stopProbe();
        }

        public static BLDeviceConfigResult sendDeviceCommand(DeviceConfigParam param, int timeout) {
        	
        	if (controller == null) return null;
            return controller.deviceConfig(param, timeout);
        }

        /**
         * Passes -1 in place of a timeout; how deviceConfig treats that value is decided inside
         * Controller.
         */
        public static BLDeviceConfigResult sendDeviceCommand(DeviceConfigParam param) {
        	if (controller == null) return null;
            return controller.deviceConfig(param, -1);
        }

        public static BLBaseResult getControllerState() {
        	if (controller == null) return null;
            return controller.getState();
        }

        public static BLPairResult pairDevice(BLDNADevice device, ControlParams params) {
        	if (controller == null) return null;
            return controller.pair(device, params);
        }

        public static BLPairResult pairDevice(BLDNADevice device) {
        	if (controller == null) return null;
            return controller.pair(device, null);
        }

        /**
         * Looks the id up in the controller's known devices first. An unknown id returns status
         * -3103 with the message "cannot find device", and no pairing request is made.
         */
        public static BLPairResult pairDevice(String deviceId) {
        	if (controller == null) return null;
            Controller ctrl = controller;
            BLDNADevice device = ctrl.devices.get(deviceId);
            if (device == null) {
                BLPairResult result = new BLPairResult();
                result.setStatus(-3103);
                result.setMsg("cannot find device");
                return result;
            }
            return ctrl.pair(device, null);
        }

        public static void removeDevices(ArrayList<BLDNADevice> devices) {
        	
        	if (controller == null) return;
            controller.removeDevices(devices);
        }

        /**
         * Wraps the single device in a one-element list so it takes the same removeDevices path as
         * the batch call. removeDeviceById does the same for ids.
         */
        public static void removeDevice(BLDNADevice device) {
        	if (controller == null) return;
            ArrayList<BLDNADevice> devices = new ArrayList<BLDNADevice>(1);
            devices.add(device);
            controller.removeDevices(devices);
        }

        public static void removeDeviceIds(ArrayList<String> deviceIds) {
        	if (controller == null) return;
            controller.removeDeviceIds(deviceIds);
        }

        public static void removeDeviceById(String deviceId) {
        	if (controller == null) return;
            ArrayList<String> deviceIds = new ArrayList<String>(1);
            deviceIds.add(deviceId);
            controller.removeDeviceIds(deviceIds);
        }

        public static void clearDevices() {
        	if (controller == null) return;
            Controller ctrl = controller;
            // The map is cleared while holding its own monitor, so this does not interleave with
            // other code that synchronizes on the same map.
            synchronized (ctrl.devices) {
                ctrl.devices.clear();
            }
        }

        /**
         * Gives 0 both before initialisation and for an id the controller does not know, so
         * callers cannot tell these cases apart.
         */
        public static int getDeviceType(String deviceId) {
        	if (controller == null)
            return 0;
            BLDNADevice device = controller.devices.get(deviceId);
            if (device != null)
                return device.getType();

            return 0;
        }

        /**
         * Sends a "dev_online" request with no retain parameter, data or params. It returns 2 only
         * when the status is 0 and the data has online set to true. A non-zero status, null data,
         * or online false or absent give 3, and an uninitialised controller gives 0. For example,
         * data of {"online":true} gives 2, and {} gives 3.
         */
        public static int queryDeviceOnline(String deviceId) {
        	if (controller == null)
            return 0;
            
            Controller ctrl = controller;
            SdkLog.info("Controller queryDeviceRemoteState start");
            BLControllerDNAControlResult result = ctrl.dnaControl(deviceId, null, null, "dev_online", null);
            SdkLog.info("Controller queryDeviceRemoteState end");
            if (result.getStatus() == 0) {
                JSONObject data = result.getData();
                if (data != null) {
                    if (data.optBoolean("online")) {
                        return 2;
                    }
                    return 3;
                }
            }
            return 3;
        }

        /**
         * Gives null before initialisation and for an unknown id, in the same way getDeviceType
         * gives 0.
         */
        public static String getDeviceMac(String deviceId) {
        	if (controller == null)
            return null;
            BLDNADevice device = controller.devices.get(deviceId);
            if (device != null)
                return device.getMac();

            return null;
        }

        /**
         * Wraps one device in a list so single and batch binding share Controller.bindDevices.
         */
        public static BLBindDeviceResult bindDevice(BLDNADevice device) {
            if (controller == null){
            return null;
            }
            ArrayList<BLDNADevice> devices = new ArrayList<BLDNADevice>(1);
            devices.add(device);
            return controller.bindDevices(devices);
        }

        public static BLBindDeviceResult bindDevices(ArrayList<BLDNADevice> devices) {
        	if (controller == null) return null;
            return controller.bindDevices(devices);
        }

        public static BLBindDeviceResult unbindDevices(ArrayList<BLDNADevice> devices) {
        	if (controller == null) return null;
            return controller.unbindDevices(devices);
        }

        /**
         * The overloads without fdid pass null for it, in both setProfileString and
         * getProfileString.
         */
        public static BLProfileStringResult setProfileString(String profileString) {
        	if (controller == null)
            return null;
            
            return controller.setProfile(profileString, null);
        }

        public static BLProfileStringResult setProfileString(String profileString, String fdid) {
        	if (controller == null)
            return null;
            
            return controller.setProfile(profileString, fdid);
        }

        public static BLProfileStringResult getProfileString(String profileString) {
        	if (controller == null)
            return null;
            
            return controller.getProfile(profileString, null);
        }

        public static BLProfileStringResult getProfileString(String profileString, String fdid) {
        	if (controller == null)
            return null;
            
            return controller.getProfile(profileString, fdid);
        }

        /**
         * Drops only the cached profile entry for this fdid; nothing is sent to the device.
         */
        public static void removeProfile(String fdid) {
        	if (controller == null)
            return;
            controller.profileCache.remove(fdid);
        }

        public static BLAPConfigResult apConfig(String apName, String apPwd, int authType, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.apConfig(apName, apPwd, authType, params);
        }

        public static BLGetAPListResult getApList(int timeout) {
        	if (controller == null)
            return null;
            
            return controller.getApList(timeout);
        }

        public static BLStdControlResult controlStd(String deviceId, String retainParam, BLStdControlParam param, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.stdControl(deviceId, retainParam, param, params);
        }
        
        public static String sendRawRequest(String operation,String url, String header, String body,ControlParams params) {
        	if (controller == null)
        	return null;
        	
        	return controller.dnaControlRaw(operation, url, header, body, params);
        }

        /**
         * Sends controlData as a "dev_ctrl" operation. The status and message are always copied
         * into the returned result. The data is parsed into standard form only when the call
         * succeeded, so a failed result carries no data.
         */
        public static BLStdControlResult controlDevice(String deviceId, String retainParam, String controlData, ControlParams params) {
        	if (controller == null)  return null;
            
            BLControllerDNAControlResult result = controller.dnaControl(deviceId, retainParam, controlData, "dev_ctrl", params);
            BLStdControlResult retResult = new  BLStdControlResult();
            retResult.setMsg(result.getMsg());
            retResult.setStatus(result.getStatus());
            if (result.succeed()) {
                retResult.setData(Controller.parseStdData(result.getData()));
            }
            
            return retResult;
        } 
        
        public static BLStdControlResult controlStd(String deviceId, String retainParam, BLStdControlParam param) {
        	if (controller == null)
            return null;
            
            return controller.stdControl(deviceId, retainParam, param, null);
        }

        public static BLPassthroughResult passthrough(String deviceId, String retainParam, byte[] controlData, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.passthrough(deviceId, retainParam, controlData, params);
        }

        public static BLPassthroughResult passthrough(String deviceId, String retainParam, byte[] controlData) {
        	if (controller == null)
            return null;
            
            return controller.passthrough(deviceId, retainParam, controlData, null);
        }

        /**
         * Encodes the standard control parameters and sends them as a "dev_data" operation. It
         * returns null when there is no result, the call failed, or there is no data. Otherwise it
         * Base64-decodes the "ctrldata" string with NO_WRAP into raw bytes.
         */
        public static byte[] getControlData(String deviceId, String retainParam, BLStdControlParam param) {
        	if (controller == null) return null;

            String encControlData = Controller.encodeStdParam(param);

            BLControllerDNAControlResult result = controller.dnaControl(deviceId, retainParam, encControlData, "dev_data", null);

            if (result == null || !result.succeed()||result.getData()==null) {
                return null;
            }

            encControlData = result.getData().optString("ctrldata");
            if (encControlData != null) {
                return android.util.Base64.decode(encControlData, android.util.Base64.NO_WRAP);
            } else {
                return null;
            }
        }

        public static BLUpdateDeviceResult updateDevice(String firmwareVersion, String deviceType, boolean whitelist, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.updateDevice(firmwareVersion, deviceType, whitelist, params);
        }

        public static BLUpdateDeviceResult updateDevice(String firmwareVersion, String deviceType, boolean whitelist) {
        	if (controller == null)
            return null;
            
            return controller.updateDevice(firmwareVersion, deviceType, whitelist, null);
        }

        public static BLFirmwareVersionResult getFirmwareVersion(String deviceId, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryFirmwareVersion(deviceId, params);
        }

        /**
         * The (ControlParams) cast picks the two-argument queryFirmwareVersion overload with
         * params of type ControlParams.
         */
        public static BLFirmwareVersionResult getFirmwareVersion(String deviceId) {
        	if (controller == null)
            return null;
            
            return controller.queryFirmwareVersion(deviceId, (ControlParams) null);
        }
        
        /**
         * The type argument routes to queryFirmwareVersionWithType instead of
         * queryFirmwareVersion.
         */
        public static BLFirmwareVersionResult getFirmwareVersion(String deviceId,String type, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryFirmwareVersionWithType(deviceId,type,params);
        }

        /**
         * resetDevice, getDeviceTime and queryTask each have a short overload that passes null
         * ControlParams to the same Controller method.
         */
        public static BLBaseResult resetDevice(String deviceId, String retainParam, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.resetDevice(deviceId, retainParam, params);
        }

        public static BLBaseResult resetDevice(String deviceId, String retainParam) {
        	if (controller == null)
            return null;
            
            return controller.resetDevice(deviceId, retainParam, null);
        }

        public static BLDeviceTimeResult getDeviceTime(String deviceId, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryDeviceTime(deviceId, params);
        }

        public static BLDeviceTimeResult getDeviceTime(String deviceId) {
        	if (controller == null)
            return null;
            
            return controller.queryDeviceTime(deviceId, null);
        }

        public static BLQueryTaskResult queryTask(String deviceId, String taskId, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryTask(deviceId, taskId, params);
        }

        public static BLQueryTaskResult queryTask(String deviceId, String taskId) {
        	if (controller == null)
            return null;
            
            return controller.queryTask(deviceId, taskId, null);
        }
        
        /**
         * Forwards the interval, the always flag, the period task and the trigger data unchanged.
         * The overload without params passes null.
         */
        public static BLQueryTaskResult startTask(String deviceId, String taskName, int inter, boolean always, PeriodTask task, BLStdData triggerData,
                ControlParams params) {
        	if (controller == null)
            
            return null;
            
            return controller.startTask(deviceId, taskName, inter, always, task, triggerData, params);
        }

        public static BLQueryTaskResult startTask(String deviceId, String taskName, int inter, boolean always, PeriodTask task, BLStdData triggerData) {
        	if (controller == null)
            return null;
            
            return controller.startTask(deviceId, taskName, inter, always, task, triggerData, null);
        }

        /**
         * Same pattern as startTask but without an interval, for a TimedTask.
         */
        public static BLQueryTaskResult startTimedTask(String deviceId, String taskName, boolean always, TimedTask task, BLStdData triggerData,
                ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.startTimedTask(deviceId, taskName, always, task, triggerData, params);
        }

        public static BLQueryTaskResult startTimedTask(String deviceId, String taskName, boolean always, TimedTask task, BLStdData triggerData) {
        	if (controller == null)
            return null;
            
            return controller.startTimedTask(deviceId, taskName, always, task, triggerData, null);
        }

        /**
         * Takes separate on and off data for a DualTask and forwards both with the interval.
         */
        public static BLQueryTaskResult startDualTask(String deviceId, String taskName, int inter, boolean always, DualTask task, BLStdData onTask,
                BLStdData offTask, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.startDualTask(deviceId, taskName, inter, always, task, onTask, offTask, params);
        }

        public static BLQueryTaskResult startDualTask(String deviceId, String taskName, int inter, boolean always, DualTask task, BLStdData onTask,
                BLStdData offTask) {
        	if (controller == null)
            return null;
            
            return controller.startDualTask(deviceId, taskName, inter, always, task, onTask, offTask, null);
        }

        /**
         * queryTaskRange and queryTaskData both forward start and max as given. Each has a
         * null-params overload.
         */
        public static BLQueryTaskResult queryTaskRange(String deviceId, String taskName, int start, int max, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryTaskRange(deviceId, taskName, start, max, params);
        }

        public static BLQueryTaskResult queryTaskRange(String deviceId, String taskName, int start, int max) {
        	if (controller == null)
            return null;
            
            return controller.queryTaskRange(deviceId, taskName, start, max, null);
        }

        public static BLTaskDataResult queryTaskData(String deviceId, String taskName, int start, int max, ControlParams params) {
        	if (controller == null)
            return null;
            
            return controller.queryTaskData(deviceId, taskName, start, max, params);
        }

        public static BLTaskDataResult queryTaskData(String deviceId, String taskName, int start, int max) {
        	if (controller == null)
            return null;
            
            return controller.queryTaskData(deviceId, taskName, start, max, null);
        }

        /**
         * Wraps one id in a list so single and batch queries share queryUiVersion;
         * queryScriptVersion follows the same pattern.
         */
        public static BLQueryResoureVersionResult queryResourceVersion(String device) {
        	if (controller == null)
            return null;
            
            List<String> devices = new ArrayList<String>();
            devices.add(device);
            return controller.queryUiVersion(devices);
        }

        public static BLQueryResoureVersionResult queryResourceVersions(List<String> deviceList) {
        	if (controller == null)
            return null;
            
            return controller.queryUiVersion(deviceList);
        }

        public static BLDownloadUIResult downloadUi(String deviceId) {
        	if (controller == null)
            return null;
            
            return controller.downloadUi(deviceId);
        }

        public static BLQueryResoureVersionResult queryScriptVersion(String device) {
        	if (controller == null)  return null;
            List<String> devices = new ArrayList<String>();
            devices.add(device);
            return controller.queryScriptVersion(devices);
        }

        public static BLQueryResoureVersionResult queryScriptVersions(List<String> deviceList) {
        	if (controller == null) return null;
            return controller.queryScriptVersion(deviceList);
        }

        public static BLDownloadScriptResult downloadScript(String deviceList) {
        	if (controller == null) return null;
            return controller.downloadScript(deviceList);
        }

        public static BLSubdevResult querySubdev(String deviceId, String subDevId) {
        	if (controller == null) return null;
            return controller.querySubdev(deviceId, subDevId);
        }

        /**
         * Builds the request with prepareControl, passing "{}" as data, 1 and the
         * "dev_newsubdev_scan_stop" operation, then runs it with executeControl. The status and
         * message are copied. subdevStatus is set from the data's "status" value; optInt gives 0
         * when that key is absent.
         */
        public static BLSubdevResult stopSubdevScan(String deviceId) {
        	if (controller == null) return null;
            Controller ctrl = controller;
            BLSubdevResult result = new BLSubdevResult();
            BLControllerDNAControlResult controlResult = ctrl.executeControl(
                    ctrl.prepareControl(deviceId, "{}", 1, "dev_newsubdev_scan_stop", null, null), deviceId,
                    "{}", "dev_newsubdev_scan_stop", null);
            result.setStatus(controlResult.getStatus());
            result.setMsg(controlResult.getMsg());
            JSONObject data = controlResult.getData();
            if (data != null) {
                result.setSubdevStatus(data.optInt("status"));
            }
            return result;
        }

        public static BLSubDevListResult querySubdevList(String deviceId, String groupId, int start, int range) {
        	if (controller == null) return null;
            return controller.querySubdevList(deviceId, groupId, start, range);
        }

        public static BLSubdevResult addSubdev(String deviceId, BLDNADevice subdev) {
        	if (controller == null) return null;
            return controller.addSubdev(deviceId, subdev);
        }

        /**
         * The overload with websign and devid routes to addSubdevWithInfo rather than addSubdev.
         */
        public static BLSubdevResult addSubdev(String deviceId, String websign, String devid, BLDNADevice subdev) {
        	if (controller == null) return null;
            return controller.addSubdevWithInfo(deviceId, websign, devid, subdev);
        }

        /**
         * Despite sharing the addSubdev name, this overload calls querySubdevAddResult with a
         * group id and returns a BLSubDevAddResult.
         */
        public static BLSubDevAddResult addSubdev(String deviceId, String groupId) {
        	if (controller == null) return null;
            return controller.querySubdevAddResult(deviceId, groupId);
        }

        public static BLSubdevResult removeSubdev(String deviceId, String subDevId) {
        	if (controller == null) return null;
            return controller.removeSubdev(deviceId, subDevId);
        }

        /**
         * power and value are passed through unchanged as boolean and short.
         */
        public static BLSubdevResult setSubdevState(String deviceId, String method, String groupId, boolean power, short value) {
        	if (controller == null) return null;
            return controller.setSubdevState(deviceId, method, groupId, power, value);
        }

        public static BLSubDevListResult querySubdevListRange(String deviceId, int start, int range) {
        	if (controller == null) return null;
            return controller.querySubdevListRange(deviceId, start, range);
        }

        /**
         * getPathFor, getBaseDirectory and getCacheDirectory read SdkFiles directly and do not
         * check the controller. They reflect whatever SdkFiles.init last set.
         */
        public static String getPathFor(String fileName) {
            return SdkFiles.pathFor(fileName);
        }

        public static String getBaseDirectory() {
            return SdkFiles.baseDirectory;
        }

        public static String getCacheDirectory() {
            return SdkFiles.cacheDirectory;
        }

        /**
         * Returns the primary path only if a file exists there. Otherwise it returns the secondary
         * path without checking it. For example, when neither file exists, the secondary path is
         * returned.
         */
        public static String getExistingFilePath(String fileName) {
            String primaryPath = SdkFiles.primaryPath(fileName);
            String secondaryPath = SdkFiles.secondaryPath(fileName);
            if (new File(primaryPath).exists()) {
                return primaryPath;
            } else {
                return secondaryPath;
            }
        }

        /**
         * Unlike the operation-based sendRawRequest, this overload targets a device id with an
         * explicit IP address and returns a BLBaseBodyResult from rawRequest.
         */
        public static BLBaseBodyResult sendRawRequest(String deviceId, String url, String header, String body, String ipAddr) {
        	if (controller == null) return null;
            return controller.rawRequest(deviceId, url, header, body, ipAddr);
        }

        /**
         * Returns whatever the controller's subdevice cache holds for this id, which is null when
         * nothing is cached.
         */
        public static List<List<String>> getSubdevCache(String deviceId) {
        	if (controller == null) return null;
            return controller.subdevCache.get(deviceId);
        }
    }
    
    /**
     * Every call dereferences the shared familyManager, so initSdk must have run first.
     */
    public static final class FamilyApi {
    	/**
    	 * Sets the key field directly on the family manager, with no request made.
    	 */
    	public static void setFamilyKey(String key){
    		familyManager.familyKey = key;
    		
    	}
    	
    	/**
    	 * Uses the same relative-URL rule as CloudHttp, but resolves against FamilyHost. The
    	 * caller's headers are passed as given, with no userid added, and the family manager's
    	 * httpTimeout applies.
    	 */
    	public static String request(final String url, final Map<String, String> headerMap, final String content) {
            FamilyManager manager = familyManager;
            String requestUrl = !url.startsWith("http://") && !url.startsWith("https://") ? ServerConfig.FamilyHost.buildUrl(url) : url;
            return manager.requester.post(requestUrl, headerMap, content, manager.httpTimeout);
        }

        /**
         * Same URL resolution and timeout as request, but it sends jsonPara together with the file
         * through postFile.
         */
        public static String requestWithFile(final String url, final Map<String, String> headerMap,
                final String jsonPara, final File file) {
            FamilyManager manager = familyManager;
            String requestUrl = !url.startsWith("http://") && !url.startsWith("https://") ? ServerConfig.FamilyHost.buildUrl(url) : url;
            return manager.requester.postFile(requestUrl, headerMap, jsonPara, file, manager.httpTimeout);
        }

        public static BLFamilyInfoResult createFamilyWithImage(final FamilyInfoParam input, final File file) {
            return familyManager.createFamilyWithImage(input, file);
        }

        public static BLFamilyInfoResult getFamilyInfo(String homeId, String familyname, String familytype, String gatewaydid) {
            return familyManager.getFamilyInfo(homeId,familyname,familytype,gatewaydid);
        }

        public static BLFamilyIdListGetResult getFamilyIdList() {
            return familyManager.getFamilyIdList();
        }

        public static BLFamilyBaseInfoListResult getFamilyBaseInfoList() {
            return familyManager.getFamilyBaseInfoList();
        }
        
        /**
         * Passes the array of home ids unchanged to the family manager.
         */
        public static BLAllFamilyInfoResult getAllFamilyInfo(String[] homeids) {
        	return familyManager.getAllFamilyInfo(homeids);
        }

        public static BLFamilyInfoResult modifyFamily(FamilyInfoParam paramFamily) {
            return familyManager.modifyFamily(paramFamily);
        }

        public static BLFamilyInfoResult modifyFamilyWithImage(FamilyInfoParam paramFamily, File file) {
            return familyManager.modifyFamilyWithImage(paramFamily, file);
        }

        public static BLBaseResult addFamilyMember(String userid, String homeid) {
            return familyManager.addFamilyMember(userid, homeid);
        }

        public static BLDefineRoomTypeResult getDefineRoomTypes() {
            return familyManager.getDefineRoomTypes();
        }

        /**
         * 添加房间．　删除房间操作
         *
         */
        public static BLManageRoomResult manageRoom(String homeId, String action, List<RoomInfo> roomList) {
            return familyManager.manageRoom(homeId,action,roomList);
        }

        /**
         * 获取家庭邀请二维码
         *
         */
        public static BLFamilyInviteQrcodeGetResult getFamilyInviteQrcode(String homeId) {
            return familyManager.getFamilyInviteQrcode(homeId);
        }

        /**
         * 扫描邀请二维码
         *
         */
        public static BLFamilyInvitedQrcodePostResult postInvitedQrcode(String data) {
            return familyManager.postInvitedQrcode(data);
        }

        public static BLBaseResult quitFamily(String homeId) {
            return familyManager.quitFamily(homeId);
        }

        public static BLBaseResult deleteFamily(String homeId) {
            return familyManager.deleteFamily(homeId);
        }

        public static BLBaseResult acceptFamilyInvite(String homeId) {
            return familyManager.acceptFamilyInvite(homeId);
        }

        /**
         * 移动设备到相应房间
         *
         */
        public static BLBaseResult setRoomMembers(String roomId, List<String> eps) {
            return familyManager.setRoomMembers(roomId,eps);
        }

        public static BLFamilyMemberInfoGetResult getFamilyMemberInfo(String homeId) {
            return familyManager.getFamilyMemberInfo(homeId);
        }

        public static BLFamilyConfigedDevicesResult getConfigedDevices(List<String> moudules) {
        	return familyManager.getConfigedDevices(moudules);
        }

        public static BLPrivateDataIdResult getPrivateDataId() {
        	return familyManager.getPrivateDataId();
        }

        public static BLPrivateDataResult getPrivateData(List<BLPrivateData> privateDataList) {
        	return familyManager.getPrivateData(privateDataList);
        }

        public static BLPrivateDataResult getPrivateDataByKey(String key) {
        	return familyManager.getPrivateDataByKey(key);
        }

        public static BLBaseResult setPrivateData(List<BLPrivateData> privateDataList) {
        	return familyManager.setPrivateData(privateDataList);
        }

        public static BLBaseResult editFamilyMember(String userid, String homeid, String deductioncode) {
            return familyManager.editFamilyMember(userid,homeid,deductioncode);
        }

        /**
         * There are two controlModuleWithTarget overloads. This one takes a FamilyInfoParam and
         * source and destination endpoints; the other takes text and a source string.
         */
        public static BLModuleControlResult controlModuleWithTarget(ModuleType type,FamilyInfoParam param, ModuleEndpoint src, ModuleEndpoint dest) {
            return familyManager.controlModuleWithTarget(type,param,src,dest);
        }
        
        public static BLModuleControlResult controlModuleByName(String src,String text, String method) {
            return familyManager.controlModuleByName(src, text, method);
        }

        public static BLModuleControlResult controlModuleWithTarget(ModuleType type,String text, String src) {
            return familyManager.controlModuleWithTarget(type,text,src);
        }

        public static BLModuleControlResult controlModuleByIndex(String text, int index, String extraPara, String src) {
            return familyManager.controlModuleByIndex(text,index,extraPara,src);
        }

        public static BLModuleControlResult queryModuleState(String text, String extraPara, String src, String dest) {
            return familyManager.queryModuleState(text,extraPara,src,dest);
        }

        public static BLModuleControlResult queryModuleWithTarget(ModuleType type,String text, String extraPara, String src) {
            return familyManager.queryModuleWithTarget(type,text,extraPara,src);
        }

        public static BLFamilyElectricityInfoResult getElectricityInfo() {
            return familyManager.getElectricityInfo();
        }
        
        /**
         * Same as getElectricityInfo but the query is narrowed by the given ElectricityParam.
         */
        public static BLFamilyElectricityInfoResult getElectricityInfoByParam(ElectricityParam param) {
        	return familyManager.getElectricityInfoByParam(param);
        }
    }
    
    /**
     * Every call dereferences the shared serviceManager, so initSdk must have run first.
     */
    public static final class ServiceApi {
        /**
         * Relative URLs resolve against ServiceHost. The userid header comes from
         * serviceManager.userId, and caller headers override it. The timeout is fixed at 30000
         * rather than taken from HTTP_TIMEOUT, and content must be non-null for getBytes.
         */
        public static String request(final String url, final Map<String, String> headerMap, final String content) {
            ServiceManager manager = serviceManager;
            String requestUrl = url;
            if (!requestUrl.startsWith("http://") && !requestUrl.startsWith("https://")) {
                requestUrl = ServerConfig.ServiceHost.buildUrl(requestUrl);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("userid", manager.userId);
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return HttpUtils.post(requestUrl, headers, content.getBytes(), 30000, new HttpRequestHandler());
        }
        
        public static BLBaseBodyResult getBaseBody() {
            return serviceManager.getBaseBody();
        }

        public static BLBaseBodyResult getBodyByType(int typeId) {
            return serviceManager.getBodyByType(typeId);
        }

        /**
         * The arguments go through in the same order, max then min.
         */
        public static BLBaseBodyResult getBodyByRange(int max, int min) {
           
            return serviceManager.getBodyByRange(max,min);
        }

        public static BLBaseBodyResult getBodyByPage(int pageSize, int pageNo) {
            return serviceManager.getBodyByPage(pageSize,pageNo);
        }

        public static BLBaseBodyResult getBodyById(int pid) {
            return serviceManager.getBodyById(pid);
        }

        public static BLBaseBodyResult getBodyByCode(int scriptVersion) {
            return serviceManager.getBodyByCode(scriptVersion);
        }

        /**
         * mac, pid and feedid are forwarded as strings in the same order.
         */
        public static BLBaseBodyResult getBodyByKeys(String mac, String pid, String feedid) {
            return serviceManager.getBodyByKeys(mac,pid,feedid);
        }

        public static BLBaseBodyResult getBodyByOffset(int offset, int size) {
            return serviceManager.getBodyByOffset(offset,size);
        }

        public static BLBaseBodyResult getBodyByName(String profileName) {
            return serviceManager.getBodyByName(profileName);
        }

        public static BLBaseBodyResult getBodyByTriple(int pid, int start, int size) {
            return serviceManager.getBodyByTriple(pid,start,size);
        }

        public static BLDownloadScriptResult getScript(String profileName, String productId, String scriptName) {
        	return serviceManager.getScript(profileName, productId, scriptName);
        }

        /**
         * getIrCodeInfo, getIrCodeData and getIrCodeDataByType all take a brand name first and
         * forward it with their own query arguments to the service manager.
         */
        public static BLIRCodeInfoResult getIrCodeInfo(String brandName, int typeId) {
        	return serviceManager.getIrCodeInfo(brandName, typeId);
        }

        public static BLIRCodeDataResult getIrCodeData(String brandName, IRCodeQueryParam param) {
			return serviceManager.getIrCodeData(brandName, param);
		}
        
        public static BLIRCodeDataResult getIrCodeDataByType(String brandName, int devType, String profileName) {
        	return serviceManager.getIrCodeDataByType(brandName,devType,profileName);
		}
    }
}
