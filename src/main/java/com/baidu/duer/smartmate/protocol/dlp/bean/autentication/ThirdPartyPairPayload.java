/*
 * Third-party pairing request carrying one token string, with a setter but no getter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class ThirdPartyPairPayload extends Payload {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
