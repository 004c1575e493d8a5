/*
 * Empty payload; only its class marks an update request.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class UpdatePayload extends Payload {
}
