package com.baidu.sapi2;

// Stand-in for the passport SDK's signed-in account (uid, display name, session token).
public class SapiAccount {

    public String uid;
    public String displayname;
    public String bduss;
}
