package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.util.Arrays;
import androidx.media3.extractor.SeekPoint;

/** 媒体分块索引，用于按时间查找分块及其字节偏移。 */
@UnstableApi
public final class ChunkIndex implements SeekMap {

  /** The number of chunks. */
  public final int length;
  /** The size in bytes of each chunk. */
  public final int[] sizes;
  /** The byte offset of each chunk. */
  public final long[] offsets;
  /** The duration of each chunk, in microseconds. */
  public final long[] durationsUs;
  /** The media time of each chunk, in microseconds. */
  public final long[] timesUs;

  /** Total duration of the medium in microseconds. */
  public final long totalDurationUs;

  /**
   * @param sizes The size in bytes of each chunk.
   * @param offsets The byte offset of each chunk.
   * @param durationsUs The duration of each chunk, in microseconds.
   * @param timesUs The media time of each chunk, in microseconds.
   */
  public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
    this.sizes = sizes;
    this.offsets = offsets;
    this.durationsUs = durationsUs;
    this.timesUs = timesUs;
    length = sizes.length;
    if (length > 0) {
      // The end of the last chunk gives the total. For example, times {0, 2000000} and durations
      // {2000000, 1500000} give 3500000 µs. The arrays are assumed sorted and of equal length.
      totalDurationUs = durationsUs[length - 1] + timesUs[length - 1];
    } else {
      totalDurationUs = 0;
    }
  }

  /**
   * Returns the index of the chunk containing the given media time.
   *
   * @param timeUs The media time in microseconds.
   * @return The index of the chunk.
   */
  public int findChunkIndex(long timeUs) {
    // The result is used directly as an array index, so it must stay within 0..length-1 even for
    // times before the first chunk.
    return ArrayUtils3.binarySearchFloor(timesUs, timeUs, true, true);
  }

  // SeekMap implementation.

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return totalDurationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    int chunkIndex = findChunkIndex(timeUs);
    SeekPoint seekPoint = new SeekPoint(timesUs[chunkIndex], offsets[chunkIndex]);
    // One point when timeUs falls exactly on a chunk start or in the last chunk. Otherwise the
    // pair brackets it: times {0, 2000000} and timeUs 500000 give points at 0 and 2000000.
    if (seekPoint.timeUs >= timeUs || chunkIndex == length - 1) {
      return new SeekPoints(seekPoint);
    } else {
      SeekPoint secondSeekPoint = new SeekPoint(timesUs[chunkIndex + 1], offsets[chunkIndex + 1]);
      return new SeekPoints(seekPoint, secondSeekPoint);
    }
  }

  @Override
  public String toString() {
    return "ChunkIndex("
        + "length="
        + length
        + ", sizes="
        + Arrays.toString(sizes)
        + ", offsets="
        + Arrays.toString(offsets)
        + ", timeUs="
        + Arrays.toString(timesUs)
        + ", durationsUs="
        + Arrays.toString(durationsUs)
        + ")";
  }
}
