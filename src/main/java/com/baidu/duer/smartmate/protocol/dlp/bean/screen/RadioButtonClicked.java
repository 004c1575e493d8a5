/*
 * REPEAT is the only constant; nested PlayMode holds three play modes.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RadioButtonClicked {
    REPEAT;

    public enum PlayMode {
        SHUFFLE,
        REPEAT_ALL,
        REPEAT_ONE
    }
}
