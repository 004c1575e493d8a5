/*
 * Token fields named after the snake_case JSON keys and mapped to camelCase through
 * SerializedName. scope needs no annotation because its name already matches. NotProguard keeps
 * the class from being renamed by code shrinking.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * An OAuth grant: the cloud's token reply, or the passport's OAuth result.
 */
@NotProguard
public class BaiduOauthToken {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Read from expires_in. It stays 0 when the key is absent, since an int field keeps its
     * default.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Matches its JSON key "scope" as written, so no SerializedName is needed.
     */
    private String scope;
    @SerializedName("session_key")
    private String sessionKey;
    @SerializedName("session_secret")
    private String sessionSecret;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }
}
