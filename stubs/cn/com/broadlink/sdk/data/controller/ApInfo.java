package cn.com.broadlink.sdk.data.controller;

/** Stand-in for the BroadLink SDK's access point seen by a device in AP mode. */
public class ApInfo {
    private String ssid;
    private int type;

    public ApInfo(String ssid, int type) {
        this.ssid = ssid;
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public int getType() {
        return type;
    }
}
