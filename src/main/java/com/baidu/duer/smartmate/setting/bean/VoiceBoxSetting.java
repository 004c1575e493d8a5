/*
 * Holds one speaker's settings as plain strings (name, system version, serial, MAC, IP, location
 * and voice tone) and lets them pass between Android components as a Parcel. writeToParcel writes
 * the seven fields in a fixed order, and the Parcel constructor reads them back in that same
 * order, so the two must always change together. CREATOR is the static hook Android uses to
 * rebuild instances and arrays from a Parcel.
 */
package com.baidu.duer.smartmate.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音箱设置项bean
 */
public class VoiceBoxSetting implements Parcelable {

    private String voiceBoxName;

    private String systemVersion;

    private String voiceBoxSn;

    private String voiceBoxMac;

    private String voiceBoxIp;

    private String voiceBoxLocation;

    private String voiceTone;

    public String getVoiceBoxName() {
        return voiceBoxName;
    }

    public void setVoiceBoxName(String voiceBoxName) {
        this.voiceBoxName = voiceBoxName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getVoiceBoxSn() {
        return voiceBoxSn;
    }

    public void setVoiceBoxSn(String voiceBoxSn) {
        this.voiceBoxSn = voiceBoxSn;
    }

    public String getVoiceBoxMac() {
        return voiceBoxMac;
    }

    public void setVoiceBoxMac(String voiceBoxMac) {
        this.voiceBoxMac = voiceBoxMac;
    }

    public String getVoiceBoxIp() {
        return voiceBoxIp;
    }

    public void setVoiceBoxIp(String voiceBoxIp) {
        this.voiceBoxIp = voiceBoxIp;
    }

    public String getVoiceBoxLocation() {
        return voiceBoxLocation;
    }

    public void setVoiceBoxLocation(String voiceBoxLocation) {
        this.voiceBoxLocation = voiceBoxLocation;
    }

    public String getVoiceTone() {
        return voiceTone;
    }

    public void setVoiceTone(String voiceTone) {
        this.voiceTone = voiceTone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a String and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: a field added or moved here must be read at the
        // same position in VoiceBoxSetting(Parcel), or every later field is read into the wrong
        // slot.
        dest.writeString(this.voiceBoxName);
        dest.writeString(this.systemVersion);
        dest.writeString(this.voiceBoxSn);
        dest.writeString(this.voiceBoxMac);
        dest.writeString(this.voiceBoxIp);
        dest.writeString(this.voiceBoxLocation);
        dest.writeString(this.voiceTone);
    }

    public VoiceBoxSetting() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; it is reached through
     * CREATOR.createFromParcel.
     */
    protected VoiceBoxSetting(Parcel in) {
        this.voiceBoxName = in.readString();
        this.systemVersion = in.readString();
        this.voiceBoxSn = in.readString();
        this.voiceBoxMac = in.readString();
        this.voiceBoxIp = in.readString();
        this.voiceBoxLocation = in.readString();
        this.voiceTone = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a VoiceBoxSetting, so the
     * field must stay public, static and named this way.
     */
    public static final Parcelable.Creator<VoiceBoxSetting> CREATOR = new Parcelable
            .Creator<VoiceBoxSetting>() {
        @Override
        public VoiceBoxSetting createFromParcel(Parcel source) {
            return new VoiceBoxSetting(source);
        }

        @Override
        public VoiceBoxSetting[] newArray(int size) {
            return new VoiceBoxSetting[size];
        }
    };
}
