/*
 * Empty payload; only its class marks the pause command as issued.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.playback;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class PauseCommandIssuedPayload extends Payload {
}
