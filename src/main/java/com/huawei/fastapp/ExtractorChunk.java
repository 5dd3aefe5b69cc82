/*
 * Loads one chunk by streaming its data source through an extractor, which writes into tracks from
 * the output provider. load initialises the extractor only while no bytes have been consumed, then
 * calls sniff until it returns false or cancelLoad sets the flag. The consumed position is saved
 * even when reading throws, so a later load call resumes where it stopped. init receives whatever
 * setOutputProvider last stored, so the provider should be set before the first load.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

@UnstableApi
public final class ExtractorChunk extends BaseChunk {

    public final Extractor2 chunkExtractor;

    /**
     * Bytes consumed by earlier load calls; zero means the extractor has not been initialised yet.
     */
    public long loadPosition;
    /**
     * Volatile so a cancel from another thread is seen by the loop, which checks it before every
     * sniff call.
     */
    public volatile boolean loadCanceled;

    public Extractor2.TrackOutputProvider outputProvider;

    public ExtractorChunk(
            androidx.media3.datasource.a_2 dataSource,
            DataSpec dataSpec,
            androidx.media3.common.g trackFormat,
            int trackSelectionReason,
            @Nullable Object trackSelectionData,
            Extractor2 chunkExtractor) {
        super(
                dataSource,
                dataSpec,
                2,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                /* startTimeUs= */ -9223372036854775807L,
                /* endTimeUs= */ -9223372036854775807L);
        this.chunkExtractor = chunkExtractor;
    }

    @Override
    public void cancelLoad() {
        loadCanceled = true;
    }

    @Override
    public void load() throws IOException {
        if (loadPosition == 0) {
            chunkExtractor.init(
                    outputProvider, /* startTimeUs= */ -9223372036854775807L, /* endTimeUs= */ -9223372036854775807L);
        }
        try {
            DataSpec loadDataSpec = dataSpec.e(loadPosition);
            ExtractorInput input =
                    new DefaultExtractorInput(
                            dataSource, loadDataSpec.g, dataSource.open(loadDataSpec));
            try {
                while (!loadCanceled && chunkExtractor.sniff(input)) {}
            } finally {
                // In finally so progress is kept even if sniff throws; the next load then resumes
                // instead of re-initialising.
                loadPosition = input.getPosition() - dataSpec.g;
            }
        } finally {
            // Closes the source on every exit, including when open itself fails.
            DataSourceUtil2.closeQuietly(dataSource);
        }
    }

    public void setOutputProvider(Extractor2.TrackOutputProvider outputProvider) {
        this.outputProvider = outputProvider;
    }
}
