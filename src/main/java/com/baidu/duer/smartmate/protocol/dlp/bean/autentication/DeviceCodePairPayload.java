/*
 * Empty payload; its class alone marks a device code pairing request.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeviceCodePairPayload extends Payload {
}
