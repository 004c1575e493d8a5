package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;

import java.util.List;

/** Stand-in for the BroadLink SDK's whole family result. */
public class BLAllFamilyInfoResult extends BLBaseResult {
    private List<BLFamilyAllInfo> allFamilyInfoList;

    public List<BLFamilyAllInfo> getAllFamilyInfoList() {
        return allFamilyInfoList;
    }
}
