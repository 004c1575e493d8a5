package com.baidu.duer.net.result;

/**
 * 网络请求的回调: doBefore, then doSuccess or doError, then doAfter; id is the request's type/id.
 */
public interface ResultCallback<T> {

    void doBefore(int id);

    void doSuccess(int id, boolean fromCache, T target);

    void doError(int id, int code, String msg);

    void doAfter(int id);
}
