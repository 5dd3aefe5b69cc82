/*
 * Assigns a time to each MPEG audio frame from a running sample count. The first call stores the
 * buffer's g as timeOffsetUs, each valid header adds that frame's sample count, and the time is
 * computed before the addition, so it marks the frame's start. After a header fails to parse,
 * every call returns the buffer's g unchanged until reset.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.Log;
import androidx.media3.decoder.DecoderInputBuffer;

import java.nio.ByteBuffer;

public final class Mp3TimestampTracker {

    public static final long DECODER_DELAY_SAMPLES = 529L;
    public static final String TAG = "C2Mp3TimestampTracker";
    public boolean invalidHeaderSeen;
    public long sampleCount;
    public long timeOffsetUs;

    // The first 529 samples are the decoder delay and do not advance the time.
    public final long computeTimeUs(long sampleRate) {
        // Example: 1681 samples at 44100 give (1681 - 529) * 1000000 / 44100 = 26122 after the
        // offset; below 529 samples the max clamps the term to 0.
        return this.timeOffsetUs + Math.max(0L, ((this.sampleCount - 529) * 1000000) / sampleRate);
    }

    public long getTimeUs(androidx.media3.common.g format) {
        return computeTimeUs(format.B);
    }

    public void reset() {
        this.timeOffsetUs = 0L;
        this.sampleCount = 0L;
        this.invalidHeaderSeen = false;
    }

    public long adjustTimestamp(androidx.media3.common.g format, DecoderInputBuffer decoderInputBuffer) {
        if (this.sampleCount == 0) {
            this.timeOffsetUs = decoderInputBuffer.g;
        }
        if (this.invalidHeaderSeen) {
            return decoderInputBuffer.g;
        }
        ByteBuffer byteBuffer = Assertions2.checkNotNull(decoderInputBuffer.e);
        int header = 0;
        for (int index = 0; index < 4; index++) {
            // Bytes 0 to 3 form a big-endian int; & 255 stops a negative byte from sign-extending
            // over the bits already shifted in.
            header = byteBuffer.get(index) & 255 | (header << 8);
        }
        int frameSampleCount = MpegAudioUtils.getFrameSampleCount(header);
        if (frameSampleCount == -1) {
            this.invalidHeaderSeen = true;
            this.sampleCount = 0L;
            this.timeOffsetUs = decoderInputBuffer.g;
            Log.n(TAG, "MPEG audio header is invalid.");
            return decoderInputBuffer.g;
        }
        long computeTimeUs = computeTimeUs(format.B);
        this.sampleCount += frameSampleCount;
        return computeTimeUs;
    }
}
