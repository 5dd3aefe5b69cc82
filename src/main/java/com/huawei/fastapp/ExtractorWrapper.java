/*
 * Adapts a media3 Extractor so that its output reaches a provider of track outputs. The wrapper
 * passes itself to the extractor, creates one DelegatingTrackOutput for each track id the
 * extractor asks for, and each of those forwards formats, sample data and sample metadata to
 * whatever output the current provider returns for that id. The first init hooks the extractor to
 * the wrapper, and later init calls rebind every existing track to the new provider. After
 * endTracks the collected formats are available from getSampleFormats, and getSeekMap returns the
 * seek map only when it is a ChunkIndex.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;

import java.io.IOException;
import java.util.List;

/**
 * Wraps an {@link Extractor} and forwards the tracks it outputs to the outputs of a
 * {@link Extractor2.TrackOutputProvider}.
 */
@UnstableApi
public final class ExtractorWrapper implements ExtractorOutput, Extractor2 {

    /**
     * The {@link Extractor2.ExtractorFactory} implementation for {@link ExtractorWrapper}.
     */
    public static final Extractor2.ExtractorFactory FACTORY =
            (primaryTrackId, primaryTrackFormat, preferSideloadedTracks, duration, payloadReaderFactory, audioPlayerParams) ->
                    createExtractor(
                            primaryTrackId,
                            primaryTrackFormat,
                            preferSideloadedTracks,
                            duration,
                            payloadReaderFactory,
                            audioPlayerParams);

    /**
     * The {@link PositionHolder} instance passed to the wrapped extractor on reads.
     */
    public static final PositionHolder POSITION_HOLDER = new PositionHolder();

    public final androidx.media3.extractor.Extractor extractor;
    public final int primaryTrackId;
    public final Format primaryFormat;
    /**
     * Holds one delegating output per track id; each is created on first request in track and kept
     * for the life of the wrapper, so rebinding in init reaches all of them.
     */
    public final SparseArray<ExtractorWrapper.DelegatingTrackOutput> trackOutputs;

    /**
     * False until the first init, and it decides whether init does first-time setup or only
     * rebinds.
     */
    public boolean initialized;
    @Nullable
    public Extractor2.TrackOutputProvider trackOutputProvider;
    /**
     * Set from the end time on each init and given to newly created track outputs as their binding
     * time; samples at or after that time are dropped.
     */
    public long timestampOffsetUs;

    public SeekMap seekMap;
    /**
     * Null until endTracks runs; once it is set, track refuses new ids.
     */
    public Format[] trackFormats;

    public ExtractorWrapper(
            androidx.media3.extractor.Extractor extractor, int primaryTrackId, Format primaryFormat) {
        this.extractor = extractor;
        this.primaryTrackId = primaryTrackId;
        this.primaryFormat = primaryFormat;
        trackOutputs = new SparseArray<>();
    }

    @Nullable
    public static Extractor2 createExtractor(
            int primaryTrackId,
            Format primaryTrackFormat,
            boolean preferSideloadedTracks,
            List<Format> muxedCaptionFormats,
            androidx.media3.extractor.TrackOutput timestampAdjusterProvider,
            PlayerId audioPlayerParams) {
        // If isText holds for this value, no extractor is made and null is returned; Matroska gets
        // its own extractor and every other type gets the fragmented MP4 one.
        String mimeType = primaryTrackFormat.m;
        if (MimeTypeUtil.isText(mimeType)) {
            return null;
        }
        androidx.media3.extractor.Extractor extractor;
        if (MimeTypeUtil.isMatroska(mimeType)) {
            extractor = new MatroskaExtractor(1);
        } else {
            // Any other container is handled by the fragmented MP4 extractor, which also receives the
            // caption formats.
            int flags = preferSideloadedTracks ? 4 : 0;
            extractor =
                    new FragmentedMp4Extractor(flags, null, null, muxedCaptionFormats, timestampAdjusterProvider);
        }
        return new ExtractorWrapper(extractor, primaryTrackId, primaryTrackFormat);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // A result of 1 fails the state check, only 0 counts as a recognised input, and any other
        // value returns false.
        int result = extractor.g(input, POSITION_HOLDER);
        Assertions2.checkState(result != 1);
        return result == 0;
    }

    @Override
    public void init(
            @Nullable Extractor2.TrackOutputProvider trackOutputProvider, long startTimeUs, long endTimeUs) {
        this.trackOutputProvider = trackOutputProvider;
        // The offset takes the end time, not the start time; every track bound below, or later in
        // track, drops samples at or after it.
        timestampOffsetUs = endTimeUs;
        if (!initialized) {
            // First-time setup passes this wrapper to the extractor once; the call with position 0
            // and the start time runs only when a start time is set.
            extractor.b(this);
            // -9223372036854775807L marks an unset time.
            if (startTimeUs != -9223372036854775807L) {
                extractor.a(/* position= */ 0, startTimeUs);
            }
            initialized = true;
        } else {
            // The extractor has already been initialized.
            extractor.a(0, startTimeUs == -9223372036854775807L ? 0 : startTimeUs);
            for (int i = 0; i < trackOutputs.size(); i++) {
                trackOutputs.valueAt(i).setOutputForBinding(trackOutputProvider, endTimeUs);
            }
        }
    }

    @Nullable
    @Override
    public ChunkIndex getSeekMap() {
        if (seekMap instanceof ChunkIndex) {
            return (ChunkIndex) seekMap;
        }
        return null;
    }

    // ExtractorOutput implementation.

    @Override
    public androidx.media3.extractor.TrackOutput track(int id, int type) {
        // Repeated calls with the same id return the same output, so the extractor may ask for a
        // track more than once.
        ExtractorWrapper.DelegatingTrackOutput trackOutput = trackOutputs.get(id);
        if (trackOutput == null) {
            // New ids are accepted only before endTracks; afterwards this check fails.
            Assertions2.checkState(trackFormats == null);
            trackOutput = new ExtractorWrapper.DelegatingTrackOutput(id, type, type == primaryTrackId ? primaryFormat : null);
            // The new output is bound at once to the current provider and offset; when the
            // provider is null, its writes go to the dummy output.
            trackOutput.setOutputForBinding(trackOutputProvider, timestampOffsetUs);
            trackOutputs.put(id, trackOutput);
        }
        return trackOutput;
    }

    @Nullable
    @Override
    public Format[] getSampleFormats() {
        return trackFormats;
    }

    @Override
    public void endTracks() {
        // Formats are gathered in SparseArray order, which is ascending track id; any track that
        // has not yet received a format fails checkNotNull, so endTracks has to come after every
        // track has had a format.
        Format[] sampleFormats = new Format[trackOutputs.size()];
        for (int i = 0; i < trackOutputs.size(); i++) {
            sampleFormats[i] = Assertions2.checkNotNull(trackOutputs.valueAt(i).adjustedFormat);
        }
        trackFormats = sampleFormats;
    }

    @Override
    public void setSeekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void release() {
        extractor.release();
    }

    /**
     * A {@link androidx.media3.extractor.TrackOutput} that can forward calls to given delegate {@link
     * TrackOutput}.
     */
    public static final class DelegatingTrackOutput implements TrackOutput {

        public final int trackId;
        public final int trackType;
        @Nullable
        public final Format fallbackFormat;
        /**
         * Receives writes when no provider is bound, or once a sample reaches startTimeUs.
         */
        public final androidx.media3.extractor.b dummyOutput;

        public TrackOutput currentOutput;
        public long startTimeUs;
        /**
         * Last format received, after combining with fallbackFormat; null until the first format
         * call.
         */
        public Format adjustedFormat;

        public DelegatingTrackOutput(
                int trackId, int trackType, @Nullable Format fallbackFormat) {
            this.trackId = trackId;
            this.trackType = trackType;
            this.fallbackFormat = fallbackFormat;
            dummyOutput = new androidx.media3.extractor.b();
        }

        public void setOutputForBinding(
                @Nullable Extractor2.TrackOutputProvider trackOutputProvider, long bindingTimeUs) {
            // A null provider switches to the dummy output and leaves startTimeUs as it was.
            if (trackOutputProvider == null) {
                currentOutput = dummyOutput;
                return;
            }
            this.startTimeUs = bindingTimeUs;
            currentOutput = trackOutputProvider.track(trackId, trackType);
            // A format already seen is replayed to the newly bound output, so the output gets it
            // before any further samples.
            if (adjustedFormat != null) {
                currentOutput.c(adjustedFormat);
            }
        }

        @Override
        public void a(ParsableByteArray data, int length) {
            TrackOutputDefaults.sampleData(this, data, length);
        }

        @Override
        public int b(
                DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
            // sampleDataPart is dropped, and the read goes straight to the current output's d with
            // the other arguments.
            return ArrayUtils3.castNonNull(currentOutput).d(input, length, allowEndOfInput);
        }

        @Override
        public void c(Format format) {
            // With a fallback, the incoming format goes through k together with it; without one,
            // the format is used as given. The result is kept for endTracks and for rebinding.
            adjustedFormat = fallbackFormat != null ? format.k(fallbackFormat) : format;
            ArrayUtils3.castNonNull(currentOutput).c(adjustedFormat);
        }

        @Override
        public int d(
                DataReader input, int length, boolean allowEndOfInput) {
            try {
                return TrackOutputDefaults.sampleData(this, input, length, allowEndOfInput);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public void e(ParsableByteArray data, int length, int sampleDataPart) {
            ArrayUtils3.castNonNull(currentOutput).a(data, length);
        }

        @Override
        public void f(
                long timeUs,
                int flags,
                int size,
                int offset,
                @Nullable TrackOutput.CryptoData cryptoData) {
            // With startTimeUs 5000000, a sample at 4999999 still reaches the bound output, while
            // a sample at 5000000 switches to the dummy output, and it and every later sample go
            // there until the next binding.
            if (startTimeUs != -9223372036854775807L && timeUs >= startTimeUs) {
                currentOutput = dummyOutput;
            }
            ArrayUtils3.castNonNull(currentOutput).f(timeUs, flags, size, offset, cryptoData);
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
