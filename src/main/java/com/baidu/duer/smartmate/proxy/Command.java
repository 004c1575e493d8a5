/*
 * Names the playback and volume commands that MediaController passes to CommandSender.send.
 */
package com.baidu.duer.smartmate.proxy;

public enum Command {
    play,
    pause,
    next,
    previous,
    volume,
    mute,
    seek,
    playMode
}
