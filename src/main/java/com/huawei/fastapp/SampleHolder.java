/*
 * Immutable record of one media sample: track type and index, optional format and payload, flags,
 * and time and duration values.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class SampleHolder {

  @Nullable public final Object data;

  public final int trackType;

  public final long timeUs;

  public final long durationUs;

  @Nullable public final androidx.media3.common.Format format;

  public final int trackIndex;

  public final int flags;

  /**
   * Only the track type is given; the track index defaults to -1, flags to 0, and format and data
   * to null.
   */
  public SampleHolder(int trackType) {
    // Both time values start out unset
    this(
        trackType,
        -1,
        null,
        0,
        null,
        -9223372036854775807L, -9223372036854775807L);
  }

  public SampleHolder(
      int trackType,
      int trackIndex,
      @Nullable androidx.media3.common.Format format,
      int flags,
      @Nullable Object data,
      long timeUs,
      long durationUs){
    this.trackType = trackType;
    this.trackIndex = trackIndex;
    this.format = format;
    this.flags = flags;
    this.data = data;
    this.timeUs = timeUs;
    this.durationUs = durationUs;
  }
}
