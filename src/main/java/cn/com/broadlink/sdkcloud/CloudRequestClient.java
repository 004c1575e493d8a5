/*
 * Sends cloud HTTP requests through the inherited request method and adds to every call an
 * identity parameter built from the session fields userId, loginSession and lid. One lazily
 * created instance is shared by the whole process. Same-package callers write those three fields
 * directly, so the next request carries whatever values they stored last.
 */
package cn.com.broadlink.sdkcloud;

import android.util.Base64;

import cn.com.broadlink.base.HttpAccessor;
import cn.com.broadlink.base.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class CloudRequestClient
extends HttpAccessor {
    private static CloudRequestClient instance = null;
    String userId;
    String loginSession;
    String lid;

    private CloudRequestClient() {
    }

    /**
     * The instance is created under the class lock, so concurrent first calls get the same object;
     * later calls still pass through the lock before returning it.
     */
    public static CloudRequestClient getInstance() {
        synchronized (CloudRequestClient.class) {
            if (instance == null) {
                instance = new CloudRequestClient();
            }
        }
        return instance;
    }

    public final String sendRequest(String url, Map<String, String> params, String body, int timeout) {
        HashMap<String, String> ssMap = new HashMap<String, String>();
        ssMap.put("userid", this.userId);
        ssMap.put("loginsession", this.loginSession);
        ssMap.put("lid", this.lid);
        // HashMap.toString gives text such as {userid=u, lid=l, loginsession=s}, in hash order
        // rather than insertion order, and a null field appears as the word null. Flag 2 is
        // Base64.NO_WRAP, so the encoded value has no line breaks.
        String ss = Base64.encodeToString(ssMap.toString().getBytes(), 2);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("identity", ss);
        // params must be non-null; an empty map adds only identity. Caller entries are copied
        // after identity, so a caller key named identity replaces it.
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                paramsMap.put(key, params.get(key));
            }
        }
        RequestOptions cacheParam = new RequestOptions();
        String request = this.request(url, paramsMap, body.getBytes(), timeout, cacheParam);
        return request;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    private void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * Builds the same parameter map as sendRequest but also accepts a null params map.
     */
    private Map<String, String> buildParams(Map<String, String> params) {
        HashMap<String, String> ssMap = new HashMap<String, String>();
        ssMap.put("userid", this.userId);
        ssMap.put("loginsession", this.loginSession);
        ssMap.put("lid", this.lid);
        String ss = Base64.encodeToString(ssMap.toString().getBytes(), 2);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("identity", ss);
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                paramsMap.put(key, params.get(key));
            }
        }
        return paramsMap;
    }
}
