/*
 * Asks to delete one alert, named by the token set here.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeleteAlertPayload extends Payload {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
