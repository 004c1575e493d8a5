package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * Raw text of a dlp.thirdparty message.
 */
public class ThirdPartyPayload extends Payload {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
