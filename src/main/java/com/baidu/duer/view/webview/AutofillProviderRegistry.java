/*
 * Process-wide holder for the one NativeBridge provider that AutofillManager looks up before each
 * delegated call. getInstance creates the single registry lazily while holding LOCK.
 */
package com.baidu.duer.view.webview;

import com.baidu.duer.view.webview.bridge.NativeBridge;

public class AutofillProviderRegistry {
    static AutofillProviderRegistry instance;
    private static final Object LOCK = new Object();
    private NativeBridge provider = null;

    public static AutofillProviderRegistry getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AutofillProviderRegistry();
            }
            return instance;
        }
    }

    /**
     * After a reset, the next getInstance builds a new registry whose provider is null, so the
     * provider must be set again.
     */
    public static void reset() {
        synchronized (LOCK) {
            if (instance != null) {
                instance = null;
                return;
            }
        }
    }

    public NativeBridge getProvider() {
        return provider;
    }

    public void setProvider(NativeBridge provider) {
        this.provider = provider;
    }
}
