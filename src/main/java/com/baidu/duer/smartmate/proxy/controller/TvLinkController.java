/*
 * Drives the TV link feature of a device under the "dlp.extensions.tv_link" namespace and fans
 * status updates out to listeners. The request methods build a header and a payload, convert the
 * payload with toJsonObject, and send it with sendRequest. Incoming status goes through
 * dispatchStatus, which calls notifyObservers only for the name "Status". notifyObservers holds
 * the lock on the inherited observers collection while it walks it, and it calls onStatusChanged
 * only on entries that implement TvLinkStatusObserver.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.StartLinkPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.StartUnlinkPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * Tv link接口
 */

public class TvLinkController extends BaseController<TvLinkStatusPayload> {

    /**
     * 查询tv link状态
     *
     * @param deviceId 设备信息
     * @param callback 接口发送消息回调接口
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {
        // A status query with no payload fields. Its reply comes back through the callback.
        Header headerBean = createHeader("dlp.extensions.tv_link", "GetStatus");
        TvLinkGetStatusPayload plyload = new TvLinkGetStatusPayload();
        sendRequest(deviceId, headerBean, toJsonObject(plyload, TvLinkGetStatusPayload.class), callback);
    }

    public void dispatchStatus(String namespace, TvLinkStatusPayload plyload) {
        // The first argument is matched against "Status" here. A value of "Status" notifies
        // observers, and every other value is dropped.
        String payload = namespace;
        switch (payload) {
            case "Status":
                notifyObservers(namespace, plyload);
            default:
        }
    }

    /**
     * start link 接口
     *
     * @param deviceId 设备信息
     * @param force 是否强制
     * @param callback 接口发送消息回调接口
     */
    public void startLink(String deviceId, long force, SendMessageCallback callback) {
        Header headerBean = createHeader("dlp.extensions.tv_link", "StartLink");

        StartLinkPayload plyload = new StartLinkPayload();
        // The force value is copied into the payload unchanged as a long, and the device gives it
        // meaning.
        plyload.setForce(force);
        sendRequest(deviceId, headerBean, toJsonObject(plyload, StartLinkPayload.class), callback);
    }

    /**
     * start unlink 接口
     *
     * @param deviceId 设备信息
     * @param force 是否强制断开
     * @param callback 接口发送消息回调接口
     */
    public void startUnlink(String deviceId, long force, SendMessageCallback callback) {
        Header headerBean = createHeader("dlp.extensions.tv_link", "StartUnlink");

        StartUnlinkPayload plyload = new StartUnlinkPayload();
        // This works like startLink, with the same force handling, but sends the "StartUnlink"
        // command name.
        plyload.setForce(force);
        sendRequest(deviceId, headerBean, toJsonObject(plyload, StartUnlinkPayload.class), callback);
    }

    /**
     * 通知tv link状态观察者
     */
    public void notifyObservers(String namespabce, final TvLinkStatusPayload plyload) {
        // Holding this lock keeps observers from being added or removed while the loop runs, so
        // the iteration cannot fail partway through.
        synchronized (observers) {
            if (observers == null || observers.isEmpty()) {
                return;
            }
            for (DCSDataObserver observer : observers) {
                // Observers of other DCSDataObserver kinds are skipped, so only TV link listeners
                // see this payload.
                if (observer instanceof TvLinkStatusObserver) {
                    TvLinkStatusObserver cur = (TvLinkStatusObserver)observer;
                    cur.onStatusChanged(plyload);
                }
            }
        }
    }
}
