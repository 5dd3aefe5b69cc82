/*
 * Wraps a set of media3 extractors so a progressive media source can use them as one extractor.
 * The first init call picks an extractor, either the only one the factory offers or the first
 * whose sniff accepts the stream, then binds it to the output. Later init calls only replace the
 * input and keep the chosen extractor. Seek and read forward to that extractor and need init to
 * have run first. Release drops both, so the next init picks again.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp3.Mp3Extractor;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

@UnstableApi
public final class ExtractorSampleSource implements ProgressiveMediaExtractor {
    /**
     * Supplies the candidate extractors for a given URI and response headers.
     */
    public final MediaExtractorsFactory extractorsFactory;

    /**
     * Chosen on the first init and kept until release; null means no choice has been made yet.
     */
    @Nullable
    public Extractor extractor;

    /**
     * Recreated on every init over the given reader, start position and length.
     */
    @Nullable
    public ExtractorInput input;

    public ExtractorSampleSource(MediaExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public void seek(long position, long timeUs) {
        Assertions2.checkNotNull(this.extractor).seek(position, timeUs);
    }

    @Override
    public int read(PositionHolder seekPosition) throws IOException {
        return Assertions2.checkNotNull(this.extractor).read(Assertions2.checkNotNull(this.input), seekPosition);
    }

    @Override
    public long getCurrentInputPosition() {
        // Returns -1 until init has created an input.
        ExtractorInput extractorInput = this.input;
        if (extractorInput != null) {
            return extractorInput.getPosition();
        }
        return -1L;
    }

    @Override
    public void disableSeekingOnMp3Streams() {
        if (this.extractor instanceof Mp3Extractor) {
            ((Mp3Extractor) this.extractor).disableSeeking();
        }
    }

    @Override
    public void init(DataReader dataReader, Uri uri, Map<String, List<String>> responseHeaders, long position, long length, ExtractorOutput output) throws IOException {
        // Input is replaced before the early return so a re-init after a seek reads from the new
        // position.
        ExtractorInput extractorInput = new DefaultExtractorInput(dataReader, position, length);
        this.input = extractorInput;
        if (this.extractor != null) {
            return;
        }
        Extractor[] availableExtractors = this.extractorsFactory.createExtractors(uri, responseHeaders);
        // A single candidate is trusted without sniffing, so a wrong format surfaces later in read
        // rather than here.
        if (availableExtractors.length == 1) {
            this.extractor = availableExtractors[0];
        } else {
            for (Extractor candidate : availableExtractors) {
                try {
                    if (candidate.sniff(extractorInput)) {
                        this.extractor = candidate;
                        break;
                    }
                } catch (EOFException e) {
                    // Not enough data for this extractor; try the next one.
                } finally {
                    // A rejected or failed sniff may only peek; if it moved the read position, the
                    // next candidate would not start at the stream start.
                    Assertions2.checkState(this.extractor != null || extractorInput.getPosition() == position);
                    // Rewinds the peek position so the next candidate, or the chosen extractor,
                    // sees the data from the beginning.
                    extractorInput.resetPeekPosition();
                }
            }
            if (this.extractor == null) {
                throw new UnrecognizedInputFormatException("None of the available extractors (" + ArrayUtils3.getCommaDelimitedSimpleClassNames(availableExtractors) + ") could read the stream.", Assertions2.checkNotNull(uri));
            }
        }
        // Runs only when an extractor was newly chosen, so output is bound once per extractor.
        this.extractor.init(output);
    }

    @Override
    public void release() {
        if (this.extractor != null) {
            this.extractor.release();
            this.extractor = null;
        }
        this.input = null;
    }
}
