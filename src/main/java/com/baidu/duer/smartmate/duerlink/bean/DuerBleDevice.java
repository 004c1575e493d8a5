/*
 * Carries a BLE-scanned device between Android components as a Parcelable. Its six fields include
 * the system BluetoothDevice, which is written as a nested parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order, and CREATOR rebuilds instances from a parcel.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by BLE scan; deviceId, clientId and version are filled in by the configuration.
 */
public class DuerBleDevice implements Parcelable {
    private String bleDeviceName;
    private String mac;
    private BluetoothDevice bluetoothDevice;
    private String deviceId;
    private String clientId;
    private byte version;

    public DuerBleDevice() {
    }

    protected DuerBleDevice(Parcel in) {
        bleDeviceName = in.readString();
        mac = in.readString();
        // BluetoothDevice's class loader is given so the nested object can be rebuilt. A null
        // device written by writeParcelable reads back as null.
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        deviceId = in.readString();
        // Same order as writeToParcel: name, mac, device, deviceId, clientId, version. Any change
        // must be made in both places.
        clientId = in.readString();
        version = in.readByte();
    }

    public static final Creator<DuerBleDevice> CREATOR = new Creator<DuerBleDevice>() {
        @Override
        public DuerBleDevice createFromParcel(Parcel in) {
            return new DuerBleDevice(in);
        }

        @Override
        public DuerBleDevice[] newArray(int size) {
            return new DuerBleDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleDeviceName);
        dest.writeString(mac);
        // The parcel flags are passed on to the nested BluetoothDevice.
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeString(deviceId);
        dest.writeString(clientId);
        dest.writeByte(version);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, not even by the nested device.
        return 0;
    }

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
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
