package com.baidu.duer.libcore;

import android.app.Application;

/**
 * Closes every open screen of the app before it quits.
 */
public class AppExitHelper {
    private final Application application;

    private AppExitHelper(Application application) {
        this.application = application;
    }

    public static AppExitHelper get(Application application) {
        return new AppExitHelper(application);
    }

    public void exit() {
        AppCleaner.getInstance(application).finishAll();
    }
}
