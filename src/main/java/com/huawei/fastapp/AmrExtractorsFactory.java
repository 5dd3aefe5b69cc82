/*
 * Builds media extractors for AMR: createExtractors hands this factory, the URI and the response
 * headers to ExtractorsFactoryDefaults, and createDefaultExtractors returns the array from
 * AmrExtractor.c().
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.amr.AmrExtractor;

import java.util.Map;

/**
 * 支持解析amr的工厂类
 *
 */
public final class AmrExtractorsFactory implements MediaExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorsFactoryDefaults.createExtractors(this,uri,responseHeaders);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return AmrExtractor.c();
    }
}
