/*
 * Show and hide calls for a progress indicator owned by a screen.
 */
package com.baidu.duer.smartmate.base.view;

public interface ProgressBarControl{
    void showProgressBar();
    void dismissProgressBar();
}
