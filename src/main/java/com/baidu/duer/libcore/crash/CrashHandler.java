/*
 * Replaces the process's default uncaught-exception handler, so that crashes go to an
 * ExceptionCallback and the app then shows a short notice and ends its process. install saves the
 * earlier default handler before setting itself. uncaughtException forwards to that saved handler
 * only when the callback step reports that it did nothing.
 */
package com.baidu.duer.libcore.crash;

import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.duer.libcore.AppExitHelper;

/**
 * crash handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static String tag = "UncatchExceptionHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private ExceptionCallback callback;
    private Application application;

    public void install(Application app, ExceptionCallback exceptionCallback) {
        application = app;
        callback = exceptionCallback;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // dispatchToCallback returns true for every non-null Throwable, even with no callback, so
        // real crashes always take the exit path below; only a null Throwable with a saved handler
        // is forwarded.
        boolean dispatched = dispatchToCallback(ex);
        if (!dispatched && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // A Toast needs a Looper on its thread, so a new thread prepares one and loops to keep
            // the toast alive while this thread waits.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(application, "很抱歉应用异常，即将退出", 0).show();
                    Looper.loop();
                }
            }.start();
            Log.e(tag, "euncaughtException ");
            // 停留几秒 显示toast
            try {
                // Waiting two seconds gives the short toast time to show before the process is
                // killed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(tag, "error : ", e);
            }
            // 退出程序
            AppExitHelper.get(application).exit();

            // AppExitHelper's exit runs first, then killProcess, with System.exit(1) after it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean dispatchToCallback(Throwable ex) {
        if (null == ex) {
            return false;
        }
        if (null != callback) {
            callback.handle(ex);
        }
        return true;
    }
}
