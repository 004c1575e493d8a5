package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.baidu.duer.smartmate.base.NotProguard;

/**
 * Kind of smart-home device a device-list request asks for; ALL asks for every device, any other
 * kind is sent by its name as the "type" parameter.
 */
@NotProguard
public enum DeviceType {
    ALL,
    LIGHT,
    SOCKET,
    SWITCH
}
