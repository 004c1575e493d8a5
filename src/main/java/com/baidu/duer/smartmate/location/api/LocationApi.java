/*
 * Network calls for the user's saved addresses: a GET that parses the user info into LocAddress,
 * and a POST that stores a home or work location.
 */
package com.baidu.duer.smartmate.location.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.Constants;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class LocationApi extends SmartMateApi {

    public void fetchAddress(Context context,ResultCallbackAdapter<LocAddress> callback) {
        HashMap<String,String> params = new HashMap<>();
        // Sends an empty parameter map; the result is parsed into LocAddress for the callback.
        requestGet(context, null, Constants.URL_USERINFO, params,
                new BaseParser(LocAddress.class), callback);
    }

    public void uploadLocation(Context context, double bdLa, double bdLo, String address ,
                               String type, ResultCallbackAdapter callback) {

        JsonObject jsonObject = new JsonObject();
        // Coordinates travel as a JSON string in the location field, e.g. 39.9 and 116.4 give
        // {"bd_la":39.9,"bd_lo":116.4}.
        jsonObject.addProperty("bd_la", bdLa);
        jsonObject.addProperty("bd_lo", bdLo);
        Gson gson = new Gson();
        String location = gson.toJson(jsonObject);
        HashMap<String,String> params = new HashMap<>();
        params.put("address",address);
        params.put("desc","k1");
        params.put("location",location);
        // type must be non-null; only family and company pick an endpoint, and any other value
        // sends nothing, so the callback is never called.
        if (type.equals("family")) {
            requestPostWithStrParam(context, Constants.URL_USER_UPDATE_HOME_ADDRESS,params,
                    new BaseParser(Object.class), callback);
        } else if (type.equals("company")) {
            requestPostWithStrParam(context, Constants.URL_USER_UPDATE_WORK, params,
                    new BaseParser(Object.class), callback);
        }
    }
}
