package com.baidu.duer.smartmate.wallet;

import android.content.Context;

import java.util.Map;

/**
 * Outcome of creating an order: the trade payload to confirm later and the pay request for the
 * pay SDK, or the failure message.
 */
public interface WalletPayCallback {
    void onOrderCreated(Context context, String tradePayLoad, Map<String, String> payRequest);

    void onOrderFailed(String message);
}
