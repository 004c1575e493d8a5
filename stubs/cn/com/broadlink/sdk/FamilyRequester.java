package cn.com.broadlink.sdk;

import cn.com.broadlink.base.HttpRequestHandler;
import cn.com.broadlink.base.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the BroadLink SDK's family cloud requester: a POST carrying the login session. */
final class FamilyRequester {
    private static FamilyRequester instance;
    String loginSession;

    static synchronized FamilyRequester getInstance() {
        if (instance == null) {
            instance = new FamilyRequester();
        }
        return instance;
    }

    String post(String url, Map<String, String> headers, String content, int timeout) {
        Map<String, String> all = new HashMap<String, String>();
        all.put("loginsession", loginSession);
        if (headers != null) {
            all.putAll(headers);
        }
        return HttpUtils.post(url, all, content.getBytes(), timeout, new HttpRequestHandler());
    }

    /** File uploads are not sent by the stand-in. */
    String postFile(String url, Map<String, String> headers, String json, File file, int timeout) {
        return null;
    }
}
