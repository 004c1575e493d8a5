/*
 * Wraps the supported-namespace list from a protocol payload in a new ProtocolMessage, and passes
 * a null payload through as null.
 */
package com.baidu.duer.smartmate.proxy.converter;

import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;

/**
 * 类功能描述: protocol相关数据转换器
 */

public class ProtocolConverter implements Converter{

    /**
     * 将{@link ProtocolPayLoad}转换成{@link ProtocolMessage}
     */
    public static ProtocolMessage toProtocolMessage(ProtocolPayLoad payLoad) {
        if (payLoad == null) {
            return null;
        }
        ProtocolMessage message = new ProtocolMessage();
        // The namespaces go across as the payload getter returns them, with no filtering or checks
        // in this method.
        message.setNamespaces(payLoad.getNamespaces());
        return message;
    }
}
