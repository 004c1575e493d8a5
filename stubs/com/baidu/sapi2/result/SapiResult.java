package com.baidu.sapi2.result;

// Stand-in for the passport SDK's result base: a code (0 = success) and a message.
public class SapiResult {

    public int resultCode;
    public String resultMsg;
}
