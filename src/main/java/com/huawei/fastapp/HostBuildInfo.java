package com.huawei.fastapp;

/**
 * The Host Build Info.
 */
public final class HostBuildInfo {
    /**
     * The packageName of host
     */
    public static final String HOST_PACKAGE = "com.huawei.lms";

    /**
     * The debug config of host
     */
    public static final boolean DEBUG = false;

    /**
     * The build type of host
     */
    public static final String HOST_BUILD_TYPE = "release";
}
