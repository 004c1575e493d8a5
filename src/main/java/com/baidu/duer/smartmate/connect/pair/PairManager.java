/*
 * Chooses a pairing strategy from the OAuth type and the device's network-configuration version,
 * starts it, and keeps it so that cancel can release it.
 */
package com.baidu.duer.smartmate.connect.pair;

import android.app.Activity;

import com.baidu.duer.smartmate.connect.bean.OauthType;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

public class PairManager {
    private PairHandler pairHandler;

    public PairManager() {
    }

    public void startPair(Activity context, OauthType type, DuerDevice duerDevice, IResponseCallback pairCallback) {
        // Any null argument leaves nothing started and no callback fired.
        if (context == null || type == null || duerDevice == null || pairCallback == null) {
            return;
        }
        if (OauthType.DEVICE_CODE.equals(type)) {
            pairHandler = new DeviceCodePair();
        } else if (OauthType.AUTHORIZATION_CODE.equals(type)) {
            // Version 3 selects the variant that runs OAuth before connecting; other versions
            // connect first and then run OAuth plus a passport pair.
            if (duerDevice.getConfigNetworkVersion() == 3) {
                pairHandler = new AuthorizationCodeDirectPair();
            } else {
                pairHandler = new AuthorizationCodePair();
            }
        } else if (OauthType.PRIVILEGE_OAUTH.equals(type)) {
            // Version 3 selects the retrying privilege-OAuth variant; other versions use the
            // connect-first variant.
            if (duerDevice.getConfigNetworkVersion() == 3) {
                pairHandler = new PrivilegeOauthRetryPair();
            } else {
                pairHandler = new PrivilegeOauthPair();
            }
        }
        if (pairHandler != null) {
            pairHandler.start(context, duerDevice, pairCallback);
        }
    }

    /**
     * cancel only calls release on the last stored handler; the caller's callback is not notified
     * by this call.
     */
    public void cancel() {
        if (pairHandler != null) {
            pairHandler.release();
        }
    }
}
