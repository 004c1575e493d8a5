/*
 * Empty payload; its class alone marks a stop request.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class StopPlayload extends Payload {
}
