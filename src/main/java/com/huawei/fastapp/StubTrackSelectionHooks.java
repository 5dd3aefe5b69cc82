/*
 * Static no-op track selection callbacks: the void methods do nothing and the others return fixed
 * values whatever their arguments.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.trackselection.b;

import java.util.List;

/**
 * 轨道选择相关方法的空实现
 */
public final class StubTrackSelectionHooks {
    public static long getDefaultValue(b trackSelection) {
        // The same constant is returned for every argument.
        return -2147483647L;
    }

    public static void onReleased(b trackSelection) {

    }

    public static void onEnabled(b trackSelection, boolean playWhenReady) {

    }

    public static void onDisabled(b trackSelection) {

    }

    public static boolean shouldSwitch(b trackSelection,
                                       long loadPositionUs, TrackChunk queue, List mediaChunkIterator) {
        // Always false, so a switch is never requested.
        return false;
    }
}
