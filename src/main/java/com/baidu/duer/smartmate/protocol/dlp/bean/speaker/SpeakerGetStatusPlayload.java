/*
 * Empty payload; only its class marks a speaker status query.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SpeakerGetStatusPlayload extends Payload {
}
