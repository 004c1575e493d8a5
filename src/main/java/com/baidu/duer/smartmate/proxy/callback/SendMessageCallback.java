package com.baidu.duer.smartmate.proxy.callback;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;

/**
 * 类功能描述: 消息发送回调
 */
@NotProguard
public interface SendMessageCallback {

    /**
     * 消息发送成功或失败的回调
     *
     * @param status 成功或失败的状态
     * @param prompt 相应的提示信息
     */
    void onSendResult(SendMessageStatus status, String prompt);
}
