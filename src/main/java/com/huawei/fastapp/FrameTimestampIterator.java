package com.huawei.fastapp;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.TimestampIterator;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;

/** Iterates through a range image frame timestamps in microseconds. */
@UnstableApi
public final class FrameTimestampIterator implements TimestampIterator {

  private final long startUs;
  // The end timestamp for the media item.
  private final long endUs;
  private final float frameRate;
  // The total number of output frames between startUs (inclusive) and endUs (exclusive) at
  // frameRate.
  private final int frameCount;
  private final double frameDurationUs;

  private int nextIndex;

  /**
   * Creates an instance.
   *
   * @param endPositionMs The end position for the range image, exclusive.
   * @param frameRate The frame rate for image processing, in frames per second.
   */
  public FrameTimestampIterator(@IntRange(from = 1) long endPositionMs, @FloatRange(from = 0, fromInclusive = false) float frameRate) {
    this(/* startPositionMs= */ 0, endPositionMs, frameRate);
  }

  /**
   * Creates an instance with the specified start position.
   *
   * @param startPositionMs The start position for the range image, inclusive.
   * @param endPositionMs The end position for the range image, exclusive.
   * @param frameRate The frame rate for image processing, in frames per second.
   */
  public FrameTimestampIterator(@IntRange(from = 0) long startPositionMs, @IntRange(from = 1) long endPositionMs,
      @FloatRange(from = 0, fromInclusive = false) float frameRate) {
    Assertions.checkArgument(endPositionMs > 0);
    Assertions.checkArgument(frameRate > 0);
    Assertions.checkArgument(startPositionMs >= 0 && startPositionMs < endPositionMs);

    this.startUs = Util.msToUs(startPositionMs);
    this.endUs = Util.msToUs(endPositionMs);
    this.frameRate = frameRate;

    // Rounds to the nearest whole frame count, which can be 0. Then hasNext() is false at once and
    // getLastTimestampUs() returns C.TIME_UNSET.
    this.frameCount = Math.round((endUs - startUs) / 1E06F * frameRate);
    this.frameDurationUs = 1E06F / frameRate;
  }

  private long getTimestampUs(int index) {
    // Each timestamp is computed from its index, not by adding durations, so rounding error never
    // builds up. At 30 fps the duration is about 33333.33, and index 3 gives round(99999.996) =
    // 100000.
    long timestampUs = startUs + Math.round(frameDurationUs * index);
    Assertions.checkState(timestampUs >= 0);
    return timestampUs;
  }

  @Override
  public boolean hasNext() {
    return nextIndex < frameCount;
  }

  @Override
  public long next() {
    // Calling next() past the last frame fails this state check instead of returning a timestamp.
    Assertions.checkState(hasNext());
    return getTimestampUs(nextIndex++);
  }

  @Override
  public long getLastTimestampUs() {
    return (frameCount == 0) ? C.TIME_UNSET : getTimestampUs(frameCount - 1);
  }

  @Override
  public FrameTimestampIterator copyOf() {
    // The copy starts again at index 0, whatever this iterator has already returned.
    return new FrameTimestampIterator(/* startPositionMs= */ Util.usToMs(startUs), /* endPositionMs= */ Util.usToMs(endUs), frameRate);
  }
}
