/*
 * Sets up a shared logger and forwards tagged messages to it. init first picks a log directory
 * from the external cache when storage is mounted, else the internal cache, then builds a
 * configuration and registers a console printer plus, when a directory was found, a file printer
 * through g.a. Each level method tags the message with the caller class's simple name, or TAG when
 * the class is null, and silently drops a null message. The static muted flag is read only by
 * ConsolePrinter.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.text.TextUtils;

import com.duer.xlog.a.b_2;
import com.duer.xlog.g;

import java.io.File;

public class ConsoleLog {
    private static final String TAG = "ConsoleLogger";
    private static final String LOG_DIR_NAME = "logs";
    /**
     * Read only by ConsolePrinter, so muting silences console output but leaves the file printer
     * writing.
     */
    private static boolean muted = false;
    /**
     * Stays null when init has not run or the mounted external cache path was empty; init then
     * registers no file printer.
     */
    private static String logDir = null;

    private static void initLogDir(Context context) {
        FileStorage mStorage = new FileStorage(context);
        if (mStorage.isExternalStorageMounted()) {
            String cacheDirPath = mStorage.getExternalCacheDirPath(context);
            // This branch does not fall back to the internal cache, so an empty external path
            // leaves logDir untouched.
            if (TextUtils.isEmpty(cacheDirPath)) {
                return;
            }
            // Appends with exactly one separator, so "/cache/" and "/cache" both give
            // "/cache/logs".
            if (cacheDirPath.endsWith(File.separator)) {
                logDir = cacheDirPath + LOG_DIR_NAME;
            } else {
                logDir = cacheDirPath + File.separator + LOG_DIR_NAME;
            }
        } else {
            String absolutePath = context.getCacheDir().getAbsolutePath();
            if (absolutePath.endsWith(File.separator)) {
                logDir = absolutePath + LOG_DIR_NAME;
            } else {
                logDir = absolutePath + File.separator + LOG_DIR_NAME;
            }
        }
    }

    public static void init(Context context) {
        initLogDir(context);

        com.duer.xlog.c mLogConfiguration = new com.duer.xlog.c.a()
                .a(TAG)
                .a()
                .d()
                .a(new com.duer.xlog.formatter.b.a.a())
                .a(new com.duer.xlog.formatter.b.c.a())
                .a(new com.duer.xlog.formatter.b.b.a())
                .a(new com.duer.xlog.formatter.d.a())
                .a(new com.duer.xlog.formatter.a.b())
                .f();
        com.duer.xlog.a.a.a_2 filePrinter = null;
        if (logDir != null) {
            filePrinter = new com.duer.xlog.a.a.a_2.a(logDir)
                    .a(new com.duer.xlog.a.a.b.b())
                    .a(new com.duer.xlog.a.a.a.b(1024 * 1024L))
                    .a(new com.duer.xlog.a.b.a())
                    .a();
        }

        // The printer array holds the console printer and, when one was built, the file printer;
        // both go to g.a with the same configuration.
        if (filePrinter != null) {
            g.a(2, mLogConfiguration, new b_2[]{new ConsolePrinter(), filePrinter});
        } else {
            g.a(2, mLogConfiguration, new b_2[]{new ConsolePrinter()});
        }
    }

    public static void setMuted(boolean muted) {
        ConsoleLog.muted = muted;
    }

    public static boolean isMuted() {
        return muted;
    }

    /**
     * 打印DEBUG信息
     */
    public static void debug(Class<?> clazz, String msg) {
        if (msg != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).b(msg);
            } else {
                g.a(TAG).b(msg);
            }
        }
    }

    public static void info(Class<?> clazz, String msg) {
        if (msg != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).c(msg);
            } else {
                g.a(TAG).c(msg);
            }
        }
    }

    public static void warn(Class<?> clazz, String msg) {
        if (msg != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).d(msg);
            } else {
                g.a(TAG).d(msg);
            }
        }
    }

    public static void error(Class<?> clazz, String msg) {
        if (msg != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).e(msg);
            } else {
                g.a(TAG).e(msg);
            }
        }
    }

    public static void verbose(Class<?> clazz, String msg) {
        if (msg != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).f(msg);
            } else {
                g.a(TAG).f(msg);
            }
        }
    }

    /**
     * 打印异常信息
     */
    public static void logThrowable(Class<?> clazz, Throwable e) {
        // Logged at error level with an empty message; a null throwable logs nothing.
        logErrorWithThrowable(clazz, "", e);
    }

    public static void logErrorWithThrowable(Class<?> clazz, String msg, Throwable throwable) {
        // Only a null throwable is dropped; msg is passed on unchecked.
        if (throwable != null) {
            if (clazz != null) {
                g.a(clazz.getSimpleName()).e(msg, throwable);
            } else {
                g.a(TAG).e(msg, throwable);
            }
        }
    }

    /**
     * Console printer
     */
    protected static class ConsolePrinter extends com.duer.xlog.a.a_2 {
        @Override
        public void a(int priority, String tag, String msg) {
            // A muted state drops the line before super.a sees it, the only place muted takes
            // effect.
            if (!muted) {
                super.a(priority, tag, msg);
            }
        }
    }
}
