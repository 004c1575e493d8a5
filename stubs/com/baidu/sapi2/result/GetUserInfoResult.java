package com.baidu.sapi2.result;

// Stand-in for the passport SDK's user-info result.
public class GetUserInfoResult extends SapiResult {

    public String uid;
    public String portrait;
    public String displayname;
    public String secureMobile;
}
