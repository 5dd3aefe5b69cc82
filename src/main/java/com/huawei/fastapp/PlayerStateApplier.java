/*
 * Offers static hooks for repeat mode, shuffle mode and play-when-ready; every body is empty, so
 * calls change nothing.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * No-op hooks.
 */
public final class PlayerStateApplier {
    public static void applyRepeatMode(ExoPlayer.b player, boolean saveMode) {}

    public static void applyShuffleMode(ExoPlayer.b player, boolean saveMode) {}

    public static void applyPlayWhenReady(ExoPlayer.b player, boolean savePlayback) {}
}
