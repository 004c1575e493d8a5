package com.baidu.sapi2.result;

// Stand-in for the passport SDK's OAuth result: the bearer token granted for a session, or where
// an authorization page ended.
public class OAuthResult extends SapiResult {

    public String accessToken;
    public int expiresIn;
    public String refreshToken;
    public String scope;
    public String sessionKey;
    public String sessionSecret;
    public String redirectUrl;
}
