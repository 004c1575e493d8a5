package com.baidu.ravenh.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.ravenh.model.RufBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * RavenH cloud calls: binding a configured speaker to the signed-in user, and the user's speaker
 * binding (RavenH user id, the speaker's RUF id, admin or not).
 */
public class RavenHttpApi extends BaseApi {
    private static RavenHttpApi instance;

    public static synchronized RavenHttpApi getInstance() {
        if (instance == null) {
            instance = new RavenHttpApi();
        }
        return instance;
    }

    /**
     * @param ip   the phone's address the speaker reported to
     * @param port the phone's UDP port the speaker reported to
     */
    public void sendRavenBindRequest(Context context, String ip, int port, String deviceId, String mac,
                                     ResultCallbackAdapter<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ip", ip);
        params.put("port", String.valueOf(port));
        params.put("device_id", deviceId);
        params.put("mac", mac);
        requestPost(context, ApiConfig.getApiBaseUrl() + "/speaker/bind", params,
                new BaseParser(String.class), callback);
    }

    /**
     * Delivers a {@link RufBinding}.
     */
    public void getRavenRufIdByRavenUserId(Context context, ResultCallbackAdapter callback) {
        requestGet(context, ApiConfig.getApiBaseUrl() + "/speaker/ruf", new HashMap<String, String>(),
                new BaseParser(RufBinding.class), callback);
    }
}
