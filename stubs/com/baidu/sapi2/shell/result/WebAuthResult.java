package com.baidu.sapi2.shell.result;

import android.app.Activity;

import com.baidu.sapi2.result.SapiResult;

// Stand-in for the passport SDK's web sign-in result: the activity the sign-in ran from.
public class WebAuthResult extends SapiResult {

    public Activity activity;
}
