/*
 * Answers seek requests from parallel arrays of chunk start times and byte offsets. The
 * constructor checks that both arrays have the same length and may copy them one slot larger.
 * Seeking then returns the chosen chunk, plus the next one when the time falls between two
 * entries.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.SeekPoint;

/**
 * {@link SeekMap} implementation backed by arrays of seek times and offsets.
 */
@UnstableApi
public final class ChunkSeekMap implements SeekMap {
    public final boolean hasEntries;
    public final long[] offsets;
    public final long[] timesUs;
    public final long durationUs;

    public ChunkSeekMap(long[] offsets2, long[] timesUs2, long durationUs2) {
        Assertions2.checkArgument(offsets2.length == timesUs2.length);
        int length = timesUs2.length;
        this.hasEntries = length > 0;
        // Arrays are used as given when empty or when the first time is zero or less; otherwise
        // index 0 stays zero in both copies, e.g. times [5, 10] become [0, 5, 10].
        if (!this.hasEntries || timesUs2[0] <= 0) {
            this.offsets = offsets2;
            this.timesUs = timesUs2;
        } else {
            // prepend an entry at index 0 so that seeking to the start is always possible
            int i = length + 1;
            this.offsets = new long[i];
            this.timesUs = new long[i];
            System.arraycopy(offsets2, 0, this.offsets, 1, length);
            System.arraycopy(timesUs2, 0, this.timesUs, 1, length);
        }
        this.durationUs = durationUs2;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (!this.hasEntries) {
            return new SeekPoints(SeekPoint.START);
        }
        int index = ArrayUtils3.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(this.timesUs[index], this.offsets[index]);
        // One point is enough on an exact time match or at the last entry, since no later chunk
        // exists; e.g. with times [0, 5, 10], asking for 10 returns only the point at 10.
        if (seekPoint.timeUs == timeUs || index == this.timesUs.length - 1) {
            return new SeekPoints(seekPoint);
        }
        int i = index + 1;
        // Otherwise the result pairs the found entry with the one right after it.
        return new SeekPoints(seekPoint, new SeekPoint(this.timesUs[i], this.offsets[i]));
    }

    @Override
    public boolean isSeekable() {
        return this.hasEntries;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
}
