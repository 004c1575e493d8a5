/*
 * Looks up the uids that match a list of phone numbers using a signed POST. queryUidByPhone adds
 * the current time in seconds as expire_time, computes an MD5 signature over the phones and that
 * time, and sends all three. The reply is mapped to QueryResultsForDumiUid.
 */
package com.baidu.duer.smartmate.user.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.util.hash.HashUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.user.bean.QueryContactsDataRelevant;

import java.util.HashMap;
import java.util.Map;

public class PhoneUidApi extends BaseApi {
    /**
     * 根据联系人电话查询对应的Uid
     *
     * @param ctx
     * @param phoneListStr
     * @param callback
     */
    public void queryUidByPhone(Context ctx,
                                String phoneListStr,
                                ResultCallbackAdapter<QueryContactsDataRelevant.QueryResultsForDumiUid> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phones", phoneListStr);

        // The time is converted to whole seconds, e.g. 12345678 ms becomes "12345". The same
        // string is both sent and signed, so the two always match.
        String expireTime = String.valueOf(System.currentTimeMillis() / 1000);
        paramsMap.put("expire_time", expireTime);

        String sign = signParams(phoneListStr, expireTime);
        paramsMap.put("sign", sign);


        requestPostWithStrParam(ctx,
                "https://assistant.example/videocall/botuser/duhome/getUidByPhone",
                paramsMap,
                new BaseParser(QueryContactsDataRelevant.QueryResultsForDumiUid.class),
                callback);
    }

    /**
     * The signed text is expire_time=<t>&phones=<list> with a fixed suffix appended, in that
     * order. Changing the order or the formatting of either part changes the hash. The hex digest
     * is lowercased before use.
     */
    private String signParams(String phoneListStr, String expireTime) {
        String ExpireTimeStr = "expire_time=" + expireTime;
        String phonesStr = "phones=" + phoneListStr;
        String signStr = ExpireTimeStr + "&" + phonesStr + "@SIGN_SECRET_PLACEHOLDER";
        String md5Str = HashUtils.md5(signStr);
        return md5Str.toLowerCase();
    }

    /**
     * This empty override adds nothing to the map.
     */
    @Override
    protected void addParamsForStatics(Context context, Map<String, String> map) {

    }
}
