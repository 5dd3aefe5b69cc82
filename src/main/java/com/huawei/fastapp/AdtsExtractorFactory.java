/*
 * Supplies media extractors for ADTS streams: URI-based requests go to shared defaults with this
 * factory passed in, and the default set comes from AdtsExtractor's c().
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;

import java.util.Map;

public final class AdtsExtractorFactory implements MediaExtractorsFactory {

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return MediaExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return AdtsExtractor.c();
    }
}
