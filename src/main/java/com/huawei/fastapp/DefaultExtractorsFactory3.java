/*
 * Supplies media3 extractor arrays. Per-URI creation delegates to ExtractorsFactory with this
 * factory, while the default set comes from a separate library call.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

/**
 * {@link MediaExtractorsFactory} implementation.
 */
public final class DefaultExtractorsFactory3 implements MediaExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return androidx.media3.extractor.ts.a_2.c();
    }
}
