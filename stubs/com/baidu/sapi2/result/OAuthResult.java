package com.baidu.sapi2.result;

// Stand-in for the passport SDK's OAuth result: the bearer token granted for a session.
public class OAuthResult extends SapiResult {

    public String accessToken;
    public int expiresIn;
    public String refreshToken;
    public String scope;
    public String sessionKey;
    public String sessionSecret;
}
