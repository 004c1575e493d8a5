package com.baidu.duer.smartmate.setting.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One speaker tone: its index (sent to the device as the TTS speaker) and its display name.
 */
public class VoiceBoxTone implements Serializable {
    private int index;
    @SerializedName("name")
    private String voiceBoxTone;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVoiceBoxTone() {
        return voiceBoxTone;
    }

    public void setVoiceBoxTone(String voiceBoxTone) {
        this.voiceBoxTone = voiceBoxTone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
