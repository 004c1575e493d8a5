package cn.com.broadlink.networkapi;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the BroadLink native network library (no native code is loaded here): it takes the
 * init settings and answers; the devices it would reach are not on this machine.
 */
public final class NetworkAPI {
    private static NetworkAPI instance;
    private NetworkCallback callback;

    private NetworkAPI() {
    }

    public static synchronized NetworkAPI getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new NetworkAPI();
        }
        return instance;
    }

    public String SDKInit(String json) {
        try {
            new JSONObject(json);
            return "{\"status\":0,\"msg\":\"success\"}";
        } catch (Exception e) {
            return "{\"status\":-3002,\"msg\":\"params error\"}";
        }
    }

    public void setNetworkCallback(NetworkCallback callback) {
        this.callback = callback;
    }
}
