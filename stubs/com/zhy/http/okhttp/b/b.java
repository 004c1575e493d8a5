package com.zhy.http.okhttp.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stands in for okhttputils' Callback: a(Response) parses on the network thread; a(Object) or
 * a(Call, Exception), then a(), run on the main thread.
 */
public abstract class b {

    /** onAfter */
    public void a() {
    }

    /** inProgress */
    public void a(float progress) {
    }

    /** parseNetworkResponse */
    public abstract Object a(Response response) throws Exception;

    /** onError */
    public abstract void a(Call call, Exception e);

    /** onResponse */
    public abstract void a(Object response);
}
