package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;

/** Stand-in for the BroadLink SDK's family cloud result. */
public class BLFamilyInvitedQrcodePostResult extends BLBaseResult {
}
