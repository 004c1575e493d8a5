package cn.com.broadlink.sdk.data.controller;

/** Stand-in for the BroadLink SDK's device record (a LAN device and the keys to reach it). */
public class BLDNADevice {
    private String did;
    private String pid;
    private String mac;
    private String name;
    private int type;
    private long password;
    private int id;
    private String key;
    private String extend;
    private boolean lock;
    private long lastUpdateTime;
    private boolean newDevice;
    private String configId;
    private String gatewayId;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPassword() {
        return password;
    }

    public void setPassword(long password) {
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public String getConfigId() {
        return configId;
    }

    public String getGatewayId() {
        return gatewayId;
    }
}
