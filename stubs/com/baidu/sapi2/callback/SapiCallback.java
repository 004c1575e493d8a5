package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

// Stand-in for the passport SDK's request callback (an interface: the app proxies it).
public interface SapiCallback {

    void onStart();

    void onFinish();

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);
}
