/*
 * An ExtractorProvider whose configuration and createExtractors calls pass this factory to
 * ExtractorUtils2, while createDefaultExtractors takes its array from ExtractorCreator.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

/**
 * A factory for creating sets of {@link Extractor} instances.
 */
public final class ExtractorFactoryImpl implements ExtractorProvider {
    @Override
    public ExtractorProvider setConstantBitrateSeekingEnabled(boolean constantBitrateSeekingEnabled) {
        // This factory has no fields, so the flag is not stored here; the result comes from
        // ExtractorUtils2.
        return ExtractorUtils2.withIgnoredFlag(this, constantBitrateSeekingEnabled);
    }

    @Override
    public ExtractorProvider withDataSourceFactory(SubtitleDecoder.SubtitleParserFactory dataSourceFactory) {
        return ExtractorUtils2.withOption(this, dataSourceFactory);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorUtils2.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public Extractor[] createDefaultExtractors() {
        return ExtractorCreator.createExtractors();
    }
}
