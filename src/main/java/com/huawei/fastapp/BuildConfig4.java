/*
 * Fixed build-time flags and identifiers for a release build, with debugging and logging switched
 * off, exposed as compile-time constants.
 */
package com.huawei.fastapp;

public final class BuildConfig4 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.fastapp.agd";
    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_ANALYTICS = true;
    public static final boolean ENABLE_CACHE = true;
    public static final long VERSION_CODE = 150001303L;
    public static final String VERSION_NAME = "15.0.1.303";
}
