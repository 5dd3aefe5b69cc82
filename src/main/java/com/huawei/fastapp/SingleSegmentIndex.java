/*
 * Answers segment queries from one ChunkIndex, shifting times by a fixed offset: lookups add the
 * offset and returned start times subtract it. Segment indexes are cast to int and used directly
 * as array positions, so an index outside the arrays throws.
 */
package com.huawei.fastapp;

import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;

/**
 * 基于单个{@link ChunkIndex}的分段索引。
 *
 */ 
@UnstableApi
public final class SingleSegmentIndex implements SegmentIndex {
    public final ChunkIndex chunkIndex;
    public final long presentationOffsetUs;

    /**
     * @param chunkIndex 分段所在的索引。
     * @param presentationTimeOffsetUs 时间偏移，查找分段时加上，返回分段时间时减去。
     */
    public SingleSegmentIndex(ChunkIndex chunkIndex, long presentationTimeOffsetUs) {
        this.chunkIndex = chunkIndex;
        this.presentationOffsetUs = presentationTimeOffsetUs;
    }

    @Override
    public long getDurationUs(long periodDurationUs) {
        // Returns chunkIndex.length whatever periodDurationUs is, and getTotalDurationUs does the
        // same.
        return chunkIndex.length;
    }

    @Override
    public long getTotalDurationUs(long segmentIndex, long periodDurationUs) {
        return chunkIndex.length;
    }

    @Override
    public long getSegmentDuration(long segmentIndex, long periodDurationUs) {
        return chunkIndex.durationsUs[(int) segmentIndex];
    }

    @Override
    public long getFirstSegmentNum() {
        // Single segment streams always start at index 0.
        return 0;
    }

    @Override
    public long getRequiredSegmentCount(long periodDurationUs, long nowTimeUs) {
        return 0;
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        // With an offset of 1000000, timeUs 4000000 is looked up as 5000000, and getSegmentTimeUs
        // maps a chunk at 5000000 back to 4000000.
        return chunkIndex.findChunkIndex(timeUs + presentationOffsetUs);
    }

    @Override
    public RangedUri getSegmentUrl(long segmentIndex) {
        int chunkIndexInt = (int) segmentIndex;
        // The range has a null reference string and takes its start and length from the chunk's
        // offset and size.
        return new RangedUri(null, chunkIndex.offsets[chunkIndexInt], chunkIndex.sizes[chunkIndexInt]);
    }

    @Override
    public long getSegmentTimeUs(long segmentIndex) {
        return chunkIndex.timesUs[(int) segmentIndex] - presentationOffsetUs;
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getAvailabilityTimeUs(long segmentIndex, long periodDurationUs) {
        return C.TIME_UNSET;
    }
}
