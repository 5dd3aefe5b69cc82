package com.huawei.fastapp;

import androidx.annotation.VisibleForTesting;

/** A seeker that looks up seek points in an index of recorded time and byte position entries. */
public final class IndexSeekMap implements androidx.media3.extractor.mp3.a_2 {

  /** Minimum time between consecutive entries of the seek index. */
  @VisibleForTesting
  public static final long MIN_INDEX_INTERVAL_US = 100_000L;

  public final LongArrayList timeUsList;
  public final LongArrayList positionList;
  public final long dataSize;
  public long durationUs;

  public IndexSeekMap(long durationUs, long firstFrameBytePosition, long dataSize) {
    this.durationUs = durationUs;
    this.dataSize = dataSize;
    timeUsList = new LongArrayList();
    positionList = new LongArrayList();
    timeUsList.add(0L);
    positionList.add(firstFrameBytePosition);
  }

  public boolean isNearLastEntry(long timeUs) {
    return (timeUs - timeUsList.get(timeUsList.size() - 1)) < MIN_INDEX_INTERVAL_US;
  }

  /**
   * Records an entry into the seek index.
   *
   * <p>Entries closer than {@link #MIN_INDEX_INTERVAL_US} to the last recorded entry will be
   * ignored.
   */
  public void addEntry(long timeUs, long positionBytes) {
    if (isNearLastEntry(timeUs)) {
      return;
    }
    timeUsList.add(timeUs);
    positionList.add(positionBytes);
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    int targetSampleIndex =
        ArrayUtils3.binarySearch(timeUsList, timeUs, true, true);

    SeekPoint seekPoint = new SeekPoint(timeUsList.get(targetSampleIndex), positionList.get(targetSampleIndex));
    if (seekPoint.timeUs == timeUs || targetSampleIndex == timeUsList.size() - 1) {
      // Exact or last seek point match.
      return new SeekMap.SeekPoints(seekPoint);
    }
    // Return the two seek points around the requested time.
    SeekPoint nextSeekPoint = new SeekPoint(timeUsList.get(targetSampleIndex + 1), positionList.get(targetSampleIndex + 1));
    return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
  }

  @Override
  public long c(long position) {
    int targetIndex =
        ArrayUtils3.binarySearch(positionList, position, true, true);
    return timeUsList.get(targetIndex);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public long h() {
    return dataSize;
  }

  public void setDurationUs(long durationUs) {
    this.durationUs = durationUs;
  }
}
