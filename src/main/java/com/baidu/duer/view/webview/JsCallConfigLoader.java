/*
 * Loads the JSON array in the asset js_call_na.json through one lazily created shared instance,
 * and keeps the last parsed array in config. load reads the asset as text through readAsset and
 * readStream, then parses it. Empty text or any read or parse failure leaves config as it was,
 * which is null before the first success.
 */
package com.baidu.duer.view.webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class JsCallConfigLoader {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile JsCallConfigLoader instance;
    private JSONArray config;

    public static JsCallConfigLoader getInstance() {
        if (instance == null) {
            synchronized (JsCallConfigLoader.class) {
                if (instance == null) {
                    instance = new JsCallConfigLoader();
                }
            }
        }
        return instance;
    }

    public JSONArray load(Context context) {
        if (config == null || config.length() > 0) {
            try {
                String s = readAsset(context, "js_call_na.json");
                if (!TextUtils.isEmpty(s)) {
                    config = new JSONArray(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Opens the named asset and closes the stream in finally, even when reading throws. A missing
     * asset throws to the caller.
     */
    public String readAsset(Context ctx, String assetName) throws Exception {
        String res = "";
        AssetManager am = ctx.getResources().getAssets();
        InputStream input = null;
        try {
            input = am.open(assetName);
            res = readStream(input);
        } finally {
            if (input != null) {
                input.close();
            }
        }

        return res == null ? "" : res;
    }

    /**
     * Joins the lines with their line breaks dropped, so "[1,\n2]" reads as "[1,2]". Closing the
     * reader also closes the wrapped stream.
     */
    private String readStream(InputStream is) throws Exception {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }
        } finally {
            if (null != reader) {
                reader.close();
            }
        }
        return builder.toString();
    }
}
