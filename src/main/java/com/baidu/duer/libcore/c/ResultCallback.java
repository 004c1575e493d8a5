package com.baidu.duer.libcore.c;

/**
 * Outcome callback with no payload: it reports only success or failure.
 */
public interface ResultCallback {

    public void onSuccess2();

    public void onFailure2();
}
