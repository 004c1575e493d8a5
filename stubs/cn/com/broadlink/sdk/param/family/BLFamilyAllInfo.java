package cn.com.broadlink.sdk.param.family;

import java.util.List;

/** Stand-in for the BroadLink SDK's whole family: rooms, modules, devices and sub-devices. */
public class BLFamilyAllInfo {
    public FamilyInfoParam familyInfo;
    public List<RoomInfo> roomList;
    public List<ModuleType> moduleList;
    public List<ModuleEndpoint> deviceList;
    public List<ModuleEndpoint> subDeviceList;
}
