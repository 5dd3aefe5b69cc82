package com.huawei.fastapp;

/**
 * Props of some build properties for app.
 */
public final class AppBuildConfig3 {
  public static final String VERSION_NAME = "15.0.1.303";

  public static final long VERSION_CODE = 150001303L;

  // Fields from build type: release
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  /**
   * Logging stays on in this release build even though DEBUG is false.
   */
  public static final boolean ENABLE_LOG = true;

  public static final boolean ENABLE_TRACE = false;

  public static final boolean ENABLE_CHECK = true;

  public static final String WEBAPP_MAP_PACKAGE = "com.huawei.fastapp.extension.webapp.map";
}
