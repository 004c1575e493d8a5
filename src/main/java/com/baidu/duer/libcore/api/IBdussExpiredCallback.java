package com.baidu.duer.libcore.api;

/**
 * Told when the server answers status 2: the signed-in session (BDUSS) has expired.
 */
public interface IBdussExpiredCallback {

    void bdussHasExpired(int code, String msg);
}
