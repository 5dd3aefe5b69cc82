/*
 * Compile-time constants that describe the foundation utilities build: build type, debug flag,
 * package name, version code and version name.
 */
package com.huawei.fastapp;

public final class FoundationBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;
    public static final String FOUNDATION_PACKAGE = "com.huawei.hvi.foundation.utils";
    public static final int VERSION_CODE = 30009105;
    public static final String VERSION_NAME = "3.0.9.105";
}
