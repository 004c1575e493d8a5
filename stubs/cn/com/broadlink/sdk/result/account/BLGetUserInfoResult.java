package cn.com.broadlink.sdk.result.account;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's account cloud result. */
public class BLGetUserInfoResult extends BLBaseResult {
}
