/*
 * Build-time constants for this extension package, fixed when the class is compiled.
 * Boolean.parseBoolean returns false for null, so DEBUG is false, and each of the other flags is
 * parsed from a fixed literal string.
 */
package com.huawei.fastapp;

/**
 * Build configuration constants.
 */
public final class AppBuildConfig {
  public static final String APPLICATION_ID = "com.huawei.fastapp.extension.map";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean IS_PUBLIC_BUILD = Boolean.parseBoolean("false");
  public static final boolean IS_SIGNED = Boolean.parseBoolean("true");
  public static final boolean IS_MINIFIED = Boolean.parseBoolean("true");
  public static final long VERSION_CODE = 150801300L;
  public static final String VERSION_NAME = "15.8.1.300";
}
