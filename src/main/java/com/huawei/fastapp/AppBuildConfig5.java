/*
 * Holds compile-time constants for a release build, with debugging and tracing switched off and
 * analytics and crash reporting switched on.
 */
package com.huawei.fastapp;

public final class AppBuildConfig5 {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final long VERSION_CODE = 150001303;

    public static final String VERSION_NAME = "15.0.1.303";

    public static final boolean TRACE_ENABLED = false;

    public static final String TRACE_PACKAGE_NAME = "com.huawei.fastapp.trace";

    public static final boolean ANALYTICS_ENABLED = true;

    public static final boolean CRASH_REPORT_ENABLED = true;

}
