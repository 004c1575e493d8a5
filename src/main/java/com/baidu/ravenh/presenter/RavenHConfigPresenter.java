/*
 * Runs one device setup. A UDP server is opened on the given address, and only once it reports its
 * listening port does the BLE configurator start, sending the ssid, password, auth mode, identity,
 * IP and that port. Later UDP messages steer the rest: an RWS message triggers an HTTP bind
 * request to the same address and port, and an RBS message ends the run as a success. Results and
 * progress reach the view through showResult and reportProgress. release drops the view and
 * context and stops both servers, after which callbacks that still arrive do nothing.
 */
package com.baidu.ravenh.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.duerlink.config.impl.BleConfigListener;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkBleConfigServer;
import com.baidu.duer.smartmate.R;
import com.baidu.ravenh.data.MainThreadResultCallback;
import com.baidu.ravenh.data.RavenHttpApi;
import com.baidu.ravenh.util.RavenUdpServer;

public class RavenHConfigPresenter {
    private Context context;
    private RavenHConfiguringView view;
    private DuerlinkBleConfigServer configurator;
    private RavenUdpServer udpServer;
    private final String ssid;
    private final String password;
    private final byte wifiAuthMode;
    private final String identity;
    /**
     * Set by startConfig (ipAddr) and by the UDP server's onStatus (remotePort). The BLE start and
     * the bind request both reuse these values, so remotePort is 0 until the server reports.
     */
    private int ipAddr;
    private int remotePort;

    public RavenHConfigPresenter(Context context, RavenHConfiguringView view, String ssid, String password, byte wifiAuthMode, String identity) {
        this.view = view;
        this.context = context;
        this.ssid = ssid;
        this.password = password;
        this.wifiAuthMode = wifiAuthMode;
        this.identity = identity;
        configurator = new DuerlinkBleConfigServer(context);
    }

    /**
     * ipAddr is an IPv4 address packed into an int. AddressCodec turns it into dotted text for the
     * UDP server, and the int is kept for the BLE and bind steps.
     */
    public void startConfig(int ipAddr) {
        this.ipAddr = ipAddr;
        udpServer = new RavenUdpServer(AddressCodec.intToIp(ipAddr));
        udpServer.start(new RavenUdpServer.ServerListener() {
            @Override
            public void onStatus(int remotePort) {
                // The port must be stored before startBleConfig runs, because that call sends it
                // to the device.
                RavenHConfigPresenter.this.remotePort = remotePort;
                startBleConfig();
            }

            @Override
            public void onMessage(RavenUdpServer.ServerMessage message) {
                if (message != null) {
                    handleUdpResult(message);
                }
            }

            @Override
            public void onError(Exception e) {
                // Any server error is reported as a general failure; stopping the server is left
                // to release.
                showResult(false, R.string.config_failed);
            }
        });
    }

    private void handleUdpResult(RavenUdpServer.ServerMessage result) {
        // Message types other than RBS and RWS have no effect.
        switch (result.type) {
            case RBS:
                onDeviceReady(result.mac);
                break;
            case RWS:
                // The message's deviceId and mac fields fill the ssid and pwd parameters of
                // sendWifiCredentials.
                sendWifiCredentials(result.deviceId, result.mac);
                break;
        }
    }

    private void showResult(boolean success, @StringRes int messageId) {
        // After release both view and context are null, so late UDP, BLE or HTTP callbacks reach
        // nothing.
        if (view != null && context != null) {
            String message = context.getResources().getString(messageId);
            if (success) {
                view.onConfigSucceed(message);
            } else {
                view.onConfigFailed(message);
            }
        }
    }

    private void reportProgress(RavenHConfiguringView.Progress progress) {
        if (view != null && context != null) {
            view.onProgressUpdate(progress);
        }
    }


    private void startBleConfig() {
        // Failure comes by two paths with the same Bluetooth failure text: startConfig returning
        // false means the BLE run never began, and onError covers a run that began and then
        // failed.
        if (!configurator.startConfig(ssid, password, wifiAuthMode, identity, ipAddr, remotePort, new BleConfigListener() {
            @Override
            public void onSuccess(DuerBleDevice duerBleDevice) {
                // BLE success is only a progress step; the run finishes later when a UDP message
                // arrives.
                reportProgress(RavenHConfiguringView.Progress.STEP2);
            }

            @Override
            public void onError(DuerBleDevice duerBleDevice, DuerlinkError duerlinkError) {
                showResult(false, R.string.config_failed_bt);
            }
        })) {
            showResult(false, R.string.config_failed_bt);
        }

    }

    private void sendWifiCredentials(String ssid, String pwd) {
        // When both values are empty, success is reported at once with no HTTP call. If only one
        // is empty, the bind request is still sent.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(pwd)) {
            showResult(true, R.string.config_succeed);
            return;
        }
        String ip = AddressCodec.intToIp(this.ipAddr);
        MainThreadResultCallback<String> callback = new MainThreadResultCallback<String>(new ResultCallbackAdapter<String>() {
            @Override
            public void doSuccess(int code, boolean isCache, String result) {
                handleBindSuccess(code, isCache, result);
            }

            public void handleBindSuccess(int code, boolean isCache, String result) {
                // A successful bind only moves progress to STEP3; overall success is reported when
                // an RBS message arrives later.
                reportProgress(RavenHConfiguringView.Progress.STEP3);
            }

            @Override
            public void doError(int code, int errCode, String message) {
                showResult(false, R.string.config_failed_bind);
            }
        });
        // Goes to the device's IP and to the port learned from the UDP server.
        RavenHttpApi.getInstance().sendRavenBindRequest(context, ip, this.remotePort, ssid, pwd, callback);
    }

    private void onDeviceReady(@NonNull String mac) {
        // The result is shown before release, because release nulls the view and context that
        // showResult needs.
        showResult(true, R.string.config_succeed);
        release();
    }

    /**
     * Each server is stopped only while its field is non-null and is then nulled, so repeated
     * calls do nothing more.
     */
    public void release() {
        view = null;
        context = null;
        if (udpServer != null) {
            udpServer.stop();
            udpServer = null;
        }
        if (configurator != null) {
            configurator.stop();
            configurator = null;
        }
    }
}
