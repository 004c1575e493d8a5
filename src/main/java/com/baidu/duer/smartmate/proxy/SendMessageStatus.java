/*
 * Four result values for sending a message, from UNKNOWN to SUCCESS.
 */
package com.baidu.duer.smartmate.proxy;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public enum SendMessageStatus {
    UNKNOWN,
    DISCONNECTED,
    UNVERIFIED,
    SUCCESS
}
