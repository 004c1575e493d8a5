/*
 * Fixed build constants for the module: a release build with debug off, no flavor, version 1.0.2
 * and version code 88.
 */
package com.baidu.ravenh;

public final class RavenHBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.ravenh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "1.0.2";
}
