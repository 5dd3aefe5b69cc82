/*
 * Exposes one track of an HlsSampleStreamWrapper as a SampleStream. boundQueueIndex is -1 while
 * the stream is unbound. After bind it holds the wrapper's result: -2 makes maybeThrowError raise
 * a mapping exception, -3 makes the stream always ready and always end-of-stream, and any other
 * value is a real queue index for reads and skips.
 */
package com.huawei.fastapp;

import androidx.media3.common.C;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.hls.SampleQueueMappingException;
import androidx.media3.exoplayer.source.SampleStream;

import java.io.IOException;

public final class HlsSampleStream implements SampleStream {
    public final HlsSampleStreamWrapper sampleQueue;
    public final int trackIndex;
    public int boundQueueIndex;

    public HlsSampleStream(HlsSampleStreamWrapper sampleQueue, int trackIndex) {
        this.sampleQueue = sampleQueue;
        this.trackIndex = trackIndex;
        boundQueueIndex = -1;
    }

    @Override
    public void maybeThrowError() throws IOException {
        int i = boundQueueIndex;
        // While unbound (-1), errors come from the wrapper as a whole. At -3 there is nothing to
        // check.
        if (i != -2) {
            HlsSampleStreamWrapper sampleStreamWrapper = this.sampleQueue;
            if (i == -1) {
                sampleStreamWrapper.maybeThrowError();
            } else if (i != -3) {
                sampleStreamWrapper.maybeThrowError(i);
            }
        } else {
            throw new SampleQueueMappingException(this.sampleQueue.getTrackGroups().b(this.trackIndex).c(0).n);
        }
    }

    /** Binds the stream to the sample queue of its track. */
    public void bind() {
        // bind must be called only while unbound. unbind restores -1, which allows a later bind.
        Assertions2.checkState(boundQueueIndex == -1);
        boundQueueIndex = sampleQueue.bindSampleQueueToSampleStream(trackIndex);
    }

    public final boolean hasValidSample() {
        int i = boundQueueIndex;
        // Only a real queue index, neither -1 nor one of the -2/-3 markers, may be passed to the
        // wrapper.
        if (i != -1 && i != -3 && i != -2) {
            return true;
        }
        return false;
    }

    @Override
    public int skipData(long positionUs) {
        if (hasValidSample()) {
            return sampleQueue.skipData(boundQueueIndex, positionUs);
        }
        return 0;
    }

    /** Unbinds the stream from the current queue. */
    public void unbind() {
        if (boundQueueIndex != -1) {
            sampleQueue.unbindSampleQueue(trackIndex);
            boundQueueIndex = -1;
        }
    }

    @Override
    public boolean isReady() {
        // At -3 the stream is ready at once, because readData can always deliver end-of-stream.
        return boundQueueIndex == -3 || hasValidSample() && sampleQueue.isReady(boundQueueIndex);
    }

    /** Attempts to read from the sample queue. */
    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        // Each read at -3 flags the buffer as end-of-stream without touching any queue.
        if (boundQueueIndex == -3) {
            buffer.e(C.BUFFER_FLAG_END_OF_STREAM);
            return C.RESULT_BUFFER_READ;
        }
        if (hasValidSample()) {
            return sampleQueue.readData(boundQueueIndex, formatHolder, buffer, readFlags);
        }
        return C.RESULT_NOTHING_READ;
    }
}
