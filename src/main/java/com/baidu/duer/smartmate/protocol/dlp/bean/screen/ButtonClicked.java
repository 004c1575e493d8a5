package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * Player buttons; the name travels in ButtonClicked and in the controls of RenderPlayerInfo.
 */
public enum ButtonClicked {
    PLAY_PAUSE,
    PREVIOUS,
    NEXT,
    SHOW_PLAYLIST,
    SUBSCRIBE,
    FAVORITE,
    LYRIC
}
