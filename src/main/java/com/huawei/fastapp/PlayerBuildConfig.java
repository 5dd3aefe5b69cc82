package com.huawei.fastapp;

/**
 * Build constants of the bundled media3 ExoPlayer.
 */

public final class PlayerBuildConfig {
    /**
     * These are compile-time constants that get inlined, so changing them needs a full rebuild.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final java.lang.String PLAYER_PACKAGE = "androidx.media3.exoplayer";
}
