package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyBaseInfo;

import java.util.List;

/** Stand-in for the BroadLink SDK's family list result. */
public class BLFamilyBaseInfoListResult extends BLBaseResult {
    private List<BLFamilyBaseInfo> familyList;

    public List<BLFamilyBaseInfo> getFamilyList() {
        return familyList;
    }
}
