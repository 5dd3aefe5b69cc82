/*
 * Fixed build flags for a release, non-debug build of the skinner package.
 */
package com.huawei.fastapp;

public final class SkinnerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huawei.skinner";
  public static final String BUILD_TYPE = "release";
}
