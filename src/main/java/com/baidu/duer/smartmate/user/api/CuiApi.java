/*
 * Fetches CUI status data and the CUI index for a device over GET. getCuiData wraps the raw
 * response body with StringEntryParser, so the callback gets the text unchanged. queryCuiIndex
 * first flattens a JSON object string into query parameters and parses the reply as a String.
 */
package com.baidu.duer.smartmate.user.api;

import android.content.Context;

import android.util.Log;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CuiApi extends SmartMateApi {

    /**
     * 获取CUI状态数据
     *
     * @param ctx
     * @param deviceId
     * @param callback
     */
    public void getCuiData(Context ctx, String deviceId, ResultCallbackAdapter<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        requestGet(ctx, "http://speech-test.example/cui/get.php", params, new StringEntryParser(), callback);
    }

    /**
     * 获取CUI首页Url
     *
     * @param ctx
     * @param paramsStr json格式的参数
     * @param callback
     */
    public void queryCuiIndex(Context ctx, String paramsStr, ResultCallbackAdapter<String> callback) {
        Map<String, String> params = parseParams(paramsStr);
        // When the JSON is malformed, parseParams returns null. The error is then reported through
        // the callback with code 0 and message "param error", and no request is made.
        if (params == null) {
            callback.doError(0, 0, "param error");
            return;
        }
        requestGet(ctx, "http://speech-test.example/cui/index.php", params, new BaseParser(String.class), callback);
    }

    /**
     * Every top-level value becomes its String.valueOf text, so numbers and booleans become their
     * literal text and nested objects or arrays become their JSON text; e.g. {"a":1,"b":true}
     * gives a=1 and b=true. Any exception, including one from null or malformed input, makes the
     * method log and return null.
     */
    private Map<String, String> parseParams(String paramsStr) {
        try {
            JSONObject jsonParams = new JSONObject(paramsStr);
            Iterator<String> keys = jsonParams.keys();
            Map<String, String> params = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonParams.get(key);
                params.put(key, String.valueOf(value));
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SpeechApi", e.toString());
        }
        return null;
    }
}
