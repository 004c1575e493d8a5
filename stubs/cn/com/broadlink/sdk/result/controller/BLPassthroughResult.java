package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's pass-through result. */
public class BLPassthroughResult extends BLBaseResult {
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
