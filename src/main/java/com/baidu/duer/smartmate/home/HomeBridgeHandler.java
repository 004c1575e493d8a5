/*
 * Registers a module bridge named "home" whose createIntent returns null for every action and
 * bundle, so it builds no intents itself.
 */
package com.baidu.duer.smartmate.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.inter.ModuleBridge;

public class HomeBridgeHandler implements ModuleBridge {
    @Override
    public Intent createIntent(Context context, String action, Bundle bundle) {
        return null;
    }

    @Override
    public String getModuleName() {
        return "home";
    }
}
