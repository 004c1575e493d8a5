package com.baidu.duer.smartmate.base.callback;

/**
 * Told when the app comes to the foreground (onStart) or goes to the background (onStop).
 */
public interface Callback2 {

    void onStart();

    void onStop();
}
