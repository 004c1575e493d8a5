/*
 * Extends the module bridge with a per-module broadcast receiver factory and action lookup.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.BroadcastReceiver;

public interface BroadcastBridge extends ModuleBridge {
    BroadcastReceiver createReceiver(String moduleName);

    String getBroadcastAction(String moduleName);
}
