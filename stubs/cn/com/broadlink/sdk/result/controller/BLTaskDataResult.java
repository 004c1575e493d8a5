package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's device result. */
public class BLTaskDataResult extends BLBaseResult {
}
