package cn.com.broadlink.blletasync;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON replies the page reads: {"status":N} followed by the entries of the map (null values are
 * left out), and the reversible text form of a device cookie that the page hands back.
 */
final class JsonResponses {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private JsonResponses() {
    }

    static String statusResponse(int status) {
        return buildResponse(status, null);
    }

    static String buildResponse(int status, HashMap<String, Object> values) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            if (values != null) {
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            return "{\"status\":-3001}";
        }
        return json.toString();
    }

    static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
