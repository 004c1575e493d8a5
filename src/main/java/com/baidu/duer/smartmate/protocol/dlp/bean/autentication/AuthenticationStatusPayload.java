package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * Result of an authentication request: status 0 is success.
 */
public class AuthenticationStatusPayload extends Payload {
    private long status;
    private String message;

    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
