/*
 * Volume request with one int and no range check; it defaults to 0.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SetVolumePayload extends Payload {
    private int volume;

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
