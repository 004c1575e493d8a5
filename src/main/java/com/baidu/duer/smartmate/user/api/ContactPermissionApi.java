/*
 * Wraps the contact and permission endpoints used by the user pages as asynchronous calls through
 * the SmartMateApi request helpers. Each public method builds a string parameter map, picks a
 * parser for the expected result type and passes the caller's callback straight through, so
 * results and errors arrive only through that callback. The music and photo grant and revoke
 * methods funnel into two private helpers that encode the permission as JSON text, and all four
 * target the same fixed bot id. Reads use GET, while changes post string parameters.
 */
package com.baidu.duer.smartmate.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.user.bean.BotInfo;
import com.baidu.duer.smartmate.user.bean.BotPermission;
import com.baidu.duer.smartmate.user.bean.DumiContactInfo;
import com.baidu.duer.smartmate.user.bean.MineUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactPermissionApi extends SmartMateApi {
    /**
     * 获取Bot列表
     * @param ctx
     * @param callback
     */
    public void getBotList(Context ctx, ResultCallbackAdapter<List<BotInfo>> callback){
        // The header map stays empty, and null is passed as the second argument. The parser comes
        // from BotInfoListParserFactory, so the callback receives a list of BotInfo rather than a
        // single object.
        HashMap<String, String> headerParams = new HashMap<>();
        requestGet(ctx,
                null,
                ApiConstants.botGetUrl,
                headerParams,
                new BotInfoListParserFactory().createBotInfoParser(),
                callback);
    }

    /**
     * 获取权限
     *
     * @param ctx
     * @param callback
     */
    public void getPermission(Context ctx, ResultCallbackAdapter<BotPermission> callback) {
        // The bot id is fixed in the query string, so this only reads the permission for that one
        // bot. The empty map adds no further parameters.
        requestGet(ctx, "https://assistant.example/saiya/userinfo/getPermission?bot_id=audio_music",
                new HashMap<>(), new BaseParser(BotPermission.class), callback);
    }

    /**
     * 音乐授权
     *
     * @param ctx
     * @param callback
     */
    public void authorizeMusic(Context ctx, ResultCallbackAdapter callback) {
        updatePermission(ctx, callback, "music");
    }

    /**
     * 相册授权
     *
     * @param ctx
     * @param callback
     */
    public void authorizePhoto(Context ctx, ResultCallbackAdapter callback) {
        updatePermission(ctx, callback, "photo");
    }

    /**
     * 解除音乐授权
     *
     * @param ctx
     * @param callback
     */
    public void revokeMusic(Context ctx, ResultCallbackAdapter callback) {
        revokePermission(ctx, callback, "music");
    }

    /**
     * 解除相册授权
     *
     * @param ctx
     * @param callback
     */
    public void revokePhoto(Context ctx, ResultCallbackAdapter callback) {
        revokePermission(ctx, callback, "photo");
    }

    /**
     * In the grant payload, permissions is a JSON array of objects that each carry a name, e.g.
     * [{"name": <music read permission>}], whereas revokePermission sends a bare array of names.
     * For a type other than music or photo, permissions stays null and is still put into the map.
     */
    private void updatePermission(Context ctx, ResultCallbackAdapter callback, String type) {
        String permissions = null;
        if ("music".equals(type)) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put declares a checked exception. It is caught and printed here, and the
            // object is added to the array even if the put failed.
            try {
                jsonObject.put("name", ApiConstants.musicReadPermission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
            permissions = jsonArray.toString();
        } else if ("photo".equals(type)) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", ApiConstants.albumReadPermission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
            permissions = jsonArray.toString();
        }
        // bot_id is sent as the text of a one-element JSON array, ["audio_music"], not as a plain
        // id string.
        JSONArray jsonArrayId = new JSONArray();
        jsonArrayId.put("audio_music");
        String bot_id = jsonArrayId.toString();
        Map<String, String> params = new HashMap<>();
        params.put("bot_id", bot_id);
        params.put("permissions", permissions);
        requestPostWithStrParam(ctx, "https://assistant.example/saiya/userinfo/userauthorize", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * Unlike the grant form, each permission is a plain string inside the array, so the server
     * receives e.g. ["<album read permission>"] with no name wrapper.
     */
    private void revokePermission(Context ctx, ResultCallbackAdapter callback, String type) {
        String permissions = null;
        if ("music".equals(type)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(ApiConstants.musicReadPermission);
            permissions = jsonArray.toString();
        } else if ("photo".equals(type)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(ApiConstants.albumReadPermission);
            permissions = jsonArray.toString();
        }
        JSONArray jsonArrayId = new JSONArray();
        jsonArrayId.put("audio_music");
        String bot_id = jsonArrayId.toString();
        Map<String, String> params = new HashMap<>();
        params.put("bot_id", bot_id);
        params.put("permissions", permissions);
        requestPostWithStrParam(ctx, "https://assistant.example/saiya/userinfo/userrevoke", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * 创建联系人
     *
     * @param ctx
     * @param callback
     */
    public void createContact(Context ctx, String uid, String bkname, String source, ResultCallbackAdapter callback) {
        // If any argument is empty, the method returns silently: no request is sent and the
        // callback is never invoked, so callers must validate first or they will wait for a result
        // that never comes.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(bkname) || TextUtils.isEmpty(source)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("bkname", bkname);
        params.put("source", source);
        requestPostWithStrParam(ctx, "https://assistant.example/videocall/botuser/duhome/createContact", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * 获取用户信息（Mine 页面获取用户信息）
     *
     * @param ctx
     * @param callback
     */
    public void getUserInfo(Context ctx, ResultCallbackAdapter<MineUserInfo> callback) {
        // No parameters are sent, and the parser maps the response body onto MineUserInfo.
        requestGet(ctx, "https://assistant.example/videocall/botuser/duhome/user", new HashMap<>(),
                new BaseParser(MineUserInfo.class), callback);
    }

    /**
     * 获取联系人（一方联系人）
     *
     * @param ctx
     * @param callback
     */
    public void getContacts(Context ctx, ResultCallbackAdapter<DumiContactInfo.DumiContactsData> callback) {
        requestGet(ctx, "https://assistant.example/videocall/botuser/duhome/userContacts", new HashMap<>(),
                new BaseParser(DumiContactInfo.DumiContactsData.class), callback);
    }

    /**
     * 删除联系人
     *
     * @param ctx
     * @param uid
     * @param callback
     */
    public void deleteContact(Context ctx, String uid, ResultCallbackAdapter callback) {
        // uid goes into the map as given, without the empty check that createContact performs.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        requestPostWithStrParam(ctx, "https://assistant.example/videocall/botuser/duhome/deleteContact", params,
                new BaseParser(Object.class), callback);
    }

    /**
     * 修改联系人备注
     * @param ctx
     * @param uid
     * @param bkname
     * @param callback
     */
    public void modifyContact(Context ctx, final String uid, String bkname, ResultCallbackAdapter callback) {
        // The contact is identified by uid, and bkname carries the new remark text that replaces
        // the old one.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("bkname", bkname);
        requestPostWithStrParam(ctx, "https://assistant.example/videocall/botuser/duhome/modifyContact", params,
                new BaseParser(Object.class), callback);
    }
}
