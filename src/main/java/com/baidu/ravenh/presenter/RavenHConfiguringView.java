/*
 * Callbacks the setup presenter uses to report progress steps, failure or success text, and a
 * close request.
 */
package com.baidu.ravenh.presenter;

import com.baidu.duer.libcore.c.LoadingView;

public interface RavenHConfiguringView extends LoadingView {

    void onProgressUpdate(Progress progress);

    void onConfigFailed(String message);

    void onCloseView();

    void onConfigSucceed(String message);

    enum Progress{
        STEP1,
        STEP2,
        STEP3
    }

}
