package com.baidu.duer.smartmate.out;

import android.text.TextUtils;

import com.baidu.duer.smartmate.base.NotProguard;

/**
 * The request of an OAuth authorization: the client, where the answer goes, the scope and the
 * caller's state.
 */
@NotProguard
public class OauthParam {
    private String clientId;
    private String redirectUri;
    private String scope;
    private String state;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * True without a client id or redirect address (scope and state may be empty).
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri);
    }
}
