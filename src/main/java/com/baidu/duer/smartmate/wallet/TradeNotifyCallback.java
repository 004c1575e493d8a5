package com.baidu.duer.smartmate.wallet;

/**
 * Outcome of telling the server that a trade was paid.
 */
public interface TradeNotifyCallback {
    void onTradeSuccess();

    void onTradeFailure();
}
