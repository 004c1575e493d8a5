/*
 * Fetches the splash welcome content with a GET request and hands the result, parsed into a
 * WelcomeBean by BaseParser, to the caller's callback.
 */
package com.baidu.duer.smartmate.splash.api;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.baidu.duer.smartmate.splash.bean.WelcomeBean;

import java.util.HashMap;
import java.util.Map;

public class WelcomeApi extends SmartMateApi {

    public void requestWelcome(Context context, ResultCallbackAdapter<WelcomeBean> callback) {
        String url = "https://assistant.example/saiya/duerfamily/welcome";
        // The request sends no query parameters.
        Map<String, String> params = new HashMap<>();
        requestGet(context, url, params, new BaseParser(WelcomeBean.class), callback);
    }

}
