package com.huawei.fastapp;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.chunk.MediaChunk;

import java.io.IOException;

/**
 * Thrown when a sample timestamp in a chunk is unexpected.
 */
public final class InvalidSampleTimestampException extends IOException {

    /**
     * The chunk being read.
     */
    public final MediaChunk chunk;

    /**
     * Stored but not part of the message, which shows only the sample time and the chunk's start
     * and end times.
     */
    public final long lowerBound;

    /**
     * Timestamp of the sample.
     */
    public final long sampleTimestamp;

    public InvalidSampleTimestampException(MediaChunk chunk, long lowerBound, long sampleTimestamp) {
        super("Unexpected sample timestamp: " + Util.usToMs(sampleTimestamp)
                + " in chunk [" + chunk.startTimeUs + ", " + chunk.endTimeUs + "]");
        this.chunk = chunk;
        this.lowerBound = lowerBound;
        this.sampleTimestamp = sampleTimestamp;
    }
}
