/*
 * Empty payload; only its class marks a TV link status query.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class TvLinkGetStatusPayload extends Payload {
}
