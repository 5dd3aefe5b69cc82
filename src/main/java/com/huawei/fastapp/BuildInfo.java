/*
 * Compile-time constants for this build: the build type, the package name, the version name and
 * numeric code, and four fixed flags. Java inlines static final primitives and Strings at every
 * place they are used, so code that reads these values must be recompiled to see a change.
 */
package com.huawei.fastapp;

/**
 * constants for build
 *
 *
 */
//CHECKSTYLE JAVA ConstantName:OFF
public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.huawei.fastapp.base";
    public static final String VERSION_NAME = "15.0.1.303";
    public static final long VERSION_CODE = 150001303L;
    public static final boolean DEBUG = false;
    public static final boolean IS_PREVIEW = false;
    public static final boolean ENABLE_REPORT = true;
    public static final boolean IS_OFFICIAL = true;
}
//CHECKSTYLE JAVA ConstantName:ON
