package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;
import java.util.List;

/**
 * Extracts media data from a container format.
 *
 * <p>Instances are created by {@link ExtractorFactory factories} and initialized by
 * {@link #init(TrackOutputProvider, long, long)}. After it is no longer required, {@link #release()}
 * must be called.
 */
@UnstableApi
public interface Extractor2 {

    /** Factory for optional {@link Extractor2} instances. */
    interface ExtractorFactory {
        /**
         * Returns a new {@code Extractor2} instance, or null if none can be created.
         *
         * @param formats track type.
         * @param format the format of the media that will be extracted.
         * @param sniff flag passed on to the created extractor.
         * @param list additional formats.
         * @param trackOutputProvider optional track output.
         * @param logger additional parameters.
         * @return the created extractor, or null.
         */
        @Nullable
        Extractor2 createExtractor(
                int formats,
                Format  format,
                boolean sniff,
                List<Format>  list,
                @Nullable
                        TrackOutput trackOutputProvider,
                PlayerId logger);
    }

    /**
     * Provides {@link TrackOutput} instances to an {@link Extractor2}.
     */
    interface TrackOutputProvider {
        /**
         * Extractors obtain every TrackOutput through this method. init accepts a null provider,
         * in which case the extractor has none to call.
         */
        TrackOutput track(int chapterData, int number);
    }

    /**
     * Reads from the given input.
     *
     * @param input the input to read from.
     * @return the result of the read.
     * @throws IOException if reading the input fails.
     */
    boolean sniff(ExtractorInput input) throws IOException;

    /**
     * Initializes the extractor with an output provider, to which extracted data is output.
     *
     * @param outputProvider the output provider, or null.
     * @param timeUs a time in microseconds.
     * @param basePosition a position value.
     */
    void init(
            @Nullable
                    TrackOutputProvider outputProvider,
            long timeUs,
            long basePosition);

    /**
     * Returns the extracted index, or null if none is available.
     */
    @Nullable
    ChunkIndex getSeekMap();

    /**
     * Returns the formats of the extracted samples, or null if they are not known.
     */
    @Nullable
    Format[] getSampleFormats();

    /** Releases any held resources. */
    void release();
}
