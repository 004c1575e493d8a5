/*
 * Carries out one of three broadcast operations, chosen by the bundler's type: register the stored
 * receiver for the stored action, send the Intent with an optional permission, or unregister the
 * stored receiver. The receiver and action must be set through the setters before launch;
 * BridgeManager sets them from a BroadcastBridge module on each new launcher.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.util.ConsoleLog;

public class BroadcastLauncher implements IntentLauncher<BroadCastModuleBundler> {
    private BroadcastReceiver receiver;
    private String action = null;

    @Override
    public void launch(Intent intent, BroadCastModuleBundler bundler) {

        if (bundler == null || bundler.getContext() == null) {
            return;
        }
        Context context = bundler.getContext();
        String permission = bundler.getPermission();
        BroadCastModuleBundler.BroadCastType type = bundler.getType();
        // When the type is missing, it is logged and nothing is done.
        if (type == null) {
            ConsoleLog.verbose(getClass(), "broadcast register type can not empty");
            return;
        }
        if (type.equals(BroadCastModuleBundler.BroadCastType.register)) {
            if (action == null) {
                ConsoleLog.verbose(getClass(), "broadcast register action can not empty");
                return;
            }
            if (receiver == null) {
                ConsoleLog.verbose(getClass(), "broadcast register receiver can not empty");
                return;
            }
            // The filter holds only this one action, so the receiver hears only that action.
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(receiver, filter);
        } else if (type.equals(BroadCastModuleBundler.BroadCastType.send)) {
            // With a permission set, only receivers that hold it get the broadcast.
            if (permission != null) {
                context.sendBroadcast(intent, permission);
            } else {
                context.sendBroadcast(intent);
            }
        } else if (type.equals(BroadCastModuleBundler.BroadCastType.unRegister)) {
            // Unregisters the receiver this instance holds, then drops the reference.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
