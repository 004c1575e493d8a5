/*
 * Shared entry point for autofill. It hands init and version queries to the NativeBridge held by
 * AutofillProviderRegistry, and does nothing or returns an empty string when none is registered.
 * getUrlStrategy builds and caches a map from url prefix to page type using parseMap, and
 * matchPage picks the page type for a url from such a map.
 */
package com.baidu.duer.view.webview.autofill;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.view.webview.AutofillProviderRegistry;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutofillManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance
     * across threads.
     */
    private static volatile AutofillManager instance;

    private static final String TAG = "AutofillManagement";
    public static final String FILL_PAGE = "fill_page";
    public static final String LAND_PAGE = "land_page";

    private Gson gson = new Gson();

//  for Url matching
    private Map<String, String> strategyMap = new Hashtable<String, String>();


    /**
     * Does nothing until a provider has been set in the registry.
     */
    public void init(Context context, String userId) {
        if (AutofillProviderRegistry.getInstance().getProvider() != null) {
            AutofillProviderRegistry.getInstance().getProvider().onInit(context, userId);
        }
    }

    /**
     * Returns an empty string when no provider is registered.
     */
    public String getVersion(Context context) {
        if(AutofillProviderRegistry.getInstance().getProvider() != null) {
            return AutofillProviderRegistry.getInstance().getProvider().getVersion(context);
        }
        return "";
    }

    public static AutofillManager getInstance() {
        if (instance == null) {
            synchronized (AutofillManager.class) {
                if (instance == null) {
                    instance = new AutofillManager();
                }
            }
        }
        return instance;
    }

    public void queryUrlStrategy(Context context) {
        final JSONObject params = new JSONObject();
        try {
            params.put("source_type", "android_app");
            params.put("query_type", "url_strategy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an empty map triggers a parse. A non-empty result is reused on later calls, while an
     * empty one is rebuilt on every call. After a parse, strategyMap holds the HashMap from
     * parseMap in place of the initial Hashtable.
     */
    public Map<String, String> getUrlStrategy(Context context) {
        if(strategyMap == null) {
            strategyMap = new Hashtable<String, String>();
        }
        if(strategyMap.size() <= 0) {
            strategyMap = parseMap(getVersion(context));
            if(strategyMap == null) {
                strategyMap = new Hashtable<String, String>();
            }
        }
        return strategyMap;
    }

    // The last matching entry wins; FILL_PAGE when nothing matches.
    public String matchPage(String url, Map<String, String> strategyMap) {
        String page = FILL_PAGE;
        // A null or empty map, or a null or empty url, skips matching and returns FILL_PAGE.
        if (strategyMap == null || strategyMap.size() <= 0 || TextUtils.isEmpty(url)) {

        } else {
            for (Map.Entry<String, String> entry : strategyMap.entrySet()) {
                // A key is a url prefix: url "a.com/x/y" matches key "a.com/x". Hashtable
                // iteration order is unspecified.
                if (entry.getKey() != null && url.startsWith(entry.getKey())) {
                    page = entry.getValue();
                }
            }
        }
        return page;
    }

    /**
     * Each top-level key maps to its value read as a string, so {"a.com":"land_page"} gives a.com
     * mapped to land_page. Text that is not a JSON object is printed and gives an empty map, so
     * the result is never null.
     */
    private Map<String, String> parseMap(String info) {
        Map<String, String> parseMap = new HashMap<String, String>();
        try {
            JSONObject jo = new JSONObject(info);
            Iterator<String> strings = jo.keys();
            while (strings.hasNext()) {
                String key = strings.next();
                parseMap.put(key, jo.getString(key));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return parseMap;
    }

}
