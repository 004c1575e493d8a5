/*
 * Maps a screen type name to an Intent for the RavenH module by delegating to RavenHIntents.
 */
package com.baidu.ravenh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.inter.ModuleBridge;

public class RavenHBridge implements ModuleBridge {

    @Override
    public String getModuleName() {
        return "RavenH";
    }

    @Override
    public Intent createIntent(Context context, String type, Bundle arguments) {
        Intent intent = null;
        if ("RavenHWifiConfiguration".equals(type)) {
            intent = RavenHIntents.createWifiConfigIntent(context, arguments);
        } else if ("RavenHDevice".equals(type)) {
            intent = RavenHIntents.createDeviceIntent(context, arguments);
        } else if ("RavenHConfiguring".equals(type)) {
            intent = RavenHIntents.createConfiguringIntent(context, arguments);
        } else if ("RavenHConnectionGuide".equals(type)) {
            intent = RavenHIntents.createConnectionGuideIntent(context, arguments);
        }

        return intent;
    }
}
