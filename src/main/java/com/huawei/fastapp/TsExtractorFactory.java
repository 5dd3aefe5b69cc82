/*
 * An ExtractorProvider that passes this factory to ExtractorUtils2 for configuration and
 * createExtractors. createDefaultExtractors returns the result of the static call c.c() in
 * media3's ts package.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class TsExtractorFactory implements ExtractorProvider {
    @Override
    public ExtractorProvider withDataSourceFactory(SubtitleDecoder.SubtitleParserFactory subtitleDecoder) {
        return ExtractorUtils2.withOption(this, subtitleDecoder);
    }

    @Override
    public ExtractorProvider setConstantBitrateSeekingEnabled(boolean constantBitrateSeekingEnabled) {
        // This class has no fields, so the flag is not kept here.
        return ExtractorUtils2.withIgnoredFlag(this, constantBitrateSeekingEnabled);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorUtils2.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public Extractor[] createDefaultExtractors() {
        return androidx.media3.extractor.ts.c.c();
    }
}
