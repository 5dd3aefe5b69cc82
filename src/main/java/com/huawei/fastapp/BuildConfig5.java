/*
 * Compile-time build constants: release build flags with debug and tracing off and caching and
 * strict mode on, plus the version code and name and an extension package name.
 */
package com.huawei.fastapp;

public final class BuildConfig5
{

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final boolean ENABLE_TRACE = false;

    public static final boolean ENABLE_CACHE = true;

    public static final boolean ENABLE_STRICT = true;

    public static final long VERSION_CODE = 150001303L;

    public static final String VERSION_NAME = "15.0.1.303";

    public static final String EXTENSION_PACKAGE = "com.huawei.fastapp.extension.map";
}
