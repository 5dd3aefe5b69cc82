/*
 * Supplies arrays of media extractors, either with no input or for a URI plus a map of string
 * lists, with a DEFAULT instance shared by callers.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;

import java.util.List;
import java.util.Map;

@UnstableApi
public interface MediaExtractorsFactory {
    
    Extractor[] createExtractors(Uri uri, Map<String, List<String>> map);

    MediaExtractorsFactory DEFAULT = new DefaultMediaExtractorsFactory();

    Extractor[] createExtractors();
}
