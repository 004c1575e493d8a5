package com.baidu.sapi2;

import android.content.Context;

// Stand-in for the passport SDK's session holder: the account signed in through PassportSDK or
// SapiWebView, kept in memory until logout().
public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService service = new SapiAccountService();
    private volatile SapiAccount session;
    private Context context;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
        context = configuration.context;
    }

    Context getContext() {
        return context;
    }

    void setSession(SapiAccount account) {
        session = account;
    }

    /**
     * "bduss", "uid" or "displayname" of the signed-in account; null when signed out.
     */
    public String getSession(String key) {
        SapiAccount account = session;
        if (account == null) {
            return null;
        }
        if ("bduss".equals(key)) {
            return account.bduss;
        }
        if ("uid".equals(key)) {
            return account.uid;
        }
        return "displayname".equals(key) ? account.displayname : null;
    }

    public SapiAccountService getAccountService() {
        return service;
    }

    public void logout() {
        session = null;
    }
}
