/*
 * Creates new, empty request objects for BridgeManager.dispatchIntent: a plain ModuleBundler,
 * which ActivityLauncher takes, and the ServiceModuleBundler and BroadCastModuleBundler that
 * ServiceLauncher and BroadcastLauncher take.
 */
package com.baidu.duer.libcore.bridge;

import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

public class ModelFactory {
    public ModuleBundler createRequest() {
        return new ModuleBundler();
    }

    public ServiceModuleBundler createServiceBundler() {
        return new ServiceModuleBundler();
    }

    public BroadCastModuleBundler createBroadcastBundler() {
        return new BroadCastModuleBundler();
    }
}
