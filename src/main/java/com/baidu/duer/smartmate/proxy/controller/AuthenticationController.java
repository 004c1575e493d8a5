/*
 * Handles device authentication and pairing in the "dlp.authentication" namespace. Outgoing
 * requests (verify user, passport pair, third-party pair, device code pair) are built as payloads
 * and sent through BaseController.sendRequest. Replies are handed in separately through
 * dispatchResponse, which turns them into AuthenticationMessage objects or forwards the
 * device-code result, and passes them to the registered observers. The raw BaseController type
 * lets the observer list hold any DCSDataObserver, but both notify methods treat every entry as an
 * AuthenticationObserver.
 */
package com.baidu.duer.smartmate.proxy.controller;

import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyPairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;

import java.util.List;

public class AuthenticationController extends BaseController {

    /**
     * This namespace has no status request, so nothing is sent and the callback is never called.
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {

    }


    /**
     * Dispatches on the reply payload's class: the four status replies become an
     * AuthenticationMessage of status and message, the device-code reply is passed on whole, and
     * any other payload is ignored.
     */
    public void dispatchResponse(String deviceId, Payload payload) {
        if (payload instanceof VerifyUserReturnPayload) {
            VerifyUserReturnPayload appPayload = (VerifyUserReturnPayload) payload;
            AuthenticationMessage authenticationMessage = new AuthenticationMessage(appPayload.getStatus(), appPayload.getMessage());
            notifyAuthentication(deviceId, authenticationMessage);
        } else if (payload instanceof PassportPairReturnPayload) {
            PassportPairReturnPayload appPayload = (PassportPairReturnPayload) payload;
            AuthenticationMessage authenticationMessage = new AuthenticationMessage(appPayload.getStatus(), appPayload.getMessage());
            notifyAuthentication(deviceId, authenticationMessage);
        } else if (payload instanceof ThirdPartyReturnPayload) {
            ThirdPartyReturnPayload appPayload = (ThirdPartyReturnPayload) payload;
            AuthenticationMessage authenticationMessage = new AuthenticationMessage(appPayload.getStatus(), appPayload.getMessage());
            notifyAuthentication(deviceId, authenticationMessage);
        } else if (payload instanceof DeviceCodePairReturnPayload) {
            DeviceCodePairReturnPayload appPayload = (DeviceCodePairReturnPayload) payload;
            // The device id is not forwarded here; onDeviceCodePairReturn receives only the
            // payload.
            notifyDeviceCodePairReturn(appPayload);
        } else if (payload instanceof AuthenticationStatusPayload) {
            AuthenticationStatusPayload appPayload = (AuthenticationStatusPayload) payload;
            AuthenticationMessage authenticationMessage = new AuthenticationMessage(appPayload.getStatus(), appPayload.getMessage());
            notifyAuthentication(deviceId, authenticationMessage);
        }

    }

    /**
     * 请求认证
     */
    public void verifyUser(String deviceId, String userId, SendMessageCallback callback) {
        // A null or empty userId is logged and dropped without sending and without calling the
        // callback, so the caller gets no result at all.
        if (TextUtils.isEmpty(userId)) {
            ConsoleLog.warn(AuthenticationController.class, "verifyUser() ::  userId is empty!!!!");
            return;
        }
        Header header = createHeader("dlp.authentication", "VerifyUser");
        VerifyUserPayload payload = new VerifyUserPayload();
        payload.setUserId(userId);
        sendRequest(deviceId, header, toJsonObject(payload, VerifyUserPayload.class), callback);
    }

    /**
     * Pairs a device via the passport
     *
     * @param deviceId 设备id
     */
    public void passportPair(String deviceId, String bduss, SendMessageCallback callback) {
        Header header = createHeader("dlp.authentication", "PassportPair");
        PassportPairPayload payload = new PassportPairPayload();
        // bduss is sent as given; with Gson's default settings a null value leaves the field out
        // of the JSON.
        payload.setBduss(bduss);
        sendRequest(deviceId, header, toJsonObject(payload, PassportPairPayload.class), callback);
    }

    /**
     * 通过第三方认证
     *
     * @param deviceId 设备id
     * @param token    第三方token
     */
    public void thirdPartyPair(String deviceId, String token, SendMessageCallback callback) {
        Header header = createHeader("dlp.authentication", "ThirdPartyPair");
        ThirdPartyPairPayload payload = new ThirdPartyPairPayload();
        payload.setToken(token);
        sendRequest(deviceId, header, toJsonObject(payload, ThirdPartyPairPayload.class), callback);
    }

    /**
     * 请求code
     */
    public void deviceCodePair(String deviceId, SendMessageCallback callback) {
        Header header = createHeader("dlp.authentication", "DeviceCodePair");
        DeviceCodePairPayload payload = new DeviceCodePairPayload();
        // The request carries no caller data; a DeviceCodePairReturnPayload later passed to
        // dispatchResponse is routed to onDeviceCodePairReturn.
        sendRequest(deviceId, header, toJsonObject(payload, DeviceCodePairPayload.class), callback);
    }

    private void notifyAuthentication(final String deviceId, AuthenticationMessage payload) {
        if (observers == null || observers.isEmpty()) {
            return;
        }

        synchronized (observers) {
            // The double cast is unchecked: every registered observer must be an
            // AuthenticationObserver, or this loop throws ClassCastException when it reaches one
            // that is not. The list created by addObserver is a CopyOnWriteArrayList, so the loop
            // walks a snapshot even if observers change meanwhile.
            for (AuthenticationObserver observer : (List<AuthenticationObserver>) (List) observers) {
                observer.onDataChanaged(deviceId, payload);
            }
        }
    }

    private void notifyDeviceCodePairReturn(final DeviceCodePairReturnPayload payload) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        synchronized (observers) {
            for (AuthenticationObserver observer : (List<AuthenticationObserver>) (List) observers) {
                // Same cast rule as notifyAuthentication; every observer receives the code reply,
                // with no device id attached.
                observer.onDeviceCodePairReturn(payload);
            }
        }
    }
}
