/*
 * Lists namespace names; the getter returns the stored list, null if never filled.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.protocol;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import java.util.List;

public class ProtocolPayLoad extends Payload {
    private List<String> namespaces;

    public List<String> getNamespaces() {
        return namespaces;
    }
}
