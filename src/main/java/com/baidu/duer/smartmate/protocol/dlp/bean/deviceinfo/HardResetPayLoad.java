/*
 * Empty payload; only its class marks a hard reset request.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class HardResetPayLoad extends Payload {
}
