package cn.com.broadlink.sdk.param.family;

/** Stand-in for the BroadLink SDK's family list entry. */
public class BLFamilyBaseInfo {
    public FamilyInfoParam familyInfo;
}
