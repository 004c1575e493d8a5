package cn.com.broadlink.sdk.param.family;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BroadLink SDK's family module (an endpoint shown in a room) and its devices. */
public class ModuleType {
    public String familyId;
    public String roomId;
    public String moduleId;
    public String name;
    public String icon;
    public String extend;
    public int flag;
    public int followDev;
    public int order;
    public int moduleType;
    public List<ModuleDev> moduleDevs = new ArrayList<ModuleDev>();

    /** A device behind a module: its did, sub-device did and content. */
    public static class ModuleDev {
        public String did;
        public String sdid;
        public String content;
    }
}
