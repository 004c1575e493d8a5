package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;

/**
 * Header and payload of one message: the body of {@link ToServer} and of {@link ToClient}.
 */
public class ToServerPayload {
    private Header header;
    private JsonObject payload;

    public ToServerPayload(Header header, JsonObject payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }
}
