package com.baidu.duer.smartmate.proxy.bean;

/**
 * Result of a verify or pair request to the device; status 0 is success.
 */
public class AuthenticationMessage {
    private long status;
    private String message;

    public AuthenticationMessage(long status, String message) {
        this.status = status;
        this.message = message;
    }

    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isVerifySucc() {
        return status == 0;
    }
}
