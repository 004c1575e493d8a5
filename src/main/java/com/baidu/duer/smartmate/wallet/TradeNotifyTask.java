/*
 * Posts one created order's trade payload as the "trade_payload" form field to the order-notify
 * endpoint and reports only success or failure to the TradeNotifyCallback. The reply body is
 * parsed as a plain Object and not read. Each instance holds one payload, so calling notifyTrade
 * again sends the same notification again.
 */
package com.baidu.duer.smartmate.wallet;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that the trade of a created order was paid.
 */
public class TradeNotifyTask extends SmartMateApi {
    private final Context context;
    private final String tradePayLoad;
    private final TradeNotifyCallback callback;

    public TradeNotifyTask(Context context, String tradePayLoad, TradeNotifyCallback callback) {
        this.context = context;
        this.tradePayLoad = tradePayLoad;
        this.callback = callback;
    }

    public void notifyTrade() {
        Map<String, String> params = new HashMap<>();
        params.put("trade_payload", tradePayLoad);
        requestPost(context, "https://app.example/saiya/unicast/order/notify", params,
                new BaseParser(Object.class), new ResultCallbackAdapter<Object>() {
                    @Override
                    public void doSuccess(int code, boolean fromCache, Object data) {
                        // Any successful reply counts, whatever its content.
                        callback.onTradeSuccess();
                    }

                    @Override
                    public void doError(int code, int errorCode, String message) {
                        // The server's error code and message are dropped; the callback learns
                        // only that the call failed.
                        callback.onTradeFailure();
                    }
                });
    }
}
