/*
 * Receives each non-null uncaught Throwable from CrashHandler before the process ends.
 */
package com.baidu.duer.libcore.crash;

public interface ExceptionCallback {
    void handle(Throwable ex);
}
