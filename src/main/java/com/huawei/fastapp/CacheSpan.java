package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import java.io.File;

/**
 * Defines a span of data that may or may not be cached.
 */
@UnstableApi
public class CacheSpan implements Comparable<CacheSpan> {

  /** The key of the data being held. */
  public final String key;
  /** The position of the {@link CacheSpan} in the data. */
  public final long position;
  /** The length of the {@link CacheSpan}, or -1 if it is unbounded. */
  public final long length;
  /** Whether the {@link CacheSpan} is cached. */
  public final boolean isCached;
  /** The file corresponding to this {@link CacheSpan}, or null if {@link #isCached} is false. */
  @Nullable public final File file;
  /** The last touch timestamp. */
  public final long lastTouchTimestamp;

  /**
   * Creates a hole CacheSpan.
   *
   * @param key The key of the data being held.
   * @param position The position of the this span in the data.
   * @param length The length of the span, or -1 if unbounded.
   */
  public CacheSpan(String key, long position, long length) {
    // A hole has no file, so isCached is false. Its timestamp is set to Long.MIN_VALUE + 1.
    this(key, position, length, -9223372036854775807L, null);
  }

  /**
   * Creates a CacheSpan.
   *
   * @param key The key of the data being held.
   * @param position The position of the this span in the data.
   * @param length The length of the span, or -1 if unbounded.
   * @param lastTouchTimestamp The last touch timestamp.
   * @param file The file corresponding to this CacheSpan, or null if it's a hole.
   */
  public CacheSpan(
      String key, long position, long length, long lastTouchTimestamp, @Nullable File file) {
    this.key = key;
    this.position = position;
    this.length = length;
    // isCached is derived from the file rather than passed in, so the two can never disagree.
    this.isCached = file != null;
    this.file = file;
    this.lastTouchTimestamp = lastTouchTimestamp;
  }

  /** Returns whether this {@link CacheSpan} is a hole. */
  public boolean isHole() {
    return !isCached;
  }

  /** Returns whether this {@link CacheSpan} is open-ended. */
  public boolean isOpenEnded() {
    // -1 is the only length treated as unbounded.
    return length == -1L;
  }

  /**
   * Orders by key, then by start position. Length and cache state are ignored, so a hole and a
   * cached span at the same key and position compare as equal.
   */
  @Override
  public int compareTo(CacheSpan another) {
    if (!key.equals(another.key)) {
      return key.compareTo(another.key);
    }
    long startOffsetDiff = position - another.position;
    // Takes the sign of the long difference instead of casting it to int. A difference of 2^32
    // cast to int would give 0.
    return startOffsetDiff == 0 ? 0 : ((startOffsetDiff < 0) ? -1 : 1);
  }

  @Override
  public String toString() {
    return "[" + position + ", " + length + "]";
  }
}
