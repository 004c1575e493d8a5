/*
 * Carries a soft-AP device between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel move the same five fields in the same order, and CREATOR rebuilds instances from a
 * parcel.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by its soft-AP; deviceId, clientId and version are filled in by the configuration.
 */
public class DuerApDevice implements Parcelable {
    private String ssid;
    private String mac;
    private String deviceId;
    private String clientId;
    /**
     * Stored and parcelled as one signed byte.
     */
    private byte version;

    public DuerApDevice() {
    }

    /**
     * Reads must follow writeToParcel exactly: ssid, mac, deviceId, clientId, version. A new field
     * has to go in at the same place in both methods, or every later field is read from the wrong
     * bytes.
     */
    protected DuerApDevice(Parcel in) {
        ssid = in.readString();
        mac = in.readString();
        deviceId = in.readString();
        clientId = in.readString();
        version = in.readByte();
    }

    /**
     * Parcelable needs a public static field named exactly CREATOR to rebuild this class from a
     * parcel.
     */
    public static final Creator<DuerApDevice> CREATOR = new Creator<DuerApDevice>() {
        @Override
        public DuerApDevice createFromParcel(Parcel in) {
            return new DuerApDevice(in);
        }

        @Override
        public DuerApDevice[] newArray(int size) {
            return new DuerApDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(mac);
        dest.writeString(deviceId);
        dest.writeString(clientId);
        dest.writeByte(version);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }
}
