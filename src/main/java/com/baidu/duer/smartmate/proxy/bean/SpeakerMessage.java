/*
 * Speaker state of a device: a mute flag and a volume level. They default to false and 0 when
 * never set.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class SpeakerMessage {
    private boolean mute;
    private int volume;

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
