/*
 * Speaker status: volume as a plain int and muted as a boolean, both read-only here.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SpeakerStatusPayload extends Payload {
    private int volume;
    private boolean muted;

    public int getVolume() {
        return volume;
    }

    public boolean getMuted() {
        return muted;
    }
}
