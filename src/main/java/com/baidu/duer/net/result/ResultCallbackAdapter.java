package com.baidu.duer.net.result;

/**
 * ResultCallback with empty defaults, so callers override only what they need.
 */
public class ResultCallbackAdapter<T> implements ResultCallback<T> {

    @Override
    public void doBefore(int id) {
    }

    @Override
    public void doSuccess(int id, boolean fromCache, T target) {
    }

    @Override
    public void doError(int id, int code, String msg) {
    }

    @Override
    public void doAfter(int id) {
    }

    public void doProgress(int id, int percent) {
    }

    public void arrivedResponseTime(long time) {
    }
}
