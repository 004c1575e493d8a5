/*
 * Adds nothing to RenderPayload; only the subclass marks an active timer.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderActiveTimerPayload extends RenderPayload {
}
