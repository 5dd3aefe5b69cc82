/*
 * Static helpers that hand out media extractor arrays. One returns a new empty array. The other
 * returns the given factory's default extractors and ignores the URI and response headers.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class ExtractorProviders {

    /** Returns an empty {@link Extractor} array. */
    public static Extractor[] emptyExtractors() {
        return new Extractor[0];
    }

    public static Extractor[] createExtractors(
            MediaExtractorsFactory mediaExtractorsFactory,
            Uri uri,
            Map responseHeaders) {
        return mediaExtractorsFactory.createDefaultExtractors();
    }

    static {
        MediaExtractorsFactory factory = MediaExtractorsFactory.DEFAULT;
    }
}
