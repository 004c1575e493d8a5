/*
 * Wraps the device-cloud HTTP calls used by the device screens. Most methods build a map of string
 * parameters, choose a BaseParser for the expected response (a plain class, a model, or a list
 * with a custom deserializer) and hand both to a SmartMateApi request helper, which reports
 * through the caller's callback. The methods keep no state of their own, so one instance can issue
 * many requests. getServerStatus is the exception: it asks a new RemoteDlpConnection whether the
 * device is online.
 */
package com.baidu.duer.smartmate.home.device;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.home.bean.AppInfo;
import com.baidu.duer.smartmate.home.bean.DirectiveBean;
import com.baidu.duer.smartmate.home.bean.DirectiveBeanDeserializer;
import com.baidu.duer.smartmate.out.BaiduOauthToken;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.bean.ProductInfo;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpConnection;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.web.auth.AccessTokenProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceApi extends SmartMateApi {

    @Deprecated
    public void unbind(Context act, String devId, ResultCallbackAdapter callback) {
        // Sends only device_id; unbindDevice sends cuid and client_id to a different endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("device_id", devId);
        requestPostWithStrParam(act, "https://device-cloud.example/saiya/device/unbind", params,
                new BaseParser(Object.class), callback);
    }


    /**
     * duerDevice must be non-null; its getter values go into the map unchanged, null mac or ip
     * included.
     */
    public void addDevice(Context context, DuerDevice duerDevice, ResultCallbackAdapter callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", duerDevice.getDeviceId());
        params.put("client_id", duerDevice.getClientId());
        params.put("mac", duerDevice.getMacAddress());
        params.put("ip", duerDevice.getIp());
        requestPostWithStrParam(context, "https://device-cloud.example/saiya/device/addDevice", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * Same parameters as refreshToken with scope fixed to "basic"; only the endpoint differs, and
     * the reply is parsed into a BaiduOauthToken.
     */
    public void authorize(Context context, String clientId, String cuid, ResultCallbackAdapter<BaiduOauthToken> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", cuid);
        params.put("client_id", clientId);
        params.put("scope", "basic");
        requestPostWithStrParam(context, "https://device-cloud.example/saiya/device/oauth", params,
                new BaseParser(BaiduOauthToken.class), callback);
    }


    /**
     * 获取新的accessToken
     */
    public void refreshToken(Context context, String clientId, String cuid, ResultCallbackAdapter<BaiduOauthToken> callback) {
        // No refresh token is sent; the request names the device only by cuid and client_id.
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", cuid);
        params.put("client_id", clientId);
        params.put("scope", "basic");
        requestPostWithStrParam(context, "https://device-cloud.example/saiya/device/refreshToken", params,
                new BaseParser(BaiduOauthToken.class), callback);
    }

    // 解除绑定
    public void unbindDevice(Context context, String cuid, String provider, ResultCallbackAdapter callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", cuid);
        // The provider argument is sent as client_id.
        params.put("client_id", provider);
        requestPostWithStrParam(context, "https://device-cloud.example/saiya/device/unbindDevice", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * 修改设备名称请求 device/updateDevice
     */
    public void updateDevice(final Context context,
                             final String infoType,
                             final String content,
                             DeviceInfoPayLoad dev, ResultCallbackAdapter callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", dev.getClientId());
        params.put("cuid", dev.getDeviceId());
        // infoType chooses the field being changed: "name" sends content as name, "tone" sends it
        // as tone, and any other value sends only the ids and the optional fields below.
        if ("name".equals(infoType)) {
            params.put("name", content);
        }
        if ("tone".equals(infoType)) {
            params.put("tone", content);
        }
        // Each optional device field is added only when non-null, so unknown values are left out
        // of the request.
        if (dev.getDeviceVersion() != null) {
            params.put("device_version", dev.getDeviceVersion());
        }
        if (dev.getSoftwareVersion() != null) {
            params.put("software_version", dev.getSoftwareVersion());
        }
        if (dev.getMac() != null) {
            params.put("mac", dev.getMac());
        }
        if (dev.getIp() != null) {
            params.put("ip", dev.getIp());
        }
        if (dev.getSsid() != null) {
            params.put("ssid", dev.getSsid());
        }

        requestPostWithStrParam(context, "https://device-cloud.example/saiya/device/updateDevice",
                params, new BaseParser(Object.class), callback);
    }

    @Deprecated
    public void getAppInfo(Context context, String clientId, ResultCallbackAdapter<AppInfo> callback) {
        // With a null context the call returns without invoking the callback, so the caller gets
        // no result at all.
        if (context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        BaseParser.Builder<AppInfo> builder = new BaseParser.Builder<>();
        builder.setTarget(AppInfo.class);
        builder.setType(BaseParser.Builder.Type.model);
        requestGet(context, Constants.URL_APP_INFO, params,
                new BaseParser(builder), callback);
    }

    public void getProductInfo(Context context,
                               String clientId,
                               ResultCallbackAdapter<ProductInfo> callback) {
        if (context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        BaseParser.Builder<ProductInfo> builder = new BaseParser.Builder<>();
        builder.setTarget(ProductInfo.class);
        builder.setType(BaseParser.Builder.Type.model);
        // Uses the same URL_APP_INFO endpoint as getAppInfo, but parses the reply as a ProductInfo
        // model.
        requestGet(context, Constants.URL_APP_INFO, params,
                new BaseParser(builder), callback);
    }

    /**
     * 获取历史指令
     */
    public void getDirectives(Context context,
                              String clientId,
                              String deviceId,
                              String msgId,
                              int pageSize,
                              ResultCallbackAdapter<List<DirectiveBean>> callback) {
        if (context == null) {
            return;
        }
        Map params = new HashMap();
        params.put("client_id", clientId);
        params.put("device_id", deviceId);
        // message_id is sent only when non-empty, and pagesize only when positive; otherwise each
        // is omitted.
        if (!TextUtils.isEmpty(msgId)) {
            params.put("message_id", msgId);
        }
        if (pageSize > 0) {
            params.put("pagesize", pageSize + "");
        }
        // The reply is parsed as a list, with DirectiveBeanDeserializer registered for List.class
        // to build the DirectiveBean entries.
        BaseParser.Builder<List> builder = new BaseParser.Builder<>();
        builder.setTarget(List.class);
        builder.addDeserializer(List.class, new DirectiveBeanDeserializer());
        builder.setType(BaseParser.Builder.Type.list);
        requestPostWithStrParam(context, Constants.URL_HISTORY_MSG,
                params, new BaseParser(builder), callback);
    }


    /**
     * 查询服务器，设备是否在线
     */
    public void getServerStatus(Context context, String clientId, String deviceId, IResponseWithParamCallback<ServerStatus> iResponseWithParamCallback) {
        if (context == null) {
            return;
        }
        // A new connection is built for each query, using the current access token and this app's
        // own cuid; the result reaches the caller through requestServerStatus.
        new RemoteDlpConnection(AccessTokenProvider.getAccessToken(), clientId, deviceId, DuerApp.getInstance().getCuid(context),
                0, true, null)
                .requestServerStatus(iResponseWithParamCallback);
    }
}
