package com.baidu.duer.smartmate.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" of the device-list reply: the account's bound devices. The list is mutable, callers
 * filter it in place.
 */
public class DeviceListBean {
    private List<DeviceBean> list = new ArrayList<>();

    public List<DeviceBean> getList() {
        return list;
    }

    public void setList(List<DeviceBean> list) {
        this.list = list;
    }
}
