/*
 * Mute request with one boolean, false by default, set through its setter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SetMutePayload extends Payload {
    private boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
