/*
 * Handles payment responses delivered by intent. onCreate and onNewIntent both pass the delivering
 * intent to an IWXAPI instance, which calls back onReq or onResp here. A response of type 5 goes
 * to ChannelWXPay's result handler and then closes the activity. Any other response leaves the
 * activity open.
 */
package com.baidu.duer.smartmate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.channelpay.wxpay.ChannelWXPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payApi = WXAPIFactory.createWXAPI(this, null);
        payApi.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running activity is reused, setIntent keeps getIntent in step with the latest
        // delivery before it is handled.
        setIntent(intent);
        payApi.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp bResp) {
        // 5: response to a payment request
        if (bResp.getType() == 5) {
            // The result is handed on before finish, while this activity is still a live context.
            ChannelWXPay.getInstance().handlerPayResult(this, bResp);
            finish();
        }
    }
}
