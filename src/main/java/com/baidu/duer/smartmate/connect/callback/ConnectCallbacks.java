/*
 * Groups the connect flow's callback types: an observer built on ResultCallback, and a button
 * listener and an executable step, both built on LoadingView.
 */
package com.baidu.duer.smartmate.connect.callback;

import com.baidu.duer.libcore.c.LoadingView;
import com.baidu.duer.libcore.c.ResultCallback;

public class ConnectCallbacks {

    public interface ConnectObserver extends ResultCallback {

    }

    public interface ButtonClickListener extends LoadingView {
       void onButtonClicked(String type, String url, byte oper,String checkbox);
    }

    public interface ConnectStep extends LoadingView {
        void execute();
    }
}
