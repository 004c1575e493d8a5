/*
 * Audio player status: the current token, a PlayerActivityEnum state and the offset in
 * milliseconds.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class AudioplayerStatusPayload extends Payload {
    private String token;
    private PlayerActivityEnum playerActivity;
    /**
     * A long, so 90500 means 90.5 seconds into the track.
     */
    private long offsetInMilliseconds;

    public String getToken() {
        return token;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }
}
