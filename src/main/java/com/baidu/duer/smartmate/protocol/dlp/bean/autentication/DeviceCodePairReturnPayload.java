/*
 * Reply to device code pairing, carrying the userCode string read through its getter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeviceCodePairReturnPayload extends Payload {
    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
