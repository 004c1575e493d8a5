/*
 * Empty payload; only its class marks a location status query.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.location;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class LocationGetStatusPayload extends Payload {
}
