/*
 * User verification request carrying one userId string, with a setter but no getter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class VerifyUserPayload extends Payload {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
