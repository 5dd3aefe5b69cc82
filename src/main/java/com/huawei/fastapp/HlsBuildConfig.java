/*
 * Fixed build constants for the media3 HLS library: a release build with debug off.
 */
package com.huawei.fastapp;

public final class HlsBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "androidx.media3.exoplayer.hls";
}
