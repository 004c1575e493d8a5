/*
 * Extends Payload directly, not RenderPayload, exposing only a card type string.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class RenderCardPayload extends Payload {
    private String type;

    public String getType() {
        return type;
    }
}
