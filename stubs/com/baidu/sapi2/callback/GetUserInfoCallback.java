package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

// Stand-in for the passport SDK's user-info callback. The service calls the SapiResult forms;
// they hand on to the GetUserInfoResult forms unless overridden.
public abstract class GetUserInfoCallback implements SapiCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((GetUserInfoResult) result);
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((GetUserInfoResult) result);
    }

    public void onBdussExpired(SapiResult result) {
        onBdussExpired((GetUserInfoResult) result);
    }

    public void onSuccess(GetUserInfoResult result) {
    }

    public void onFailure(GetUserInfoResult result) {
    }

    public void onBdussExpired(GetUserInfoResult result) {
    }
}
