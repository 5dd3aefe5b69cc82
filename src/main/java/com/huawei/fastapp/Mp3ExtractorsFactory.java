/*
 * Extractor factory whose defaults come from Mp3Extractor. The option methods and createExtractors
 * hand this factory to ExtractorUtils2, which decides what each option does.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp3.Mp3Extractor;

import java.util.Map;

public final class Mp3ExtractorsFactory implements ExtractorProvider {
    @Override
    public ExtractorProvider withSubtitleParserFactory(
            SubtitleDecoder.SubtitleParserFactory subtitleParserFactory) {
        return ExtractorUtils2.withOption(this, subtitleParserFactory);
    }

    @Override
    public ExtractorProvider withConstantBitrateSeeking(boolean constantBitrateSeekingEnabled) {
        // Passes the flag on together with this factory; what happens with it is up to
        // ExtractorUtils2.
        return ExtractorUtils2.withIgnoredFlag(this, constantBitrateSeekingEnabled);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorUtils2.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return Mp3Extractor.c();
    }
}
