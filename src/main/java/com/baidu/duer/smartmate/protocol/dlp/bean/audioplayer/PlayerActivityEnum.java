/*
 * Player states read from the playerActivity of AudioplayerStatusPayload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public enum PlayerActivityEnum {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED,
    FINISHED
}
