/*
 * Passport pairing request carrying one bduss string, which has a setter but no getter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class PassportPairPayload extends Payload {
    private String bduss;

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }
}
