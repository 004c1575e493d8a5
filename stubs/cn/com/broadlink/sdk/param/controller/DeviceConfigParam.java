package cn.com.broadlink.sdk.param.controller;

/** Stand-in for the BroadLink SDK's Wi-Fi configuration request. */
public class DeviceConfigParam {
    private String ssid;
    private String password;
    private int version;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
