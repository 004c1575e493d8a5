/*
 * Wraps a ResultCallbackAdapter so that its doSuccess and doError run on the main looper, whatever
 * thread reports the result.
 */
package com.baidu.ravenh.data;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.net.result.ResultCallbackAdapter;

/**
 * Hands each callback on to the wrapped one on the main thread.
 */
public class MainThreadResultCallback<T> extends ResultCallbackAdapter<T> {
    private final ResultCallbackAdapter<T> callback;
    /**
     * Bound to the main looper when constructed, so the wrapper can be built on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadResultCallback(ResultCallbackAdapter<T> callback) {
        this.callback = callback;
    }

    @Override
    public void doSuccess(final int id, final boolean fromCache, final T target) {
        // Posting always defers, even on the main thread, so results run after the current
        // main-thread work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.doSuccess(id, fromCache, target);
            }
        });
    }

    @Override
    public void doError(final int id, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.doError(id, code, msg);
            }
        });
    }
}
