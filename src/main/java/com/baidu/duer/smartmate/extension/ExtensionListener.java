/*
 * Callback contract through which extension work reports back: event responses with a type and
 * status, messages, images given both as a string and a Bitmap, errors and cancellation.
 */
package com.baidu.duer.smartmate.extension;

import android.graphics.Bitmap;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public interface ExtensionListener {

    /**
     * 响应事件
     */
    public void onEvent(String type, String response, int status);

    /**
     * 消息处理
     */
    public void onMessage(String encodeString);

    /**
     * 图像处理
     */
    public void onImage(String image, Bitmap bitmap);

    /**
     * 错误处理
     */
    public void onError(String error);

    /**
     * 取消
     */
    public void onCancel(String error);
}
