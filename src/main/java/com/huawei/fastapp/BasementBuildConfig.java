/*
 * Fixed constants for a release build: debugging is off, the flavor and version name are empty,
 * and the version code is -1.
 */
package com.huawei.fastapp;

public final class BasementBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "huawei.appgallery.base.basement";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "huawei.appgallery.base.basement";
}
