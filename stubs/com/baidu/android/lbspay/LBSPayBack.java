package com.baidu.android.lbspay;

/**
 * Stand-in for the pay SDK's result callback: 0 paid, 1 paying, 2 cancelled, 3 failed.
 */
public interface LBSPayBack {
    void onPayResult(int resultCode, String message);
}
