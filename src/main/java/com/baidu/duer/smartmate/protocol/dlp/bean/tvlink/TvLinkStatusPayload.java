/*
 * TV link status: connection state and the connected client id, both strings read only through
 * getters, null if never filled.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class TvLinkStatusPayload extends Payload {
    private String connectedStatus;
    private String connectedClientId;

    public String getConnectedStatus() {
        return connectedStatus;
    }

    public String getConnectedClientId() {
        return connectedClientId;
    }
}
