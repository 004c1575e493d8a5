package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.List;

/**
 * Description: 设备搜索结果回调。
 */

@NotProguard
public interface DiscoveryCallback {
    /**
     * 当找到一个设备时被调用。
     *
     * @param device 设备对象。
     */
    void onDeviceFound(DuerDevice device);

    /**
     * 当找到多个设备时被调用。
     *
     * @param devices 设备列表。
     */
    void onDevicesFound(List<DuerDevice> devices);

    /**
     * 当错误发生时被调用。
     *
     * @param error 错误信息。
     */
    void onError(DuerlinkError error);
}
