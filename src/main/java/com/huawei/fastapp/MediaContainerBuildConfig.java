/*
 * Compile-time build constants for the androidx.media3.container library: a release build with
 * debugging off.
 */
package com.huawei.fastapp;

/**
 * The config of media container
 */
public final class MediaContainerBuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "androidx.media3.container";

}
