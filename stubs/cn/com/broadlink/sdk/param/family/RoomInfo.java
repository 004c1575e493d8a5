package cn.com.broadlink.sdk.param.family;

/** Stand-in for the BroadLink SDK's room of a family, with the action to take on it. */
public class RoomInfo {
    public String roomId;
    public String name;
    public int type;
    public String action;
}
