/*
 * Names three authorization modes: authorization code, device code and on-device authorization.
 */
package com.baidu.duer.smartmate.connect.bean;

public enum OauthType {
    /**
     * 授权码
     */
    AUTHORIZATION_CODE,
    /**
     * 设备码
     */
    DEVICE_CODE,
    /**
     * 本机授权
     */
    PRIVILEGE_OAUTH;

    OauthType() {
    }
}
