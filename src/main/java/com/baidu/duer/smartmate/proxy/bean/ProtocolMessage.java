/*
 * Holds the namespace names a device reports as supported. The list is null until setNamespaces is
 * called.
 */
package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

/**
 * Namespaces the device supports.
 */
public class ProtocolMessage {
    private List<String> namespaces;

    public List<String> getNamespaces() {
        return namespaces;
    }

    public void setNamespaces(List<String> namespaces) {
        this.namespaces = namespaces;
    }
}
