package com.huawei.fastapp;

import java.io.IOException;

/**
 * Thrown when a sample timestamp in a chunk is unexpected.
 */
public final class InvalidSampleTimestampException extends IOException {

    /**
     * The chunk being read.
     */
    public final MediaSampleChunk chunk;

    /**
     * Stored but not part of the message, which shows only the sample time and the chunk's start
     * and end times.
     */
    public final long lowerBound;

    /**
     * Timestamp of the sample.
     */
    public final long sampleTimestamp;

    public InvalidSampleTimestampException(MediaSampleChunk chunk, long lowerBound, long sampleTimestamp) {
        super("Unexpected sample timestamp: " + MediaTimeUtils.toDisplayTime(sampleTimestamp)
                + " in chunk [" + chunk.startTime + ", " + chunk.endTime + "]");
        this.chunk = chunk;
        this.lowerBound = lowerBound;
        this.sampleTimestamp = sampleTimestamp;
    }
}
