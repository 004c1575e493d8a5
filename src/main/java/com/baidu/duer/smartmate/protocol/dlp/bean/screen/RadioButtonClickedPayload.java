/*
 * Reports a radio button choice: name, token and selectedValue, all strings with setters only, so
 * nothing checks them against RadioButtonClicked or PlayMode names.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class RadioButtonClickedPayload extends Payload {
    private String name;
    private String token;
    private String selectedValue;

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
