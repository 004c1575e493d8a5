/*
 * Fixed build settings, plus the fallback values that the APK version helpers return when an
 * archive cannot be read.
 */
package com.baidu.cn.vm;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.baidu.cn.vm";

    public static final String BUILD_TYPE = "debug";

    public static final String DEFAULT_SUFFIX = "";

    public static final int NO_VERSION = -1;

    public static final String DEFAULT_TEXT = "";

    /**
     * Parsed from a literal, so this is always true.
     */
    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
}
