/*
 * Loads one chunk as a single sample into track 0 of the segment's outputs, using the given sample
 * format. load opens the data source at the byte offset already reached and streams everything
 * into the track output until the end of input. It then writes one sample's metadata that covers
 * all the bytes loaded, at the chunk's start time. bytesLoaded survives a failed load, so a later
 * call resumes from that offset instead of starting over.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

@UnstableApi
public final class DataChunkLoader extends MediaChunkBase {
    /**
     * Count of bytes already written to the track. It is used as the resume offset and finally as
     * the sample size.
     */
    public long bytesLoaded;
    public final Format format;
    /**
     * Set only after the whole chunk has been read and its metadata written.
     */
    public boolean loadCompleted;
    public final int trackType;

    /**
     * trackFormat goes to the base class as the chunk's format, while sampleFormat is the format
     * declared on the output track.
     */
    public DataChunkLoader(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason, @Nullable Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex, int trackType, Format sampleFormat) {
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs, -9223372036854775807L, -9223372036854775807L, chunkIndex);
        this.trackType = trackType;
        this.format = sampleFormat;
    }

    @Override
    public void cancelLoad() {
    }

    @Override
    public void load() throws IOException {
        ChunkTrackOutputs segment = getSegment();
        segment.seekTo(0L);
        TrackOutput track = segment.track(0, this.trackType);
        track.format(this.format);
        try {
            // Resume reading from the bytes already loaded
            long length = this.dataSource.open(this.dataSpec.subrange(this.bytesLoaded));
            // An unknown length of -1 is kept as it is; a known length is shifted by the resume
            // offset so it counts from the start of the chunk.
            if (length != -1) {
                length += this.bytesLoaded;
            }
            hj1 input = new hj1(this.dataSource, this.bytesLoaded, length);
            int i = 0;
            // sampleData is called with end of input allowed, so it returns -1 at the end instead
            // of throwing. Each positive return adds to bytesLoaded.
            while (i != -1) {
                i = track.sampleData(input, Integer.MAX_VALUE, true);
                if (i != -1) {
                    this.bytesLoaded += i;
                }
            }
            // The whole chunk becomes one sample starting at offset 0, with bytesLoaded narrowed
            // to int as its size.
            track.sampleMetadata(this.startTimeUs, 1, (int) this.bytesLoaded, 0, null);
            DataSourceUtil2.closeQuietly(this.dataSource);
            this.loadCompleted = true;
        } catch (Throwable th) {
            // The source is closed on failure too, before the error is rethrown; bytesLoaded keeps
            // the progress made so far.
            DataSourceUtil2.closeQuietly(this.dataSource);
            throw th;
        }
    }

    @Override
    public boolean isLoadCompleted() {
        return this.loadCompleted;
    }
}
