/*
 * Closes a resource and ignores an IOException from close.
 */
package com.baidu.cn.vm.b;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            // Only IOException is swallowed. Other exceptions, including a NullPointerException
            // for a null argument, still propagate.
            closeable.close();
        } catch (IOException ex) {
        }
    }
}
