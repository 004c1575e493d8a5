package com.baidu.duer.smartmate.out.bean;

import com.baidu.duer.smartmate.base.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" of the device-list reply for the SDK's callers.
 */
@NotProguard
public class DeviceListBean {
    private List<DeviceBean> list = new ArrayList<>();

    public List<DeviceBean> getList() {
        return list;
    }
}
