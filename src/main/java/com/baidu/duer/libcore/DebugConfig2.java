package com.baidu.duer.libcore;

import com.baidu.duer.libcore.util.ConsoleLog;

/**
 * Build-wide debug switches: the debug build flag and the console log switch.
 */
public class DebugConfig2 {
    /**
     * This is a release build; a debug build also throws on bad API parameters and shows hidden
     * products.
     */
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isLogEnabled() {
        return !ConsoleLog.isMuted();
    }

    public static void toggleLog() {
        ConsoleLog.setMuted(isLogEnabled());
    }
}
