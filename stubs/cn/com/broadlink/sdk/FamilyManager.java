/*
 * Every request method here ignores its arguments and returns a fresh result passed through
 * Controller.noServer, without sending anything to the family cloud as the BroadLink SDK's family
 * manager does. onLogin only copies the session string from the login result.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.sdk.param.family.BLPrivateData;
import cn.com.broadlink.sdk.param.family.ElectricityParam;
import cn.com.broadlink.sdk.param.family.FamilyInfoParam;
import cn.com.broadlink.sdk.param.family.ModuleEndpoint;
import cn.com.broadlink.sdk.param.family.ModuleType;
import cn.com.broadlink.sdk.param.family.RoomInfo;
import cn.com.broadlink.sdk.result.family.*;

import java.io.File;
import java.util.List;

/** Stand-in for the BroadLink SDK's family module; the family cloud is not reached here (-3006). */
class FamilyManager implements LoginListener {
    String loginSession;
    int httpTimeout = 30000;
    FamilyRequester requester;
    String familyKey;

    @Override
    public void onLogin(BLLoginResult result) {
        loginSession = result.getLoginSession();
    }

    BLFamilyInfoResult createFamilyWithImage(FamilyInfoParam p, File f) {
        return Controller.noServer(new BLFamilyInfoResult());
    }

    BLFamilyInfoResult getFamilyInfo(String a, String b, String c, String d) {
        return Controller.noServer(new BLFamilyInfoResult());
    }

    BLFamilyIdListGetResult getFamilyIdList() {
        return Controller.noServer(new BLFamilyIdListGetResult());
    }

    BLFamilyBaseInfoListResult getFamilyBaseInfoList() {
        return Controller.noServer(new BLFamilyBaseInfoListResult());
    }

    BLAllFamilyInfoResult getAllFamilyInfo(String[] ids) {
        return Controller.noServer(new BLAllFamilyInfoResult());
    }

    BLFamilyInfoResult modifyFamily(FamilyInfoParam p) {
        return Controller.noServer(new BLFamilyInfoResult());
    }

    BLFamilyInfoResult modifyFamilyWithImage(FamilyInfoParam p, File f) {
        return Controller.noServer(new BLFamilyInfoResult());
    }

    BLBaseResult addFamilyMember(String a, String b) {
        return Controller.noServer(new BLBaseResult());
    }

    BLDefineRoomTypeResult getDefineRoomTypes() {
        return Controller.noServer(new BLDefineRoomTypeResult());
    }

    BLManageRoomResult manageRoom(String a, String b, List<RoomInfo> rooms) {
        return Controller.noServer(new BLManageRoomResult());
    }

    BLFamilyInviteQrcodeGetResult getFamilyInviteQrcode(String a) {
        return Controller.noServer(new BLFamilyInviteQrcodeGetResult());
    }

    BLFamilyInvitedQrcodePostResult postInvitedQrcode(String a) {
        return Controller.noServer(new BLFamilyInvitedQrcodePostResult());
    }

    BLBaseResult quitFamily(String a) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult deleteFamily(String a) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult acceptFamilyInvite(String a) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult setRoomMembers(String a, List<String> b) {
        return Controller.noServer(new BLBaseResult());
    }

    BLFamilyMemberInfoGetResult getFamilyMemberInfo(String a) {
        return Controller.noServer(new BLFamilyMemberInfoGetResult());
    }

    BLFamilyConfigedDevicesResult getConfigedDevices(List<String> a) {
        return Controller.noServer(new BLFamilyConfigedDevicesResult());
    }

    BLPrivateDataIdResult getPrivateDataId() {
        return Controller.noServer(new BLPrivateDataIdResult());
    }

    BLPrivateDataResult getPrivateData(List<BLPrivateData> a) {
        return Controller.noServer(new BLPrivateDataResult());
    }

    BLPrivateDataResult getPrivateDataByKey(String a) {
        return Controller.noServer(new BLPrivateDataResult());
    }

    BLBaseResult setPrivateData(List<BLPrivateData> a) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult editFamilyMember(String a, String b, String c) {
        return Controller.noServer(new BLBaseResult());
    }

    BLModuleControlResult controlModuleWithTarget(ModuleType t, FamilyInfoParam p, ModuleEndpoint a, ModuleEndpoint b) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLModuleControlResult controlModuleByName(String a, String b, String c) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLModuleControlResult controlModuleWithTarget(ModuleType t, String a, String b) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLModuleControlResult controlModuleByIndex(String a, int b, String c, String d) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLModuleControlResult queryModuleState(String a, String b, String c, String d) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLModuleControlResult queryModuleWithTarget(ModuleType t, String a, String b, String c) {
        return Controller.noServer(new BLModuleControlResult());
    }

    BLFamilyElectricityInfoResult getElectricityInfo() {
        return Controller.noServer(new BLFamilyElectricityInfoResult());
    }

    BLFamilyElectricityInfoResult getElectricityInfoByParam(ElectricityParam p) {
        return Controller.noServer(new BLFamilyElectricityInfoResult());
    }
}
