/*
 * Posts a page's order JSON as the "order" form field to the order-create endpoint and parses the
 * reply into Order. It then reports to the WalletPayCallback: onOrderCreated gets the context,
 * trade payload and pay request when the reply carries a pay request, and onOrderFailed covers
 * every other case. The trade payload handed on is the value TradeNotifyTask takes to confirm the
 * trade.
 */
package com.baidu.duer.smartmate.wallet;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.base.network.SmartMateApi;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an order on the server from the order JSON a page sends, and hands the trade payload and
 * the pay request on to the callback.
 */
public class CreateOrderTask extends SmartMateApi {
    private final Context context;
    private final WalletPayCallback callback;

    public CreateOrderTask(Context context, WalletPayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void createOrder(String orderJson) {
        Map<String, String> params = new HashMap<>();
        params.put("order", orderJson);
        requestPost(context, "https://app.example/saiya/unicast/order/create", params,
                new BaseParser(Order.class), new ResultCallbackAdapter<Order>() {
                    @Override
                    public void doSuccess(int code, boolean fromCache, Order order) {
                        // A null reply, or one without pay_request, is a failure even though the
                        // request succeeded; onOrderFailed then gets an empty message.
                        // tradePayLoad is not checked, so it can reach onOrderCreated as null.
                        if (order == null || order.payRequest == null) {
                            callback.onOrderFailed("");
                        } else {
                            callback.onOrderCreated(context, order.tradePayLoad, order.payRequest);
                        }
                    }

                    @Override
                    public void doError(int code, int errorCode, String message) {
                        callback.onOrderFailed(message);
                    }
                });
    }

    /**
     * Gson maps the reply's trade_payload and pay_request JSON fields onto these two fields.
     */
    public static class Order {
        @SerializedName("trade_payload")
        String tradePayLoad;
        @SerializedName("pay_request")
        Map<String, String> payRequest;
    }
}
