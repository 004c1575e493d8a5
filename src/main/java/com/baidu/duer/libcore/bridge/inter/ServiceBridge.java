/*
 * Extends the module bridge with a factory for per-module service connections.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.ServiceConnection;

public interface ServiceBridge extends ModuleBridge {
    ServiceConnection createConnection(String moduleName);

}
