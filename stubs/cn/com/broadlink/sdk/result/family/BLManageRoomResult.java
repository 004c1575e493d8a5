package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's room change result. */
public class BLManageRoomResult extends BLBaseResult {
    private String version;

    public String getVersion() {
        return version;
    }
}
