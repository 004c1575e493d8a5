package com.baidu.sapi2.shell.listener;

// Stand-in for the passport SDK's embedded sign-in listener.
public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String errorMsg);

    public boolean onForgetPwd() {
        return false;
    }
}
