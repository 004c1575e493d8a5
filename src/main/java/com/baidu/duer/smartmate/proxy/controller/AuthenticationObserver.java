package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;

/**
 * onDataChanaged gets an AuthenticationMessage for each verify/pair result.
 */
public interface AuthenticationObserver extends DCSDataObserver {
    void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload);
}
