package com.baidu.android.lbspay;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the pay SDK (not served). No payment can be made here: every pay answers unpaid
 * (3, failed). A test may set {@link #answer}.
 */
public class BaiduLBSPay {
    public static final int PAY_FAILED = 3;
    public static int answer = PAY_FAILED;
    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    public void doPolymerPay(Context context, LBSPayBack back, Map<String, String> params) {
        if (back != null) {
            back.onPayResult(answer, answer == PAY_FAILED ? "unpaid" : null);
        }
    }
}
