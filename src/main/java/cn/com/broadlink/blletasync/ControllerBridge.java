/*
 * ControllerBridge is a single shared gateway that turns string commands with JSON-text parameters
 * into SDK and cloud-service calls, and answers with JSON status strings built by JsonResponses.
 * initSdk runs first: it checks storage permissions, starts the SDK with the license, starts
 * discovery, registers the device listeners, and stores the license and login id in the timer,
 * scene and job handlers that later commands read. Account, family, product, IR, device-control,
 * timer, scene and job commands are wrapped in a Runnable, queued on a shared two-thread pool, and
 * their result string goes to an optional AsyncListener. Device configuration and sub-device calls
 * instead run on the caller's thread and report through callbacks, and some of them pass the work
 * on to DeviceManager threads. release tears down the device manager and the SDK, then shuts the
 * pool down from a separate thread.
 */
package cn.com.broadlink.blletasync;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.base.ExceptionLogger;
import cn.com.broadlink.blletasync.callback.AsyncListener;
import cn.com.broadlink.blletasync.callback.ResultCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceResultCallback;
import cn.com.broadlink.sdk.SdkFacade;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.controller.ControlParams;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;
import cn.com.broadlink.sdkcloud.LinkageService;
import cn.com.broadlink.sdkcloud.SceneService;
import cn.com.broadlink.sdkcloud.TimerService;
import cn.com.broadlink.sdkcloud.Result.BLCloudTimerResult;
import cn.com.broadlink.sdkcloud.Result.BLLinkageInfoResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneBaseResult;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public call method either queues a task or answers through a callback; none returns the
 * result directly. Across the handlers, a missing or invalid input gives -3002, an unknown type
 * gives -3007, and an exception gives -3001.
 */
public class ControllerBridge {
    /**
     * Created on the first getInstance call and kept for the life of the process; release does not
     * clear it.
     */
    private static ControllerBridge instance;

    /**
     * Created lazily by getExecutor. ShutdownTask clears it, so the first command after release
     * builds a new pool.
     */
    ExecutorService executor;

    private ControllerBridge() {
    }

    public static ControllerBridge getInstance() {
        if (instance == null) {
            instance = new ControllerBridge();
        }
        return instance;
    }

    /**
     * Returns a JSON status string, checking inputs in this order: storage permissions (API 23 and
     * up only, giving -3009), then configs present and a non-empty "license" (giving -3002). For
     * example, {"license":"L","loglevel":4} starts the SDK with CONTROLLER_JNI_LOG_LEVEL set to
     * "4", while {"license":"L"} passes null ControlParams.
     */
    public String initSdk(Context context, String configs) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The flag is set if either permission is missing; both must be granted to go on.
                boolean permissionMissing = false;
                if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                    permissionMissing = true;
                }
                // Both values are logged at error level whether or not they are granted.
                Log.e("BROADLINK_LET_SDK_LOG", "readPermission:" + readPermission);
                Log.e("BROADLINK_LET_SDK_LOG", "writePermission:" + writePermission);

                if (permissionMissing) {
                    return JsonResponses.statusResponse(-3009);
                }
            }
            if (configs == null) {
                return JsonResponses.statusResponse(-3002);
            }
            JSONObject configsJson = new JSONObject(configs);
            String license = configsJson.optString("license");
            String channel = configsJson.optString("channel");
            // -1 marks the key as absent, so a config that sets loglevel to -1 on purpose is
            // treated the same as one without it.
            int logLevel = configsJson.optInt("loglevel", -1);
            if (TextUtils.isEmpty(license)) {
                return JsonResponses.statusResponse(-3002);
            }
            ControlParams mControlParams = null;
            if (logLevel != -1) {
                mControlParams = new ControlParams();
                String status = String.valueOf(logLevel);
                mControlParams.put("CONTROLLER_JNI_LOG_LEVEL", status);
            }
            // Runs before the discovery, timeout, listener and login-id calls below, which all go
            // through the same SdkFacade.
            SdkFacade.initSdk(context, license, channel, mControlParams);
            // Both listeners get this same DeviceManager instance, so they work on one shared
            // device registry.
            DeviceManager deviceManager = DeviceManager.getInstance();
            SdkFacade.ControllerApi.startDiscovery();
            SdkFacade.ControllerApi.setTimeout(3000);
            SdkFacade.ControllerApi.addListener(new DeviceListener(deviceManager));
            SdkFacade.ControllerApi.addListener(new StaleDeviceCleaner(deviceManager));

            //initTimer
            TimerManager2 timerManager = TimerManager2.getInstance();
            // The login id is read separately for each service and fills a different role in each:
            // secret for timers, token for scenes, userId for jobs. The license is stored on
            // TimerManager2, and createTimer later copies it into actions that lack one.
            String secret = SdkFacade.getLoginId();
            TimerService.init(license, secret);
            timerManager.license = license;
            timerManager.secret = secret;

            //initScene
            SceneManager sceneManager = SceneManager.getInstance();
            String token = SdkFacade.getLoginId();
            SceneService.init(license, token);
            sceneManager.account = license;
            sceneManager.token = token;

            //initJob
            LinkageJobHandler jobHandler = LinkageJobHandler.getInstance();
            // The linkage service is started with the license as its family id. Job commands later
            // pass FamilyRequestHandler's familyId instead, which is a different value source.
            String familyId = license;
            String userId = SdkFacade.getLoginId();
            jobHandler.familyId = familyId;
            jobHandler.userId = userId;
            LinkageService.init(jobHandler.familyId, userId);


        } catch (Exception e) {
            ExceptionLogger.log(e);
            return JsonResponses.statusResponse(-3001);
        }
        return JsonResponses.statusResponse(0);
    }

    /**
     * Devices go first, then the SDK, and the thread pool last. Because the pool is shut down on
     * another thread, release returns without waiting for queued or running commands.
     */
    public void release() {
        DeviceManager.getInstance();
        DeviceManager.releaseSdk();
        SdkFacade.release();
        shutDownThreadPool();
    }


    // *************************************
    //
    //            Base Command
    //
    // ************************************/
    public void callBaseCommand(String type, String requestParams, AsyncListener asyncListener) {
        // Returns at once; the AccountRequestHandler result reaches asyncListener later, on a pool
        // thread.
        BaseTask baseTask = new BaseTask(type, requestParams, asyncListener);
        enqueue(baseTask);
    }

    /**
     * A null type or null params give -3002 before any parsing. requestParams must be JSON object
     * text, and the type string is passed through to AccountRequestHandler unchanged.
     */
    private String handleBaseCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            AccountRequestHandler requestHandler = AccountRequestHandler.getInstance();
            return requestHandler.handleRequest(type, params);
        } catch (JSONException e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Holds the arguments so that handleBaseCommand runs on a pool thread. The listener is
     * optional and, when present, is called on that same pool thread.
     */
    private class BaseTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public BaseTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String result = handleBaseCommand(type, requestParams);
            // With no listener the result string is simply dropped, so the command works as
            // fire-and-forget.
            if (asyncListener != null) {
                asyncListener.onResult(result);
            }
        }
    }


    // *************************************
    //
    //            Brand Command
    //
    // ************************************/
    public void callBrandCommand(String type, String requestParams, AsyncListener asyncListener) {
        // Queued like the base commands; the result comes back through asyncListener from a pool
        // thread.
        BrandTask baseTask = new BrandTask(type, requestParams, asyncListener);
        enqueue(baseTask);
    }

    /**
     * Commands from callBrandCommand are answered by FamilyRequestHandler, and any exception, not
     * only a JSON one, becomes -3001.
     */
    private String handleBrandCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            FamilyRequestHandler requestHandler = FamilyRequestHandler.getInstance();
            return requestHandler.handleRequest(type, params);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Same shape as BaseTask, but it routes to handleBrandCommand.
     */
    private class BrandTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public BrandTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String result = handleBrandCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(result);
            }
        }
    }


    // *************************************
    //
    //         Product-Cataglog Command
    //
    // ************************************/
    public void callProductCommand(String type, String requestParams, AsyncListener asyncListener) {
        ProductTask productTask = new ProductTask(type, requestParams, asyncListener);
        enqueue(productTask);
    }

    /**
     * Supports three exact, case-sensitive type names. "GetBrandList" here goes to
     * ProductCatalogHandler; the same name sent through callIrCommand is answered from the SDK
     * service API instead, so the call method picks the handler.
     */
    private String handleProductCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            ProductCatalogHandler catalogHandler = ProductCatalogHandler.getInstance();
            if (type.equals("GetBrandList")) {
                return catalogHandler.getBrandList(params);
            } else if (type.equals("GetProductListByBrand")) {
                return catalogHandler.getProductListByBrand(params);
            } else if (type.equals("ProductCommonHttpRequest")) {
                return catalogHandler.productCommonHttpRequest(params);
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Same shape as BaseTask, but it routes to handleProductCommand.
     */
    private class ProductTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public ProductTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String result = handleProductCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(result);
            }
        }
    }

    // *************************************
    //
    //         IR-Cataglog Command
    //
    // ************************************/
    public void callIrCommand(String type, String requestParams, AsyncListener asyncListener) {
        IrTask irTask = new IrTask(type, requestParams, asyncListener);
        enqueue(irTask);
    }

    /**
     * Two types are answered inline from SdkFacade.ServiceApi, and the other four go to
     * AsyncRequestHelper. A SDK result of null gives the listener a null string, not a status.
     */
    private String handleIrCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            AsyncRequestHelper requestHelper = AsyncRequestHelper.getInstance();
            if (type.equals("GetBrandList")) {
                // A missing categoryId defaults to -1 and is rejected, so an explicit categoryId
                // of -1 is rejected too.
                int categoryId = params.optInt("categoryId", -1);
                if (-1 == categoryId) {
                    return JsonResponses.statusResponse(-3002);
                }
                BLBaseBodyResult query = SdkFacade.ServiceApi.getBodyByType(categoryId);
                if (query != null) {
                    if (query.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        // The SDK body is JSON text, and its "brand" array is returned under the
                        // key "brands" together with the SDK status. A body without "brand" puts
                        // null under that key.
                        JSONObject bodyJson = new JSONObject(query.getBody());
                        JSONArray brandArray = bodyJson.optJSONArray("brand");
                        inputParams.put("brands", brandArray);
                        return JsonResponses.buildResponse(query.getStatus(), inputParams);
                    } else {
                        // On failure only the status is returned, with no body content.
                        return JsonResponses.statusResponse(query.getStatus());
                    }
                }
                return null;
            } else if (type.equals("GetOperatorList")) {
                String country = params.optString("country");
                String province = params.optString("province");
                String city = params.optString("city");
                if (province == null || city == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                BLBaseBodyResult query = SdkFacade.ServiceApi.getBodyByKeys(country, province, city);
                if (query != null) {
                    if (query.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        JSONObject bodyJson = new JSONObject(query.getBody());
                        // The body's "providerlist" array is returned renamed to "operators".
                        JSONArray operators = bodyJson.optJSONArray("providerlist");
                        inputParams.put("operators", operators);
                        return JsonResponses.buildResponse(query.getStatus(), inputParams);
                    } else {
                        return JsonResponses.statusResponse(query.getStatus());
                    }
                }
                return null;
            } else if (type.equals("GetSTBListByOperator")) {
                return requestHelper.getRemoteProductList(params);
            } else if (type.equals("GetTVListByBrand")) {
                return requestHelper.getTvProductList(params);
            } else if (type.equals("GetACListByBrand")) {
                return requestHelper.getAcProductList(params);
            } else if (type.equals("IRCommonHttpRequest")) {
                return requestHelper.sendHttpRequest(params);
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Same shape as BaseTask, but it routes to handleIrCommand.
     */
    private class IrTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public IrTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String result = handleIrCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(result);
            }
        }
    }

    // *************************************
    //
    //          Dev Control Command
    //
    // ************************************/
    public void callControlCommand(String type, String deviceInfo, String selectedModule, String requestParams,
                                   AsyncListener asyncListener) {
        // Queued like the others. deviceInfo and selectedModule are JSON texts that each hold a
        // "deviceInfo" object, and selectedModule may be null or empty.
        ControlTask controlTask = new ControlTask(type, deviceInfo, selectedModule, requestParams, asyncListener);
        enqueue(controlTask);
    }

    /**
     * Expects deviceInfo shaped like {"deviceInfo":{...},"type":n,"context":"..."}. When a module
     * is given, its did or pid takes the place of the owner's for the profile, state and history
     * queries, and it is passed next to the owner's did for control and passthrough.
     */
    private String handleControlCommand(String type, String deviceInfo, String selectedModule, String requestParams) {
        if (type == null || deviceInfo == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            DeviceManager deviceManager = DeviceManager.getInstance();
            JSONObject deviceInfoJson = new JSONObject(deviceInfo);
            JSONObject ownerInfo = deviceInfoJson.optJSONObject("deviceInfo");
            // A missing "type" gives 0, which sends DevControl down the function-control branch,
            // not the standard one.
            int typeCode = deviceInfoJson.optInt("type");
            if (ownerInfo == null) {
                return JsonResponses.statusResponse(-3002);
            }
            BLDNADevice owner = deviceManager.parseDevice(ownerInfo);
            // The owner, and the module below, are parsed and passed to removeDevice before the
            // type is checked, so this happens for every command, including unknown types that end
            // in -3007.
            SdkFacade.ControllerApi.removeDevice(owner);

            BLDNADevice module = null;


            // A null or empty selectedModule, or one without a "deviceInfo" object, leaves module
            // null with no error.
            if (!TextUtils.isEmpty(selectedModule)) {
                JSONObject moduleDeviceJson = new JSONObject(selectedModule);
                JSONObject moduleInfo = moduleDeviceJson.optJSONObject("deviceInfo");
                if (moduleInfo != null) {
                    module = deviceManager.parseDevice(moduleInfo);
                    SdkFacade.ControllerApi.removeDevice(module);
                }
            }


            if (type.equals("DevControl")) {
                // Types 1 and 3 send requestParams unchanged to controlDevice. The returned data
                // is turned into JSON only on success; on failure the response map stays null, so
                // only the status is built.
                if (typeCode == 3 || typeCode == 1) {
                    BLStdControlResult result = SdkFacade.ControllerApi.controlDevice(owner.getDid(), module == null ? null : module.getDid(), requestParams, (ControlParams) null);
                    HashMap<String, Object> response = null;
                    if (result.succeed()) {
                        response = new HashMap<String, Object>();
                        response.put("data", DeviceManager.stdDataToJson(result.getData()));
                    }
                    return JsonResponses.buildResponse(result.getStatus(), response);
                } else {
                    // Any other type needs a context string from deviceInfo. Type 10 sends an IR
                    // code from a URL, and every other type (for example 0 or 2) goes through
                    // controlByFunction.
                    String context = deviceInfoJson.optString("context");
                    if (owner == null || requestParams == null || context == null) {
                        return JsonResponses.statusResponse(-3002);
                    }
                    if (deviceInfoJson.optInt("type") == 10) {
                        return DeviceManager.sendIrCodeFromUrl(owner, context, requestParams);
                    } else {
                        return DeviceManager.controlByFunction(owner, context, requestParams);
                    }
                }
            } else if (type.equals("QueryProfile")) {
                // "scriptPath" is optional and stays null when requestParams is null or lacks it.
                String jsonSs = null;
                if (requestParams != null) {
                    jsonSs = new JSONObject(requestParams).optString("scriptPath", null);
                }
                String pid = owner.getPid();
                if (module != null) {
                    pid = module.getPid();
                }
                BLProfileStringResult result = SdkFacade.ControllerApi.getProfileString(pid, jsonSs);
                //需要下载脚本
                if (-3103 == result.getStatus() && SdkFacade.ControllerApi.downloadScript(pid).succeed()) {
                    // Only one download-and-retry is tried. If the download fails, the first -3103
                    // result is kept; otherwise the retry's result is returned, whatever its
                    // status.
                    result = SdkFacade.ControllerApi.getProfileString(pid, jsonSs);
                }
                HashMap<String, Object> response = new HashMap<String, Object>();
                // "msg" is always included, and "profile" is added only on success.
                response.put("msg", result.getMsg());
                if (result.succeed()) {
                    response.put("profile", result.getProfile());
                }
                return JsonResponses.buildResponse(result.getStatus(), response);
            } else if (type.equals("DevPassthough")) {
                if (owner == null || requestParams == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                JSONObject json = new JSONObject(requestParams);
                // "data" carries the request bytes as Base64 with no line wrapping; for example,
                // "AQI=" becomes the bytes 0x01 0x02. The reply bytes are encoded back the same
                // way under "data" on success.
                String request = json.optString("data", null);
                BLPassthroughResult result = SdkFacade.ControllerApi.passthrough(owner.getDid(), module == null ? null : module.getDid(), Base64.decode(request, Base64.NO_WRAP), null);
                HashMap<String, Object> response = new HashMap<String, Object>();
                response.put("msg", result.getMsg());
                if (result.succeed()) {
                    response.put("data", Base64.encodeToString(result.getData(), Base64.NO_WRAP));
                }
                return JsonResponses.buildResponse(result.getStatus(), response);
            } else if (type.equals("DevStateQuery")) {
                // Always reports status 0 with msg "success". The value from queryDeviceOnline goes
                // under "state" and is the module's when a module was selected.
                String devId = owner.getDid();
                if (module != null){
                    devId = module.getDid();
                }
                int deviceType = SdkFacade.ControllerApi.queryDeviceOnline(devId);
                HashMap<String, Object> response = new HashMap<String, Object>();
                response.put("msg", "success");
                response.put("state", deviceType);
                return JsonResponses.buildResponse(0, response);
            } else if (type.equals("GetDeviceHistory")) {
                if (owner == null || requestParams == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                // The module's did is used over the owner's when a module was selected.
                String did = owner.getDid();
                if (module != null){
                    did = module.getDid();
                }
                JSONObject queryParamsJson = new JSONObject(requestParams);
                // Each of the four query fields is passed as null when it is absent, so
                // sendRawRequest gets the choice of how to treat missing ranges.
                String reportType = queryParamsJson.optString("reportType", null);
                String startTime = queryParamsJson.optString("startTime", null);
                String endTime = queryParamsJson.optString("endTime", null);
                String familyId = queryParamsJson.optString("familyId", null);
                BLBaseBodyResult result = SdkFacade.ControllerApi.sendRawRequest(did, familyId, startTime, endTime, reportType);
                // A null SDK result gives the listener a null string.
                if (result != null) {
                    HashMap<String, Object> response = new HashMap<String, Object>();
                    response.put("msg", result.getMsg());
                    if (result.succeed()) {
                        response.put("data", result.getBody());
                    }
                    return JsonResponses.buildResponse(result.getStatus(), response);
                } else {
                    return null;
                }
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (Exception e) {
            // Any parse or SDK exception is logged with its stack trace and reported as -3001.
            Log.e("BROADLINK_LET_SDK_LOG", e.getMessage(), e);
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Same shape as BaseTask, but it also carries the device and module JSON for
     * handleControlCommand.
     */
    private class ControlTask implements Runnable {
        private String type;
        private String deviceInfo;
        private String selectedModule;
        private String requestParams;
        private AsyncListener asyncListener;

        public ControlTask(String type, String deviceInfo, String selectedModule, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.deviceInfo = deviceInfo;
            this.selectedModule = selectedModule;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String result = handleControlCommand(type, deviceInfo, selectedModule, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(result);
            }
        }
    }

    // *************************************
    //
    //       Scan & Config Dev Command
    //
    // ************************************/

    public void callDeviceConfig(String type, String requestParams, ResultCallback callback) {
        // Runs on the caller's thread, with no queueing. A null type answers -3002 if there is a
        // callback and otherwise returns quietly. requestParams is optional and is parsed only
        // when present; malformed JSON ends in -3001 through the catch.
        if (type == null && callback != null) {
            callback.onResult(JsonResponses.statusResponse(-3002));
            return;
        }
        if (type == null) {
            return;
        }
        try {
            DeviceManager deviceManager = DeviceManager.getInstance();
            JSONObject params = null;
            if (requestParams != null) {
                params = new JSONObject(requestParams);
            }
            if (type.equals("EasyConfig")) {
                // params may be null here; startEasyConfig gets it unchanged and answers the
                // callback itself.
                deviceManager.startEasyConfig(params, callback);
            } else if (type.equals("EasyConfigCancel")) {
                // Reports 0 straight after stopConfig returns, with no result from the
                // configuration that was cancelled.
                SdkFacade.ControllerApi.getControllerState();
                deviceManager.stopConfig();
                if (callback != null) {
                    callback.onResult(JsonResponses.statusResponse(0));
                }
            } else if (type.equals("APConfig")) {
                // A recorded configThread means a configuration is already in progress, so
                // APConfig is refused with -3008 before params are even checked.
                if (deviceManager.configThread != null) {
                    if (callback != null) {
                        callback.onResult(JsonResponses.statusResponse(-3008));
                    }
                    return;
                }
                if (params == null) {
                    if (callback != null) {
                        callback.onResult(JsonResponses.statusResponse(-3002));
                    }
                    return;
                }
                String ssid = params.optString("ssid");
                String pwd = params.optString("password");
                // Security mode defaults to 0 when "type" is absent. apConfig's result is awaited
                // on the calling thread, and did and pid are added only on success.
                int securityMode = params.optInt("type", 0);
                BLAPConfigResult result = SdkFacade.ControllerApi.apConfig(ssid, pwd, securityMode, null);
                HashMap<String, Object> response = new HashMap<String, Object>();
                response.put("msg", result.getMsg());
                if (result.succeed()) {
                    response.put("did", result.getDid());
                    response.put("pid", result.getPid());
                }
                if (callback != null) {
                    callback.onResult(JsonResponses.buildResponse(result.getStatus(), response));
                }
            } else if (type.equals("APList")) {
                if (params == null) {
                    if (callback != null) {
                        callback.onResult(JsonResponses.statusResponse(-3002));
                    }
                    return;
                }
                // A missing "timeout" gives 0. The AP list is collected on a new DeviceManager
                // thread, which calls the callback itself.
                int timeOut = params.optInt("timeout");
                deviceManager.new ApListThread(timeOut, callback).start();
            } else if (type.equals("ScanDevices")) {
                // params may be null; scanDevices decides how to treat that and when to answer.
                deviceManager.scanDevices(params, callback);
            } else {
                if (callback != null) {
                    callback.onResult(JsonResponses.statusResponse(-3007));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(JsonResponses.statusResponse(-3001));
            }
        }
    }

    // *************************************
    //
    //         Device Sub Device Task
    //
    // ************************************/
    public void callSubDevice(String type, String deviceInfo, String requestParams, SubDeviceResultCallback callback) {
        // Runs on the caller's thread like callDeviceConfig, and only the add and query branches
        // hand work to DeviceManager threads. The owner is parsed from deviceInfo's "deviceInfo"
        // object and passed to removeDevice before the type is checked.
        if ((type == null || deviceInfo == null) && callback != null) {
            callback.onResult(JsonResponses.statusResponse(-3002));
            return;
        }
        if (type == null) {
            return;
        }
        try {
            DeviceManager deviceManager = DeviceManager.getInstance();
            JSONObject params = null;
            if (requestParams != null) {
                params = new JSONObject(requestParams);
            }
            JSONObject deviceInfoJson = new JSONObject(deviceInfo);
            JSONObject ownerInfo = deviceInfoJson.optJSONObject("deviceInfo");
            if (ownerInfo == null) {
                if (callback != null) {
                    callback.onResult(JsonResponses.statusResponse(-3002));
                }
                return;
            }
            BLDNADevice owner = deviceManager.parseDevice(ownerInfo);
            SdkFacade.ControllerApi.removeDevice(owner);
            if (type.equals("AddSubDevice")) {
                if (params == null) {
                    if (callback != null) {
                        callback.onResult(JsonResponses.statusResponse(-3002));
                    }
                    return;
                }
                // A missing "pid" is passed on as null; SubDeviceAddThread reports through the
                // callback when it finishes.
                String pid = params.optString("pid", null);
                deviceManager.new SubDeviceAddThread(owner.getDid(), pid, callback).start();
            } else if (type.equals("DelSubDevice")) {
                if (params == null) {
                    if (callback != null) {
                        callback.onResult(JsonResponses.statusResponse(-3002));
                    }
                    return;
                }
                String sDid = params.optString("sDid", null);
                // Removal runs on this thread, and the callback gets the status plus "msg" only.
                BLSubdevResult result = SdkFacade.ControllerApi.removeSubdev(owner.getDid(), sDid);
                HashMap<String, Object> response = new HashMap<String, Object>();
                response.put("msg", result.getMsg());
                if (callback != null) {
                    callback.onResult(JsonResponses.buildResponse(result.getStatus(), response));
                }
            } else if (type.equals("QuerySubDevice")) {
                if (params == null && callback != null) {
                    callback.onResult(JsonResponses.statusResponse(-3002));
                    return;
                }
                // The sub-device list is fetched on its own thread, and only the owner's did is
                // passed on.
                deviceManager.new SubDeviceListThread(owner.getDid(), callback).start();
                return;
            } else {
                if (callback != null) {
                    callback.onResult(JsonResponses.statusResponse(-3007));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(JsonResponses.statusResponse(-3001));
            }
        }
    }

    // *************************************
    //
    //            Timer Manager
    //
    // ************************************/

    public void callTimerCommand(String type, String requestParams, AsyncListener asyncListener) {
        TimerTask2 timerTask = new TimerTask2(type, requestParams, asyncListener);
        enqueue(timerTask);
    }

    /**
     * Both create and update copy the handler's stored license into job.action when the action
     * lacks one, changing params in place; for example, {"name":"t","job":{"action":{}}} sends
     * {"action":{"license":<stored license>}}. familyId is read from FamilyRequestHandler at call
     * time.
     */
    private String handleTimerCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        String response = null;
        try {
            JSONObject params = new JSONObject(requestParams);
            TimerManager2 timerManager = TimerManager2.getInstance();
            if (type.equals("createTimer")) {
                String familyId = FamilyRequestHandler.getInstance().familyId;
                String timerName = params.optString("name", null);
                JSONObject jobJson = params.optJSONObject("job");
                // Both "name" and "job" must be present, or the request fails with -3002.
                if (timerName == null || jobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }

                //补充Action中的license字段并发送添加命令
                JSONObject action = jobJson.optJSONObject("action");
                if (action == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                String license = action.optString("license", null);
                if (license == null) {
                    action.put("license", timerManager.license);
                }
                BLCloudTimerResult addTimer = TimerService.addTimer(jobJson, familyId);
                if (addTimer != null) {
                    if (addTimer.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        inputParams.put("msg", addTimer.getMsg());
                        inputParams.put("jobId", addTimer.getJobId());
                        // Success returns "msg" and the cloud "jobId"; failure returns the status
                        // alone.
                        return JsonResponses.buildResponse(addTimer.getStatus(), inputParams);
                    } else {
                        return JsonResponses.statusResponse(addTimer.getStatus());
                    }
                }
            } else if (type.equals("updateTimer")) {
                String familyId = FamilyRequestHandler.getInstance().familyId;
                String jobId = params.optString("jobId", null);
                JSONObject newJobJson = params.optJSONObject("job");
                if (jobId == null || newJobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                //补充Action中的license字段并更新Timer
                JSONObject action = newJobJson.optJSONObject("action");
                if (action == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                String license = action.optString("license", null);
                if (license == null) {
                    action.put("license", timerManager.license);
                }
                // 放入JobId
                newJobJson.put("jobid", jobId);
                BLCloudTimerResult updateTimer = TimerService.updateTimer(newJobJson, jobId, familyId);
                if (updateTimer != null) {
                    if (updateTimer.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        inputParams.put("msg", updateTimer.getMsg());
                        return JsonResponses.buildResponse(updateTimer.getStatus(), inputParams);
                    } else {
                        return JsonResponses.statusResponse(updateTimer.getStatus());
                    }
                }
            } else if (type.equals("deleteTimer")) {
                // deleteTimer and queryTimerHistory take the parsed params and build their own
                // response strings.
                return timerManager.deleteTimer(params);
            } else if (type.equals("queryTimer")) {
                return null;
            } else if (type.equals("queryTimerHistory")) {
                return timerManager.queryTimerHistory(params);
            } else {
                return JsonResponses.statusResponse(-3007);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
        // This is reached only when addTimer or updateTimer returns null; response is never set,
        // so the listener gets null.
        return response;

    }

    /**
     * Same shape as BaseTask, but it routes to handleTimerCommand.
     */
    private class TimerTask2 implements Runnable {

        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public TimerTask2(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String response = ControllerBridge.this.handleTimerCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(response);
            }
        }
    }

    // *************************************
    //
    //            Scene Manager
    //
    // ************************************/

    public void callSceneCommand(String type, String requestParams, AsyncListener asyncListener) {
        SceneTask sceneTask = new SceneTask(type, requestParams, asyncListener);
        enqueue(sceneTask);
    }

    /**
     * createScene needs "scene" plus both familyId and familyVersion from FamilyRequestHandler; if
     * any is null it gives -3002 before the scene is built. The delete, activate and history types
     * go to static SceneManager methods with the parsed params.
     */
    private String handleSceneCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            SceneManager sceneManager = SceneManager.getInstance();
            if (type.equals("createScene")) {
                String familyId = FamilyRequestHandler.getInstance().familyId;
                String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
                JSONObject sceneJson = params.optJSONObject("scene");
                if (sceneJson == null || familyId == null || familyVersion == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                // A scene that buildSceneJson cannot complete reports -3002.
                JSONObject wholeSceneJson = SceneManager.buildSceneJson(sceneJson);
                if (wholeSceneJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }

                // The two nulls are passed for optional arguments of addSceneModule. Success
                // returns "msg" and "sceneId".
                BLSceneBaseResult result = SceneService.addSceneModule(wholeSceneJson, null, null, familyId, familyVersion);
                if (result != null) {
                    if (result.succeed()) {
                        HashMap<String, Object> responseMap = new HashMap<String, Object>();
                        responseMap.put("msg", result.getMsg());
                        responseMap.put("sceneId", result.getSceneId());
                        return JsonResponses.buildResponse(result.getStatus(), responseMap);
                    } else {
                        return JsonResponses.statusResponse(result.getStatus());
                    }
                }
            } else if (type.equals("deleteScene")) {
                return SceneManager.deleteScene(params);
            } else if (type.equals("queryScene")) {
                return null;
            } else if (type.equals("activateScene")) {
                return SceneManager.activateScene(params);
            } else if (type.equals("querySceneHistory")) {
                return SceneManager.querySceneHistory(params);
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
        // This is reached only when addSceneModule returns null, so the listener gets null.
        return null;
    }

    /**
     * Same shape as BaseTask, but it routes to handleSceneCommand.
     */
    private class SceneTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public SceneTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String response = ControllerBridge.this.handleSceneCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(response);
            }
        }
    }

    // *************************************
    //
    //            Job Manager
    //
    // ************************************/

    public void callJobCommand(String type, String requestParams, AsyncListener asyncListener) {
        JobTask jobTask = new JobTask(type, requestParams, asyncListener);
        enqueue(jobTask);
    }

    /**
     * createJob and updateJob both turn "job" into the cloud form with toCloudJob and
     * FamilyRequestHandler's familyId. A null from toCloudJob means the job could not be
     * converted, which gives -3002.
     */
    private String handleJobCommand(String type, String requestParams) {
        if (type == null || requestParams == null) {
            return JsonResponses.statusResponse(-3002);
        }
        try {
            JSONObject params = new JSONObject(requestParams);
            LinkageJobHandler linkageJobHandler = LinkageJobHandler.getInstance();
            if (type.equals("createJob")) {
                String familyId = FamilyRequestHandler.getInstance().familyId;
                JSONObject jobJson = params.optJSONObject("job");
                if (jobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                jobJson = LinkageJobHandler.toCloudJob(jobJson, familyId);
                if (jobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                BLLinkageInfoResult result = LinkageService.addLinkage(jobJson, familyId);
                if (result != null) {
                    if (result.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        inputParams.put("msg", result.getMsg());
                        // The value from getLinkageInfo is returned to the caller under the key
                        // "jobId".
                        inputParams.put("jobId", result.getLinkageInfo());
                        return JsonResponses.buildResponse(result.getStatus(), inputParams);
                    } else {
                        return JsonResponses.statusResponse(result.getStatus());
                    }
                }
                return null;
            } else if (type.equals("updateJob")) {
                String familyId = FamilyRequestHandler.getInstance().familyId;
                JSONObject jobJson = params.optJSONObject("job");
                if (jobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                jobJson = LinkageJobHandler.toCloudJob(jobJson, familyId);
                if (jobJson == null) {
                    return JsonResponses.statusResponse(-3002);
                }
                // Same validation, conversion and response keys as createJob.
                BLLinkageInfoResult result = LinkageService.addLinkage(jobJson, familyId);
                if (result != null) {
                    if (result.succeed()) {
                        HashMap<String, Object> inputParams = new HashMap<String, Object>();
                        inputParams.put("msg", result.getMsg());
                        inputParams.put("jobId", result.getLinkageInfo());
                        return JsonResponses.buildResponse(result.getStatus(), inputParams);
                    } else {
                        return JsonResponses.statusResponse(result.getStatus());
                    }
                }
                return null;
            } else if (type.equals("deleteJob")) {
                // deleteJob uses the parsed params, while queryJob takes none and builds its
                // answer from handler state.
                return linkageJobHandler.deleteJob(params);
            } else if (type.equals("queryJob")) {
                return linkageJobHandler.queryJob();
            } else if (type.equals("queryJobHistory")) {
                return null;
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResponses.statusResponse(-3001);
        }
    }

    /**
     * Same shape as BaseTask, but it routes to handleJobCommand.
     */
    private class JobTask implements Runnable {
        private String type;
        private String requestParams;
        private AsyncListener asyncListener;

        public JobTask(String type, String requestParams, AsyncListener asyncListener) {
            this.type = type;
            this.requestParams = requestParams;
            this.asyncListener = asyncListener;
        }

        @Override
        public void run() {
            String response = ControllerBridge.this.handleJobCommand(type, requestParams);
            if (asyncListener != null) {
                asyncListener.onResult(response);
            }
        }
    }


    // *************************************
    //
    //              Thread Pool
    //
    // ************************************/
    private void enqueue(Runnable task) {
        // The pool is created on first use. A task offered while the pool is shut down but not yet
        // cleared by ShutdownTask is dropped, and its listener is never called.
        ExecutorService executorService = getExecutor();
        if (!executorService.isShutdown()) {
            Log.e("BROADLINK_LET_SDK_LOG", "addd runable");
            executorService.execute(task);
        }
    }


    private ExecutorService getExecutor() {
        if (this.executor == null) {
            // Two fixed threads, so at most two commands run at once and the rest wait in the
            // pool's queue in arrival order.
            this.executor = Executors.newFixedThreadPool(2);
        }
        return this.executor;
    }

    private void shutDownThreadPool() {
        // 使用异步线程去关闭
        Thread shutDownThread = new Thread(new ShutdownTask(this));
        // ShutdownTask gets this bridge so it can act on its executor field, and the caller does
        // not wait for it to finish.
        shutDownThread.start();
    }


}
