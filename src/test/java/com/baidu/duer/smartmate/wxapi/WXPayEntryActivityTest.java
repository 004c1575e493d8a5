/*
 * Checks how WXPayEntryActivity handles responses arriving from WeChat. fromWeChat writes a
 * response into a bundle and sends it with the WeChat SDK's own MMessageActV2 sender, aimed at the
 * entry activity. It then takes the queued intent from Robolectric, and each test creates the
 * activity with that intent. A pay response must reach ChannelWXPay and close the activity; an
 * auth response must leave no result there and keep the activity open.
 */
package com.baidu.duer.smartmate.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.channelpay.wxpay.ChannelWXPay;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The intent WeChat sends to the app's entry activity, made by the SDK's own sender. */
    private static Intent fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, send only queues an activity start. Taking that intent from the
        // shadow application gives the exact intent the entry activity would receive.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payResponseGoesToPayChannelAndCloses() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "prepay-1";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(resp)).create().get();
        // The prepay id set on the sent response must come back on the channel's stored result,
        // which shows the bundle's fields reached the pay channel.
        PayResp handed = (PayResp) ChannelWXPay.getInstance().getLastResult();
        assertEquals("prepay-1", handed.prepayId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherResponseLeavesItOpen() {
        // ChannelWXPay is a shared instance, so it is called with nulls before this test's
        // response. This keeps a pay result left by the other test from reaching the null check
        // below.
        ChannelWXPay.getInstance().handlerPayResult(null, null);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(new SendAuth.Resp())).create().get();
        assertNull(ChannelWXPay.getInstance().getLastResult());
        assertFalse(activity.isFinishing());
    }
}
