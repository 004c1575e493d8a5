/*
 * Reads and writes the user's interest tags through one endpoint, choosing the operation with the
 * action parameter. "show" with a page size reads the tags, and "set" with a tag string writes
 * them. Both send the same fixed sfrom value by GET. Reads go through TagListParser, which builds
 * the response envelope from the status and message carried inside the parsed UnicastTagList;
 * writes use a plain BaseParser over Object.
 */
package com.baidu.duer.smartmate.unicast.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.leon.parser.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class UnicastTagApi extends SmartMateApi {
    public UnicastTagApi() {
        super();
    }

    public void requestTags( final Context context, int limit,  ResultCallbackAdapter<UnicastTagList> cb) {
        Map<String, String> params = new HashMap();
        params.put("action", "show");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        // The limit is sent as text, for example 20 becomes "20".
        params.put("psize", String.valueOf(limit));
        String url = "https://assistant.example/unicast/api/interestset";
        requestGet(context, url, params, new TagListParser(), cb);
    }

    public void setTags( final Context context, String tags,  ResultCallbackAdapter<Object> cb) {
        Map<String, String> params = new HashMap();
        params.put("action", "set");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        // The tags string is sent as given, with no formatting here.
        params.put("tags", tags);
        String url = "https://assistant.example/unicast/api/interestset";
        requestGet(context, url, params, new BaseParser(Object.class), cb);
    }

    public class TagListParser extends BaseParser {

        public TagListParser() {
            super(UnicastTagList.class);
        }

        @Override
        public EntryResponse<UnicastTagList> parse(String msg) {
            // A null or empty body, a JSON parse failure, or a null parse result each give null
            // instead of a response.
            if (!TextUtils.isEmpty(msg)) {
                UnicastTagList entryList;
                try {
                    JsonHelper helper = new JsonHelper();
                    entryList = helper.fromJson(msg, UnicastTagList.class);
                } catch (Exception e) {
                    return null;
                }
                if (entryList != null) {
                    EntryResponse<UnicastTagList> response = new EntryResponse();
                    response.setData(entryList);
                    Status status = new Status(entryList.getStatus(), entryList.getMsg());
                    response.setStatus(status);
                    return response;
                }
            }

            return null;
        }

    }
}
