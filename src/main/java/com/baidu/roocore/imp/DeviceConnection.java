/*
 * Common base for device connections: it keeps the DeviceInfo2 it was built for and a protected
 * weak listener slot. ControllerManager checks instances for Connection and DataSender.
 */
package com.baidu.roocore.imp;

import com.baidu.roocore.api.connection.Connection;
import com.baidu.roocore.api.connection.Link;
import com.baidu.roocore.discovery.DeviceInfo2;

import java.lang.ref.WeakReference;

/**
 * 专门定义了一个连接的基础的类，用于规范每一种连接
 */
class DeviceConnection implements Link {
    protected final DeviceInfo2 device;
    protected WeakReference<Connection.ConnectListener> connectListener;

    DeviceConnection(DeviceInfo2 device) {
        this.device = device;
    }
}
