package com.baidu.android.lbspay.channelpay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the pay SDK's WeChat channel (not served): takes the WeChat pay response and keeps
 * it. It confirms no payment.
 */
public class ChannelWXPay {
    private static final ChannelWXPay INSTANCE = new ChannelWXPay();
    private BaseResp lastResult;

    public static ChannelWXPay getInstance() {
        return INSTANCE;
    }

    public void handlerPayResult(Activity activity, BaseResp resp) {
        lastResult = resp;
    }

    public BaseResp getLastResult() {
        return lastResult;
    }
}
