/*
 * Playback position report: the track token and how far into it, in milliseconds, e.g. 1500 for
 * 1.5 s.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class PlaybackInfoPayload extends Payload {
    private String token;
    private long offsetInMilliseconds;

    public String getToken() {
        return token;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }
}
