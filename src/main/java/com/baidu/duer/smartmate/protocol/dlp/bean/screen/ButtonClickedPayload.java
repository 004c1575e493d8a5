/*
 * Reports a clicked button by name, such as a ButtonClicked constant name, and token; both have
 * setters only.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class ButtonClickedPayload extends Payload {
    private String name;
    private String token;

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
