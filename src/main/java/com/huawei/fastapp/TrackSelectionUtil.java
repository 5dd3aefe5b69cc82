/*
 * No-op helpers for a track selection. Enable, disable and setPlaying do nothing, chunk loads are
 * never cancelled, and the buffered position is reported as Long.MIN_VALUE.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.trackselection.b;

import java.util.List;

/**
 * Track selection related utility methods.
 */
public final class TrackSelectionUtil {

  public static void enable(b trackSelection) {
    // Purposely empty.
  }

  public static void disable(b trackSelection) {
    // Purposely empty.
  }

  public static boolean shouldCancelChunkLoad(
      b trackSelection,
      long playbackPositionUs,
      BaseChunk loadingChunk,
      List queue) {
    return false;
  }

  public static void setPlaying(b b, boolean b1) {
    // Purposely empty.
  }

  public static long getBufferedPositionUs(b b) {
    return Long.MIN_VALUE;
  }
}
