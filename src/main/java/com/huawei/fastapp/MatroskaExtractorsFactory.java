/*
 * Supplies Media3 extractors for Matroska content. The URI-aware call passes this factory to a
 * shared defaults helper.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mkv.MatroskaExtractor;

import java.util.Map;

public final class MatroskaExtractorsFactory implements MediaExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return MediaExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return MatroskaExtractor.c();
    }
}
