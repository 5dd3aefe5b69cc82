/*
 * Serves samples from a SampleSource to a media3 renderer as a SampleStream. readIndex points into
 * the source's sampleTimesUs, which must be sorted because seekToUs and skipData move the index by
 * binary search. readData hands out the format first, then one sample per call with its time.
 * updateSource can swap in a new source and keeps the position by a pending seek or by the time of
 * the last sample read. The value -9223372036854775807L marks an unset time throughout.
 */
package com.huawei.fastapp;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.source.SampleStream;

import java.io.IOException;

public final class TimedSampleStream implements SampleStream {
    public final BlockReader sampleBuffer;
    public final Format format;
    public int readIndex;
    public boolean hasReadFormat;
    public SampleSource chunkSource;
    public long pendingSeekUs;
    public boolean isEndOfStream;
    public long[] sampleTimesUs;
    
    public TimedSampleStream(SampleSource SampleSource, Format format, boolean isEndOfStream) {
        this.format = format;
        this.chunkSource = SampleSource;
        this.sampleBuffer = new BlockReader();
        this.pendingSeekUs = -9223372036854775807L;
        this.sampleTimesUs = SampleSource.timesUs;
        this.updateSource(SampleSource, isEndOfStream);
    }

    @Override
    public void maybeThrowError() throws IOException {
    }

    public String getTrackId() {
        return this.chunkSource.getId();
    }

    public void seekToUs(long TimeUs) {
        // When the index lands past the last sample of a source marked isEndOfStream, the seek
        // time is kept in pendingSeekUs so updateSource can redo the seek; otherwise the pending
        // time is cleared.
        this.readIndex = ArrayUtils3.binarySearchCeil(this.sampleTimesUs, TimeUs, true, false);
        TimeUs = this.isEndOfStream && this.readIndex == this.sampleTimesUs.length
                   ? TimeUs
                   : -9223372036854775807L;
        this.pendingSeekUs = TimeUs;
    }

    @Override
    public int skipData(long TimeUs) {
        int oldReadIndex = this.readIndex;
        // Never moves backwards: the max keeps readIndex when the target is earlier, and the
        // return value counts the skipped samples, 0 in that case.
        this.readIndex = Math.max(this.readIndex, ArrayUtils3.binarySearchCeil(this.sampleTimesUs, TimeUs, true, false));
        return this.readIndex - oldReadIndex;
    }

    public void updateSource(SampleSource SampleSource, boolean isEndOfStream) {
        long TimeUs;
        int lastReadIndex;
        // The time of the last sample handed out is saved before the arrays are swapped, so the
        // position can be found again in the new times.
        if (this.readIndex == 0) {
            TimeUs = -9223372036854775807L;
        } else {
            lastReadIndex = this.readIndex;
            TimeUs = this.sampleTimesUs[lastReadIndex - 1];
        }
        this.isEndOfStream = isEndOfStream;
        this.chunkSource = SampleSource;
        this.sampleTimesUs = SampleSource.timesUs;
        // A pending seek wins over the saved time.
        if (this.pendingSeekUs != -9223372036854775807L) {
            this.seekToUs(this.pendingSeekUs);
        } else if (TimeUs != -9223372036854775807L) {
            this.readIndex = ArrayUtils3.binarySearchCeil(this.sampleTimesUs, TimeUs, false, false);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer DecoderInputBuffer, int readFlags) {
        boolean atEnd;
        if (this.readIndex == this.sampleTimesUs.length) {
            atEnd = true;
        } else {
            atEnd = false;
        }

        // Past the last sample of a source whose isEndOfStream is false, the read ends here with
        // -4 and no sample data, ahead of the format check.
        if (atEnd && !this.isEndOfStream) {
            DecoderInputBuffer.o(4);
            return -4;
        }

        // The format goes out with -5 on the first read and whenever bit 2 of readFlags is set,
        // before any sample.
        if (((readFlags & 2) != 0) || (!this.hasReadFormat)) {
            formatHolder.b = this.format;
            this.hasReadFormat = true;
            return -5;
        } else if (atEnd) {
            return -3;
        } else {
            int lastReadIndex = this.readIndex;
            // Bit 1 of readFlags leaves readIndex unchanged, so the same sample is read again; bit
            // 4 leaves out the bytes but still sets the time.
            if ((readFlags & 1) == 0) {
                this.readIndex = lastReadIndex + 1;
            }
            if ((readFlags & 4) == 0) {
                // The bytes come from encoding the stored sample through sampleBuffer on every
                // read, not from a cached copy.
                byte[] sampleBytes = this.sampleBuffer.encode(this.chunkSource.samples[lastReadIndex]);
                DecoderInputBuffer.q(sampleBytes.length);
                DecoderInputBuffer.e.put(sampleBytes);
            }
            DecoderInputBuffer.g = this.sampleTimesUs[lastReadIndex];
            DecoderInputBuffer.o(1);
            return -4;
        }
    }
}
