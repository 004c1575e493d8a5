package cn.com.broadlink.sdk.param.controller;

import java.util.HashMap;

/** Stand-in for the BroadLink SDK's named settings (timeouts, log level, hosts). */
public class ControlParams {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
