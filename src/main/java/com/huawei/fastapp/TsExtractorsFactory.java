/*
 * Implements ExtractorProvider by forwarding the option setters and createExtractors to static
 * helpers in ExtractorUtils2, passing this instance along, while createTsExtractors calls a
 * library factory method directly.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class TsExtractorsFactory implements ExtractorProvider {
    @Override // com.huawei.fastapp.ExtractorProvider
    public ExtractorProvider setSubtitleParserFactory(SubtitleDecoder.SubtitleParserFactory option) {
        return ExtractorUtils2.withOption(this, option);
    }

    @Override // com.huawei.fastapp.ExtractorProvider
    public ExtractorProvider setConstantBitrateSeekingEnabled(boolean seekingEnabled) {
        return ExtractorUtils2.withIgnoredFlag(this, seekingEnabled);
    }

    @Override // com.huawei.fastapp.ExtractorProvider
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorUtils2.createExtractors(this, uri, map);
    }

    @Override // com.huawei.fastapp.ExtractorProvider
    public final Extractor[] createTsExtractors() {
        return androidx.media3.extractor.ts.s.c();
    }
}
