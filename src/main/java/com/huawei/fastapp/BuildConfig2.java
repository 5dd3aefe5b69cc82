/*
 * Compile-time constants marking a release, non-debug library build.
 */
package com.huawei.fastapp;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "androidx.media3.database";
  public static final String BUILD_TYPE = "release";
}
