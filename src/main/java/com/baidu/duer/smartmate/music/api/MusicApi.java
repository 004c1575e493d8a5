/*
 * Wraps the music calls to the speaker service: fetching lyrics for a song from a caller-supplied
 * address, fetching a page of music style tags, and posting chosen tags back. Every request goes
 * through the inherited SmartMateApi GET/POST helpers, and results reach the caller through the
 * given callback adapter. Tag responses use a dedicated parser that wraps the decoded list in an
 * EntryResponse.
 */
package com.baidu.duer.smartmate.music.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.music.bean.SongLrc;
import com.leon.parser.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class MusicApi extends SmartMateApi {

    /**
     * 获取歌词
     *
     * @param url 歌词地址
     * @param songId 歌曲id
     */
    public void getLyric(Context context, String url, String songId, ResultCallbackAdapter<SongLrc> callbackAdapter) {
        // An empty or null address returns at once, so no request is made and the callback is
        // never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("song_id", songId);
        requestGet(context, url, params, new BaseParser(SongLrc.class), true, callbackAdapter);
    }

    public void getMusicTags(Context context, int pagesize, ResultCallbackAdapter<MusicTagList> callbackAdapter) {
        Map<String, String> params = new HashMap<>();
        // The page size goes out as its decimal string, e.g. 20 becomes "20".
        params.put("psize", String.valueOf(pagesize));
        requestGet(context, "https://speaker-service.example/music/square/style", params, new MusicTagParser(), callbackAdapter);

    }

    public void postTags(Context context, String tags, ResultCallbackAdapter<Object> callbackAdapter) {
        Map<String, String> params = new HashMap<>();
        params.put("tags", tags);
        // Uses the same endpoint as getMusicTags but with POST, sending the tags string unchanged.
        requestPostWithStrParam(context, "https://speaker-service.example/music/square/style", params, new BaseParser(Object.class), callbackAdapter);
    }

    /**
     * 标签解析类
     */
    public class MusicTagParser extends BaseParser {

        public MusicTagParser() {
            super(MusicTagList.class);
        }

        @Override
        public Object parse(String json) {
            return parseTagList(json);
        }

        /**
         * Returns null for empty input, for JSON that fails to decode, and when decoding yields no
         * object.
         */
        public EntryResponse<MusicTagList> parseTagList(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            MusicTagList data;
            try {
                JsonHelper jsonHelper = new JsonHelper();
                data = jsonHelper.fromJson(json, MusicTagList.class);
            } catch (Exception e) {
                return null;
            }
            if (data != null) {
                EntryResponse<MusicTagList> response = new EntryResponse<MusicTagList>();
                response.setData(data);
                // The status and code come from fields of the decoded tag list itself.
                Status status = new Status(data.getStatus(), data.getCode());
                response.setStatus(status);
                return response;
            }
            return null;
        }
    }
}
