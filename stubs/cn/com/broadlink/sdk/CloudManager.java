package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;

/** Stand-in for the BroadLink SDK's cloud module: the session its requests carry. */
class CloudManager implements LoginListener {
    String loginSession;
    int httpTimeout = 30000;
    String userId;

    @Override
    public void onLogin(BLLoginResult result) {
        userId = result.getUserId();
        loginSession = result.getLoginSession();
    }
}
