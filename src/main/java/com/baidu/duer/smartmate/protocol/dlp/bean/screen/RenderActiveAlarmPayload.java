/*
 * Adds nothing to RenderPayload; only the subclass marks an active alarm.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderActiveAlarmPayload extends RenderPayload {
}
