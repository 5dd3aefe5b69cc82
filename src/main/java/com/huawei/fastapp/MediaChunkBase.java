/*
 * A media chunk that also carries its own start and end times, kept apart from the chunk bounds
 * given to the superclass. setSegment must run before getSegment or getSampleIndex, since until
 * then both fields are null and go through Assertions2.checkNotNull.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

@UnstableApi
public abstract class MediaChunkBase extends AbstractMediaChunk {
    public final long endTimeUs;
    public int[] sampleIndices;
    public ChunkTrackOutputs segment;
    public final long startTimeUs;

    public MediaChunkBase(DataSource dataSource, DataSpec dataSpec, Format format, int selectionReason, @Nullable Object selectionData, long chunkStartUs, long chunkEndUs, long startTimeUs, long endTimeUs, long chunkIndex) {
        super(dataSource, dataSpec, format, selectionReason, selectionData, chunkStartUs, chunkEndUs, chunkIndex);
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public final int getSampleIndex(int i) {
        return Assertions2.checkNotNull(this.sampleIndices)[i];
    }

    public final ChunkTrackOutputs getSegment() {
        return Assertions2.checkNotNull(this.segment);
    }

    public void setSegment(ChunkTrackOutputs chunkTrackOutputs) {
        this.segment = chunkTrackOutputs;
        // The sample indices are taken when the segment is set, so getSampleIndex reflects that
        // moment.
        this.sampleIndices = chunkTrackOutputs.getLastSampleIndices();
    }
}
