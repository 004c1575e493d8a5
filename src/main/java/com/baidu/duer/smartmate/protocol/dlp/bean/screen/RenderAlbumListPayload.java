/*
 * Adds nothing to RenderPayload; only the subclass marks an album list.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderAlbumListPayload extends RenderPayload {
}
