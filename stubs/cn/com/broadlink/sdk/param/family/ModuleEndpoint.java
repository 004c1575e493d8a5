package cn.com.broadlink.sdk.param.family;

/** Stand-in for the BroadLink SDK's cloud record of a family device. */
public class ModuleEndpoint {
    public String familyId;
    public String roomId;
    public String did;
    public String sdid;
    public String mac;
    public String pid;
    public String name;
    public String key;
    public String extend;
    public long password;
    public int type;
    public int id;
    public boolean lock;
}
