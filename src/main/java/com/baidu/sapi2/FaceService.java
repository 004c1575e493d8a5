/*
 * Sends face-data account requests as signed asynchronous POSTs and turns each reply into
 * callbacks: checking whether an account has face data, logging in with a face picture, and
 * registering, updating or deleting face data. Each of the five methods follows the same steps. It
 * validates its arguments, stops with result code -201 when no network is active, and builds a
 * parameter map from the shared configuration, device info and the DTO. It then signs the map and
 * posts it to the current domain from domainRetry. The response handler maps the server's error
 * code onto specific callbacks and reports START, FINISH, SUCCESS and FAILURE phases to
 * PluginFacade under one event number per method. On a transport failure the method either calls
 * itself again after advancing domainRetry, or gives up with -203 or -202.
 */
package com.baidu.sapi2;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.sapi2.callback.FaceCheckCallback;
import com.baidu.sapi2.callback.FaceDelCallback;
import com.baidu.sapi2.callback.FaceLoginCallback;
import com.baidu.sapi2.callback.FaceModifyCallback;
import com.baidu.sapi2.callback.FaceRegCallback;
import com.baidu.sapi2.dto.FaceCheckDTO;
import com.baidu.sapi2.dto.FaceDelDTO;
import com.baidu.sapi2.dto.FaceLoginDTO;
import com.baidu.sapi2.dto.FaceModifyDTO;
import com.baidu.sapi2.dto.FaceRegDTO;
import com.baidu.sapi2.passhost.framework.PluginFacade;
import com.baidu.sapi2.passhost.pluginsdk.service.IEventCenterService;
import com.baidu.sapi2.result.FaceCheckResult;
import com.baidu.sapi2.result.FaceDelResult;
import com.baidu.sapi2.result.FaceLoginResult;
import com.baidu.sapi2.result.FaceModifyResult;
import com.baidu.sapi2.result.FaceRegResult;
import com.baidu.sapi2.utils.SapiDataEncryptor;
import com.baidu.sapi2.utils.SapiDeviceInfo;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.StatService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别相关 Service
 */
public class FaceService extends AbstractService {

    /**
     * Passes the configuration and the cuidi string to the base class; the configuration,
     * domainRetry and asyncHttpClient fields used by every method here are not declared in this
     * class, so they come from it.
     */
    public FaceService(SapiConfiguration configuration, String cuidi) {
        super(configuration, cuidi);
    }

    /**
     * 判断用户是否已经注册人脸信息
     *
     * @param callback 默认使用的异步回调接口
     * @param dto      传输数据{@link FaceCheckDTO}
     */
    protected void faceCheck(final FaceCheckCallback callback, FaceCheckDTO dto) {
        // Argument checks throw IllegalArgumentException synchronously, before the network check,
        // so these errors reach the caller as exceptions on its own thread and never through the
        // callback.
        if (callback == null) {
            throw new IllegalArgumentException(FaceCheckCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(FaceCheckDTO.class.getSimpleName() + " can't be empty");
        }
        // At least one of bduss and account must be non-empty; when both are set, bduss wins below
        // and account is not sent at all.
        if (TextUtils.isEmpty(dto.bduss) && TextUtils.isEmpty(dto.account)) {
            throw new IllegalArgumentException("either bduss or account must be assigned");
        }
        // One result object is filled in by whichever path ends this attempt; a retry calls
        // faceCheck again and so builds a fresh one.
        final FaceCheckResult result = new FaceCheckResult();
        //假若网络不可用
        if (!SapiUtils.hasActiveNetwork(configuration.context)) {
            // Reached only with no active network: the request is never sent, so the callback gets
            // onFailure with code -201 and a FAILURE phase, but no onStart or onFinish.
            result.setResultCode(-201);
            callback.onFailure(result);
            PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FAILURE);
            return;
        }

        // A new client is created on every call and stored in the shared field, replacing any
        // client left there by an earlier call on this service.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setUserAgent(getUaInfo());

        // Parameters common to all five requests: appid and tpl always, clientid and cuid (both
        // set to clientId) and clientip only when configured.
        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", configuration.appId);
        nvps.put("tpl", configuration.tpl);
        if (!TextUtils.isEmpty(configuration.clientId)) {
            nvps.put("clientid", configuration.clientId);
            nvps.put("cuid", configuration.clientId);
        }
        if (!TextUtils.isEmpty(configuration.clientIp)) {
            nvps.put("clientip", configuration.clientIp);
        }
        // Device info is requested for this endpoint's own path and, like pis_di, is added only
        // when non-empty.
        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/getfaceid");
        if (!TextUtils.isEmpty(di)) {
            nvps.put("di", di);
        }
        String pis_di = SapiDeviceInfo.getPisDeviceInfo();
        if (!TextUtils.isEmpty(pis_di)) {
            nvps.put("pis_di", pis_di);
        }
        // bduss takes priority; only without it is the account sent as username, together with
        // flags chosen from accountType.
        if (!TextUtils.isEmpty(dto.bduss)) {
            nvps.put("bduss", dto.bduss);
        } else {
            nvps.put("username", dto.account);
            // A null accountType is treated like MERGE. For example, an account with type PHONE
            // yields username plus isphone=1 and no merge flag, USERNAME yields isphone=0, and
            // null or MERGE yields merge=1 with no isphone.
            if (dto.accountType == null || dto.accountType == FaceCheckDTO.AccountType.MERGE) {
                nvps.put("merge", "1");
            }
            if (dto.accountType == FaceCheckDTO.AccountType.USERNAME) {
                nvps.put("isphone", "0");
            }
            if (dto.accountType == FaceCheckDTO.AccountType.PHONE) {
                nvps.put("isphone", "1");
            }
        }
        // The signature is added last so that calculateSig sees every other parameter already in
        // the map; any parameter put after this line would not be in the map it signs.
        nvps.put("sig", calculateSig(nvps, configuration.appSignKey));

        RequestParams params = new RequestParams(nvps);
        // The URL joins the domain domainRetry currently returns with the endpoint path, so a
        // retry after domainRetry.retry builds its URL anew. The handler is created with the main
        // thread's Looper.
        asyncHttpClient.post(configuration.context, domainRetry.getDomain() + "/v2/sapi/getfaceid", params, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                // onStart and onFinish forward to the caller and report START and FINISH under
                // 12002, the event number this method uses for every phase.
                callback.onStart();
                PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.START);
            }

            @Override
            protected void onFinish() {
                callback.onFinish();
                PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FINISH);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                // A response arrived, so retry state is cleared before the result is handled,
                // leaving the next request on this service to start fresh.
                domainRetry.reset();
                // The code from getErrorCode is stored before the body is parsed; if the body is
                // not valid JSON, the catch below overwrites it with -202.
                int resultCode = getErrorCode(content);
                result.setResultCode(resultCode);
                try {
                    JSONObject contentJson = new JSONObject(content);
                    if (resultCode == 0) {
                        result.faceId = contentJson.optString("faceid");
                        // uid is not read from the reply; it is derived from faceId through
                        // decryptUid with the face-specific key constant.
                        result.uid = SapiDataEncryptor.decryptUid(result.faceId, SapiDataEncryptor.UID_CIPHER_KEY_FACE);

                        // Only hasface equal to 1 counts as registered; a missing field reads as
                        // 0, leads to onNoRegistered, and fires no SUCCESS or FAILURE phase.
                        result.hasFace = contentJson.optInt("hasface") == 1;
                        if (!result.hasFace) {
                            callback.onNoRegistered(result);
                        } else {
                            // Any non-zero isTrusted means the reply's authsid is kept and
                            // onSuccess fires with a SUCCESS phase; otherwise authtoken is kept
                            // and onNeedVerify runs with no outcome phase.
                            result.isTrusted = contentJson.optInt("isTrusted") != 0;
                            if (result.isTrusted) {
                                result.authId = contentJson.optString("authsid");
                                callback.onSuccess(result);
                                PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.SUCCESS);
                            } else {
                                result.authToken = contentJson.optString("authtoken");
                                callback.onNeedVerify(result);
                            }
                        }
                    } else if (3 == resultCode) {
                        // Codes 3 and 1 have dedicated callbacks and, like the unregistered and
                        // untrusted cases, send no outcome phase to PluginFacade.
                        callback.onAccountTypeConflict(result);
                    } else if (1 == resultCode) {
                        callback.onBdussExpired(result);
                    } else {
                        // Any other code is a generic failure carrying the server's errmsg text,
                        // which optString gives as an empty string when absent.
                        result.setResultMsg(contentJson.optString("errmsg"));
                        callback.onFailure(result);
                        PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported as -202, the same code used for most
                    // transport failures.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                    PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FAILURE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // When domainRetry still allows a retry, the whole call is repeated; otherwise
                // retry state is reset and the error is reported to the caller.
                if (!domainRetry.isShouldRetry()) {
                    domainRetry.reset();
                    // The error is matched by simple class name, so only an exception whose class
                    // is named exactly SSLPeerUnverifiedException gets code -203 and the
                    // sslerr_interface stat event; a subclass or a null error falls through to
                    // -202.
                    if (error != null && SSLPeerUnverifiedException.class.getSimpleName().equals(error.getClass().getSimpleName())) {
                        StatService.onEvent("sslerr_interface", Collections.singletonMap("na_err_code", "0"), false);
                        result.setResultCode(-203);
                        callback.onFailure(result);
                        PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FAILURE);
                    } else {
                        result.setResultCode(-202);
                        callback.onFailure(result);
                        PluginFacade.notify(12002, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } else {
                    // retry advances domainRetry before faceCheck runs again. The new run
                    // revalidates the same dto, rechecks the network, creates a new client and
                    // posts to whatever domain getDomain now returns.
                    domainRetry.retry();
                    faceCheck(callback, dto);
                }
            }
        });
    }

    /**
     * 使用指定人脸登录
     *
     * @param callback 默认使用的异步回调接口
     * @param dto      传输数据{@link FaceLoginDTO}
     */
    protected void faceLogin(final FaceLoginCallback callback, FaceLoginDTO dto) {
        // Validation follows faceCheck: a null callback or dto, or any empty required field,
        // throws before any request is made or callback is called.
        if (callback == null) {
            throw new IllegalArgumentException(FaceLoginCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(FaceLoginDTO.class.getSimpleName() + " can't be empty");
        }
        // faceId and authId are posted as faceid and authsid, the same field names faceCheck reads
        // from a trusted reply; the face picture is also required.
        if (TextUtils.isEmpty(dto.faceId)) {
            throw new IllegalArgumentException("face id can't be empty");
        }
        if (TextUtils.isEmpty(dto.authId)) {
            throw new IllegalArgumentException("auth id can't be empty");
        }
        if (TextUtils.isEmpty(dto.facePictureEncoded)) {
            throw new IllegalArgumentException("face picture can't be empty");
        }

        final FaceLoginResult result = new FaceLoginResult();

        //假若网络不可用
        if (!SapiUtils.hasActiveNetwork(configuration.context)) {
            // With no active network the request is skipped: code -201 goes to onFailure with a
            // FAILURE phase under event 12004.
            result.setResultCode(-201);
            callback.onFailure(result);
            PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FAILURE);
            return;
        }

        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setUserAgent(getUaInfo());

        // Builds the same base parameters as faceCheck, with device info requested for the
        // facelogin path.
        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", configuration.appId);
        nvps.put("tpl", configuration.tpl);
        if (!TextUtils.isEmpty(configuration.clientId)) {
            nvps.put("clientid", configuration.clientId);
            nvps.put("cuid", configuration.clientId);
        }
        if (!TextUtils.isEmpty(configuration.clientIp)) {
            nvps.put("clientip", configuration.clientIp);
        }

        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/facelogin");
        if (!TextUtils.isEmpty(di)) {
            nvps.put("di", di);
        }
        String pis_di = SapiDeviceInfo.getPisDeviceInfo();
        if (!TextUtils.isEmpty(pis_di)) {
            nvps.put("pis_di", pis_di);
        }
        nvps.put("faceid", dto.faceId);
        nvps.put("authsid", dto.authId);
        // The picture string is sent as given in facepic; this method does no encoding of its own.
        nvps.put("facepic", dto.facePictureEncoded);
        // Signed only after all face fields are in the map, so that they are part of what
        // calculateSig sees.
        nvps.put("sig", calculateSig(nvps, configuration.appSignKey));

        RequestParams params = new RequestParams(nvps);
        // Posted to the current domain plus /v2/sapi/facelogin; every phase of this request is
        // reported under event 12004.
        asyncHttpClient.post(configuration.context, domainRetry.getDomain() + "/v2/sapi/facelogin", params, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                callback.onStart();
                PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.START);
            }

            @Override
            protected void onFinish() {
                callback.onFinish();
                PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FINISH);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                // Clears retry state as soon as any response arrives, whatever its result code.
                domainRetry.reset();
                int resultCode = getErrorCode(content);
                result.setResultCode(resultCode);
                try {
                    JSONObject contentJson = new JSONObject(content);
                    if (resultCode == 0) {
                        // On code 0 the reply is parsed into a SapiAccount, and its extra field is
                        // set to the JSON string of the reply's DispersionCertification data. The
                        // account is then passed to the account manager's validate before
                        // onSuccess runs. A JSONException from any of these steps ends in -202
                        // instead.
                        SapiAccount sapiAccount = parseAccount(contentJson);
                        sapiAccount.extra = SapiAccount.DispersionCertification.fromJSONObject(
                                contentJson).toJSONObject().toString();
                        ServiceManager.getInstance().getIsAccountManager().validate(sapiAccount);
                        callback.onSuccess(result);
                        PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.SUCCESS);
                    } else if (4 == resultCode) {
                        // Code 4 has its own callback and sends no outcome phase to PluginFacade.
                        callback.onPwdVerifyFailure(result);
                    } else {
                        result.setResultMsg(contentJson.optString("errmsg"));
                        callback.onFailure(result);
                        PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } catch (JSONException e) {
                    // -202 also covers JSON errors raised while building the account above, since
                    // those steps sit inside the same try block.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                    PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FAILURE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // Same retry and error mapping as faceCheck: -203 for an error whose class is
                // named SSLPeerUnverifiedException, -202 for others, or a full re-run of
                // faceLogin.
                if (!domainRetry.isShouldRetry()) {
                    domainRetry.reset();
                    if (error != null && SSLPeerUnverifiedException.class.getSimpleName().equals(error.getClass().getSimpleName())) {
                        StatService.onEvent("sslerr_interface", Collections.singletonMap("na_err_code", "0"), false);
                        result.setResultCode(-203);
                        callback.onFailure(result);
                        PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FAILURE);
                    } else {
                        result.setResultCode(-202);
                        callback.onFailure(result);
                        PluginFacade.notify(12004, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } else {
                    domainRetry.retry();
                    // The re-run reuses the original dto, so the picture is validated, signed and
                    // posted again in full.
                    faceLogin(callback, dto);
                }
            }
        });
    }


    /**
     * 为指定的账号注册人脸信息
     *
     * @param callback 默认使用的异步回调接口
     * @param dto      传输数据{@link FaceRegDTO}
     */
    protected void faceReg(final FaceRegCallback callback, FaceRegDTO dto) {
        if (callback == null) {
            throw new IllegalArgumentException(FaceRegCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(FaceRegDTO.class.getSimpleName() + " can't be empty");
        }
        // bduss is required here, unlike faceCheck where account may replace it; the encoded
        // pictures must also be present.
        if (TextUtils.isEmpty(dto.bduss)) {
            throw new IllegalArgumentException("bduss can't be empty");
        }
        if (TextUtils.isEmpty(dto.picturesEncoded)) {
            throw new IllegalArgumentException("face pictures can't be empty");
        }

        final FaceRegResult result = new FaceRegResult();

        //假若网络不可用
        if (!SapiUtils.hasActiveNetwork(configuration.context)) {
            // With no active network: -201 through onFailure and a FAILURE phase under event
            // 12006, with no request sent.
            result.setResultCode(-201);
            callback.onFailure(result);
            PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FAILURE);
            return;
        }

        // Replaces the shared client field with a fresh client, as every method here does.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setUserAgent(getUaInfo());

        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", configuration.appId);
        nvps.put("tpl", configuration.tpl);
        if (!TextUtils.isEmpty(configuration.clientId)) {
            nvps.put("clientid", configuration.clientId);
            nvps.put("cuid", configuration.clientId);
        }
        if (!TextUtils.isEmpty(configuration.clientIp)) {
            nvps.put("clientip", configuration.clientIp);
        }

        // Device info is requested for the regface path and sent only when non-empty.
        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/regface");
        if (!TextUtils.isEmpty(di)) {
            nvps.put("di", di);
        }
        String pis_di = SapiDeviceInfo.getPisDeviceInfo();
        if (!TextUtils.isEmpty(pis_di)) {
            nvps.put("pis_di", pis_di);
        }
        if (!TextUtils.isEmpty(dto.bduss)) {
            nvps.put("bduss", dto.bduss);
        }
        // Encoded pictures go in facepics as given, and then the whole map is signed.
        nvps.put("facepics", dto.picturesEncoded);
        nvps.put("sig", calculateSig(nvps, configuration.appSignKey));
        RequestParams params = new RequestParams(nvps);
        // Posted to the current domain plus /v2/sapi/regface; all phases use event 12006.
        asyncHttpClient.post(configuration.context, domainRetry.getDomain() + "/v2/sapi/regface", params, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                callback.onStart();
                PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.START);
            }

            @Override
            protected void onFinish() {
                callback.onFinish();
                PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FINISH);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                // Resets retry state on any response before the code is examined.
                domainRetry.reset();
                int resultCode = getErrorCode(content);
                result.setResultCode(resultCode);
                try {
                    // The body is parsed even when the code is 0, so content that is not JSON
                    // becomes -202 rather than a success.
                    JSONObject contentJson = new JSONObject(content);
                    // Only codes 0 and 1 are singled out: 0 ends in onSuccess with a SUCCESS
                    // phase, 1 in onBdussExpired with no outcome phase, and anything else in
                    // onFailure with errmsg.
                    if (resultCode == 0) {
                        callback.onSuccess(result);
                        PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.SUCCESS);
                    } else if (1 == resultCode) {
                        callback.onBdussExpired(result);
                    } else {
                        result.setResultMsg(contentJson.optString("errmsg"));
                        callback.onFailure(result);
                        PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } catch (JSONException e) {
                    // Non-JSON content replaces the stored code with -202 and reports a FAILURE
                    // phase.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                    PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FAILURE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // With no retry left, the error maps to -203 or -202 as in faceCheck; otherwise
                // faceReg runs again.
                if (!domainRetry.isShouldRetry()) {
                    domainRetry.reset();
                    if (error != null && SSLPeerUnverifiedException.class.getSimpleName().equals(error.getClass().getSimpleName())) {
                        StatService.onEvent("sslerr_interface", Collections.singletonMap("na_err_code", "0"), false);
                        result.setResultCode(-203);
                        callback.onFailure(result);
                        PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FAILURE);
                    } else {
                        result.setResultCode(-202);
                        callback.onFailure(result);
                        PluginFacade.notify(12006, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } else {
                    domainRetry.retry();
                    // Re-runs with the same dto after domainRetry.retry, so bduss and pictures are
                    // posted again to the domain getDomain now returns.
                    faceReg(callback, dto);
                }
            }
        });
    }

    /**
     * 修改指定账号已有的人脸数据
     *
     * @param callback 默认使用的异步回调接口
     * @param dto      传输数据{@link FaceModifyDTO}
     */
    protected void faceModify(final FaceModifyCallback callback, FaceModifyDTO dto) {
        // Argument rules match faceReg: callback, dto, bduss and encoded pictures must all be
        // present, or an exception is thrown.
        if (callback == null) {
            throw new IllegalArgumentException(FaceRegCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(FaceRegDTO.class.getSimpleName() + " can't be empty");
        }
        if (TextUtils.isEmpty(dto.bduss)) {
            throw new IllegalArgumentException("bduss can't be empty");
        }
        if (TextUtils.isEmpty(dto.picturesEncoded)) {
            throw new IllegalArgumentException("face images can't be empty");
        }

        final FaceModifyResult result = new FaceModifyResult();
        //假若网络不可用
        if (!SapiUtils.hasActiveNetwork(configuration.context)) {
            // With no active network: -201 and a FAILURE phase under event 12005, and no request
            // is sent.
            result.setResultCode(-201);
            callback.onFailure(result);
            PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FAILURE);
            return;
        }

        // A fresh client again replaces the shared field before the request is built.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setUserAgent(getUaInfo());

        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", configuration.appId);
        nvps.put("tpl", configuration.tpl);
        if (!TextUtils.isEmpty(configuration.clientId)) {
            nvps.put("clientid", configuration.clientId);
            nvps.put("cuid", configuration.clientId);
        }
        if (!TextUtils.isEmpty(configuration.clientIp)) {
            nvps.put("clientip", configuration.clientIp);
        }

        // Device info is requested for the updateface path.
        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/updateface");
        if (!TextUtils.isEmpty(di)) {
            nvps.put("di", di);
        }
        String pis_di = SapiDeviceInfo.getPisDeviceInfo();
        if (!TextUtils.isEmpty(pis_di)) {
            nvps.put("pis_di", pis_di);
        }
        if (!TextUtils.isEmpty(dto.bduss)) {
            nvps.put("bduss", dto.bduss);
        }
        // The request body matches faceReg's; only the endpoint path and event number differ.
        nvps.put("facepics", dto.picturesEncoded);
        nvps.put("sig", calculateSig(nvps, configuration.appSignKey));

        RequestParams params = new RequestParams(nvps);
        // Posted to the current domain plus /v2/sapi/updateface; phases use event 12005.
        asyncHttpClient.post(configuration.context, domainRetry.getDomain() + "/v2/sapi/updateface", params, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                callback.onStart();
                PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.START);
            }

            @Override
            protected void onFinish() {
                callback.onFinish();
                PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FINISH);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                // Resets retry state on any response.
                domainRetry.reset();
                int resultCode = getErrorCode(content);
                result.setResultCode(resultCode);
                try {
                    JSONObject contentJson = new JSONObject(content);
                    // Result mapping matches faceReg: 0 gives onSuccess, 1 gives onBdussExpired
                    // with no outcome phase, and other codes give onFailure with errmsg.
                    if (resultCode == 0) {
                        callback.onSuccess(result);
                        PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.SUCCESS);
                    } else if (1 == resultCode) {
                        callback.onBdussExpired(result);
                    } else {
                        result.setResultMsg(contentJson.optString("errmsg"));
                        callback.onFailure(result);
                        PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } catch (JSONException e) {
                    // Unparseable content becomes -202 even when getErrorCode returned 0.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                    PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FAILURE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // Same give-up or retry decision as the other methods, based on
                // domainRetry.isShouldRetry.
                if (!domainRetry.isShouldRetry()) {
                    domainRetry.reset();
                    if (error != null && SSLPeerUnverifiedException.class.getSimpleName().equals(error.getClass().getSimpleName())) {
                        StatService.onEvent("sslerr_interface", Collections.singletonMap("na_err_code", "0"), false);
                        result.setResultCode(-203);
                        callback.onFailure(result);
                        PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FAILURE);
                    } else {
                        result.setResultCode(-202);
                        callback.onFailure(result);
                        PluginFacade.notify(12005, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } else {
                    domainRetry.retry();
                    // The repeated call reuses the same dto and creates a new result for the new
                    // attempt.
                    faceModify(callback, dto);
                }
            }
        });
    }

    /**
     * 删除账号下的人脸数据
     *
     * @param callback 默认使用的异步回调接口
     * @param dto      传输数据{@link FaceDelDTO}
     */
    protected void faceDel(final FaceDelCallback callback, FaceDelDTO dto) {
        // Only callback, dto and bduss are needed here; no pictures are sent.
        if (callback == null) {
            throw new IllegalArgumentException(FaceRegCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(FaceRegDTO.class.getSimpleName() + " can't be empty");
        }
        if (TextUtils.isEmpty(dto.bduss)) {
            throw new IllegalArgumentException("bduss can't be empty");
        }

        final FaceDelResult result = new FaceDelResult();
        //假若网络不可用
        if (!SapiUtils.hasActiveNetwork(configuration.context)) {
            // With no active network: -201 and a FAILURE phase under event 12003, and no request
            // is made.
            result.setResultCode(-201);
            callback.onFailure(result);
            PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FAILURE);
            return;
        }

        // Each call installs a new client in the shared field.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setUserAgent(getUaInfo());

        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("appid", configuration.appId);
        nvps.put("tpl", configuration.tpl);
        if (!TextUtils.isEmpty(configuration.clientId)) {
            nvps.put("clientid", configuration.clientId);
            nvps.put("cuid", configuration.clientId);
        }
        if (!TextUtils.isEmpty(configuration.clientIp)) {
            nvps.put("clientip", configuration.clientIp);
        }

        // Device info is requested for the delface path.
        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/delface");
        if (!TextUtils.isEmpty(di)) {
            nvps.put("di", di);
        }
        String pis_di = SapiDeviceInfo.getPisDeviceInfo();
        if (!TextUtils.isEmpty(pis_di)) {
            nvps.put("pis_di", pis_di);
        }
        if (!TextUtils.isEmpty(dto.bduss)) {
            nvps.put("bduss", dto.bduss);
        }
        // The request carries just the common fields and bduss before signing.
        nvps.put("sig", calculateSig(nvps, configuration.appSignKey));

        RequestParams params = new RequestParams(nvps);
        // Posted to the current domain plus /v2/sapi/delface; phases use event 12003.
        asyncHttpClient.post(configuration.context, domainRetry.getDomain() + "/v2/sapi/delface", params, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                callback.onStart();
                PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.START);
            }

            @Override
            protected void onFinish() {
                callback.onFinish();
                PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FINISH);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                // Resets retry state before handling the reply.
                domainRetry.reset();
                int resultCode = getErrorCode(content);
                result.setResultCode(resultCode);
                try {
                    JSONObject contentJson = new JSONObject(content);
                    // Code 0 gives onSuccess with a SUCCESS phase, 1 gives onBdussExpired, and
                    // others give onFailure with errmsg.
                    if (resultCode == 0) {
                        callback.onSuccess(result);
                        PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.SUCCESS);
                    } else if (1 == resultCode) {
                        callback.onBdussExpired(result);
                    } else {
                        result.setResultMsg(contentJson.optString("errmsg"));
                        callback.onFailure(result);
                        PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported as -202.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                    PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FAILURE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // When no retry remains, the error is reported as -203 for SSL peer verification
                // failures by class name and -202 otherwise.
                if (!domainRetry.isShouldRetry()) {
                    domainRetry.reset();
                    if (error != null && SSLPeerUnverifiedException.class.getSimpleName().equals(error.getClass().getSimpleName())) {
                        StatService.onEvent("sslerr_interface", Collections.singletonMap("na_err_code", "0"), false);
                        result.setResultCode(-203);
                        callback.onFailure(result);
                        PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FAILURE);
                    } else {
                        result.setResultCode(-202);
                        callback.onFailure(result);
                        PluginFacade.notify(12003, IEventCenterService.EventResult.PHASE.FAILURE);
                    }
                } else {
                    domainRetry.retry();
                    // Repeats the delete with the same dto after advancing domainRetry.
                    faceDel(callback, dto);
                }
            }
        });
    }
}
