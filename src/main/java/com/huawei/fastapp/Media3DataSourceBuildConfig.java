package com.huawei.fastapp;

/**
 * Defines constants for build-time configuration values of the datasource library.
 */
public final class Media3DataSourceBuildConfig {
  // Fields from build type: release
  public static final String LIBRARY_PACKAGE = "androidx.media3.datasource";

  public static final String BUILD_TYPE = "release";

  /**
   * DEBUG is false for this library's release build type.
   */
  public static final boolean DEBUG = false;
}
