package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's family module change result. */
public class BLModuleControlResult extends BLBaseResult {
    private String moduleId;
    private String version;

    public String getModuleId() {
        return moduleId;
    }

    public String getVersion() {
        return version;
    }
}
