/*
 * A plugin whose getActivity returns the host given to setActivity, which is kept apart from the
 * proxy that the inherited forwarding methods use.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

public class Plugin extends PluginFakeActivity implements NoProguard {
    private BaseWalletProxyActivity mHostActivity;

    public void setActivity(BaseWalletProxyActivity activity) {
        this.mHostActivity = activity;
    }

    @Override
    public BaseWalletProxyActivity getActivity() {
        return mHostActivity;
    }
}
