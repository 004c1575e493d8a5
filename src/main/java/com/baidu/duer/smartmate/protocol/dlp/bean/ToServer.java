/*
 * Outgoing envelope: one ToServerPayload under "to_server", with an optional cuid beside it.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A message from the app to a device: {"to_server":{"header":{..},"payload":{..}},"cuid":".."}.
 */
public class ToServer {
    @SerializedName("to_server")
    private ToServerPayload toServer;
    private String cuid;

    /**
     * Leaves cuid null; Gson skips null fields by default, so the JSON then has no cuid key.
     */
    public ToServer(ToServerPayload toServer) {
        this.toServer = toServer;
    }

    public ToServer(ToServerPayload toServer, String cuid) {
        this.toServer = toServer;
        this.cuid = cuid;
    }
}
