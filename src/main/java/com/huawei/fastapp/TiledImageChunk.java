/*
 * Loads one media chunk by feeding its data source through a ChunkExtractor into the chunk output,
 * and adds empty samples for some audio formats. load can run again after a partial read.
 * loadPosition records how far it got, so the next call reopens the source from there and skips
 * extractor setup. cancelLoad sets a volatile flag that the read loop checks from any thread.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

@UnstableApi
public class TiledImageChunk extends BaseMediaChunk {
    public final int trackType;
    public final long timeOffsetUs;
    public final ChunkExtractor extractor;
    public boolean loadCompleted;
    public volatile boolean canceled;
    public long loadPosition;

    public TiledImageChunk(
        androidx.media3.datasource.a_2 dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        @Nullable Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long clippedStartTimeUs,
        long clippedEndTimeUs,
        long chunkIndex,
        int trackType,
        long encodedStartTimeUs,
        ChunkExtractor extractor) {
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs, clippedStartTimeUs, clippedEndTimeUs, chunkIndex);
        this.trackType = trackType;
        this.timeOffsetUs = encodedStartTimeUs;
        this.extractor = extractor;
    }

    @Override
    public final void load() throws IOException {
        BaseMediaChunkOutput output = this.getOutput();
        if (this.loadPosition == 0L) {
            output.setSampleOffsetUs(this.timeOffsetUs);
            // The clipping bounds are made relative to timeOffsetUs. The unset marker is passed
            // through as is, so subtracting cannot turn it into a real time.
            this.extractor.init(this.wrapOutput(output), this.clippedStartTimeUs == -9223372036854775807L ? -9223372036854775807L : this.clippedStartTimeUs - this.timeOffsetUs, this.clippedEndTimeUs == -9223372036854775807L ? -9223372036854775807L : this.clippedEndTimeUs - this.timeOffsetUs);
        }

        try {
            DataSpec loadDataSpec = this.dataSpec.e(this.loadPosition);
            ExtractorInput dataReader = new DefaultExtractorInput(this.dataSource, loadDataSpec.g, this.dataSource.open(loadDataSpec));
            try {
                // Reads until the extractor reports no more input or a cancel is seen.
                while(!this.canceled && this.extractor.read(dataReader)) {
                }
                writeDummySamples(output);
            } finally {
                // Recorded even when reading throws, relative to the chunk start, so a retry
                // resumes after the bytes already consumed.
                this.loadPosition = dataReader.getPosition() - this.dataSpec.g;
            }
        } finally {
            DataSourceUtil.closeQuietly(this.dataSource);
        }
        // A canceled load is never marked complete, even if all data was read.
        this.loadCompleted = !this.canceled;
    }

    public final void writeDummySamples(BaseMediaChunkOutput output) {
        if(!MimeTypeUtil.isAudio(this.trackFormat.m)){
            return;
        }
        // Writes empty samples at evenly spaced times across the chunk's duration.
        TrackOutput trackOutput;
        if (this.trackFormat.I > 1 || this.trackFormat.J > 1) {
            if(this.trackFormat.I != -1 && this.trackFormat.J != -1) {
                trackOutput = output.track(0, 4);
                int chls = this.trackFormat.I * this.trackFormat.J;
                long avgDiff = (this.endTimeUs - this.startTimeUs) / chls;
                for(int i = 1; i < chls; i++) {
                    trackOutput.a(new ByteReader(),0);
                    trackOutput.f(i * avgDiff, 0,0,0, null);
                }
            }
        }
    }

    @Override
    public boolean isLoadCompleted() {
        return this.loadCompleted;
    }

    public ChunkExtractor.TrackOutputProvider wrapOutput(BaseMediaChunkOutput output) {
        // Returns the output itself; a subclass can override this to wrap what the extractor
        // writes to.
        return output;
    }

    @Override
    public final void cancelLoad() {
        this.canceled = true;
    }

    @Override
    public long getNextLoadPosition() {
        return this.chunkIndex + (long)this.trackType;
    }

}
