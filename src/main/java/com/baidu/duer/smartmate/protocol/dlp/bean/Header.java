package com.baidu.duer.smartmate.protocol.dlp.bean;

import java.util.UUID;

/**
 * Header of a DLP message: {"namespace", "name", "messageId"}. A new header gets a fresh message
 * id, which the receiver uses to drop a message that arrives over both links.
 */
public class Header {
    private String namespace;
    private String name;
    private String messageId;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
        this.messageId = UUID.randomUUID().toString();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getMessageId() {
        return messageId;
    }
}
