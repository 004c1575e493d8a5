/*
 * Screen callbacks to open the configuring step with ssid and password, or to close.
 */
package com.baidu.ravenh.presenter;

import com.baidu.duer.libcore.c.LoadingView;

public interface RavenHNavigatorView extends LoadingView {

    void goConfiguringActivity(String ssid, String password);

    void closeView();

}
