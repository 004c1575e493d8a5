package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A message from a device to the app: {"to_client":{"header":{..},"payload":{..}}}.
 */
public class ToClient {
    @SerializedName("to_client")
    private ToServerPayload toClient;

    public ToServerPayload getToClientPayload() {
        return toClient;
    }
}
