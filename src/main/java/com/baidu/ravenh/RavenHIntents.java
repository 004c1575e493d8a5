/*
 * Creates Intents that open the RavenH configuration screens, copying the caller's Bundle into
 * each one as extras. Most helpers only build and return the Intent. createDeviceIntent instead
 * hands its fragment to the inherited showFragmentAct and returns null. startConfiguring packs the
 * Wi-Fi details into a Bundle and launches the configuring screen directly.
 */
package com.baidu.ravenh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.ravenh.ui.RavenHConfigFailedActivity;
import com.baidu.ravenh.ui.RavenHConfigSucceedActivity;
import com.baidu.ravenh.ui.RavenHConfiguringActivity;
import com.baidu.ravenh.ui.RavenHConnectionGuideActivity;
import com.baidu.ravenh.ui.RavenHDeviceFragment;
import com.baidu.ravenh.ui.RavenHWifiConfigurationActivity;

public class RavenHIntents extends BaseIntent {

    public static Intent createWifiConfigIntent(Context context, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(context, RavenHWifiConfigurationActivity.class);
        intent.putExtras(arguments);

        return intent;
    }

    public static Intent createConnectionGuideIntent(Context context, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(context, RavenHConnectionGuideActivity.class);
        intent.putExtras(arguments);

        return intent;
    }

    /**
     * Returns null even after the screen is shown, so callers have no Intent to start or modify
     * for this type.
     */
    public static Intent createDeviceIntent(Context context, Bundle arguments) {
        showFragmentAct(context, "", RavenHDeviceFragment.class, arguments);

        return null;
    }

    public static Intent createConfiguringIntent(Context context, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(context, RavenHConfiguringActivity.class);
        intent.putExtras(arguments);

        return intent;
    }

    public static Intent createConfigSucceedIntent(Context context, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(context, RavenHConfigSucceedActivity.class);
        intent.putExtras(arguments);

        return intent;
    }

    public static Intent createConfigFailedIntent(Context context, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(context, RavenHConfigFailedActivity.class);
        intent.putExtras(arguments);

        return intent;
    }

    public static void startConfiguring(Context context, int requestCode, String ssid, String pwd,
            int wifiIpAddr, byte wifiAuthMode, String identity) {
        // Each extra is stored under a fixed string key, and whatever reads it must use that same
        // key.
        Bundle data = new Bundle();
        data.putString("key-ssid", ssid);
        data.putString("key-pwd", pwd);
        data.putInt("key-ip-addr", wifiIpAddr);
        data.putByte("key-wifi-auth-mode", wifiAuthMode);
        data.putString("key-identity", identity);

        Intent intent = RavenHIntents.createConfiguringIntent(context, data);

        // From an Activity the launch uses startActivityForResult, so the result returns to that
        // Activity under requestCode; any other context cannot receive a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // setFlags also replaces any flags already on the Intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
