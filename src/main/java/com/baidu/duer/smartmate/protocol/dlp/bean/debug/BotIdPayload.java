/*
 * Empty payload; only its class tells the BotId message apart.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.debug;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class BotIdPayload extends Payload {
}
