/*
 * Extends RenderPayload with one url, which has a setter but no getter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class LinkClickedPayload extends RenderPayload {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
