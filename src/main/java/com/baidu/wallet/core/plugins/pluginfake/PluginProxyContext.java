/*
 * A ContextWrapper with a null base whose package manager, package name and system service lookups
 * are answered by the application context of the context passed to setPluginProxy.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * plugin的context支持
 */
public class PluginProxyContext extends ContextWrapper {

    private Context mCtx;

    PluginProxyContext(Context base) {
        super(base);
    }

    /**
     * Must run before the three overrides below, which all read mCtx.
     */
    public void setPluginProxy(Context c) {
        mCtx = c.getApplicationContext();
    }

    @Override
    public PackageManager getPackageManager() {
        return mCtx.getPackageManager();
    }
    
    @Override
    public String getPackageName() {
        return mCtx.getPackageName();
    }

    @Override
    public Object getSystemService(String name) {
        return mCtx.getSystemService(name);
    }
}
