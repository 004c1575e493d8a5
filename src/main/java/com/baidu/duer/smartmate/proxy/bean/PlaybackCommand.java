/*
 * The four playback actions a caller can choose from.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum PlaybackCommand {
    PLAY,
    STOP,
    PREVIOUS,
    NEXT
}
