/*
 * Family and room list; nothing in this stub sets either.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.FamilyInfoParam;
import cn.com.broadlink.sdk.param.family.RoomInfo;

import java.util.List;

/** Stand-in for the BroadLink SDK's family and rooms result. */
public class BLFamilyInfoResult extends BLBaseResult {
    private FamilyInfoParam familyInfo;
    private List<RoomInfo> roomList;

    public FamilyInfoParam getFamilyInfo() {
        return familyInfo;
    }

    public List<RoomInfo> getRoomList() {
        return roomList;
    }
}
