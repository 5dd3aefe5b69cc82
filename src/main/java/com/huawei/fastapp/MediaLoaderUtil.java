/*
 * Builds DataSpecs for DASH ranged URIs and runs extractors over a representation's initialization
 * and index data to learn its chunk index or sample format. Every request goes through
 * buildDataSpec, whose cache key comes from the representation or, failing that, from the resolved
 * segment URI. loadTrack decides which byte ranges to fetch and hands each one to loadSegment,
 * which loads an ExtractorChunk into an Extractor2. extractFormatDataAt and probeFormatAt create
 * that extractor, load into it, release it, and then read back the seek map or the first sample
 * format. resolveMediaFormat picks a video representation, otherwise an audio one, from a manifest
 * period and probes it.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for media loader.
 */
@UnstableApi
public final class MediaLoaderUtil {
    public static DataSpec buildDataSpec(Representation representation,
                                          String baseUrl,
                                          RangedUri rangedUri,
                                          int flags,
                                          Map<String, String> httpRequestHeaders) {
        // The builder receives, in order: the ranged URI resolved against baseUrl, its start, its
        // length, the cache key from resolveCacheKey, the flags and the headers.
        return new DataSpec.Builder().j(rangedUri.resolveUri(baseUrl))
            .i(rangedUri.start)
            .h(rangedUri.length)
            .g(resolveCacheKey(representation, rangedUri))
            .c(flags)
            .f(httpRequestHeaders)
            .a();
    }

    @Deprecated
    public static DataSpec createDataSpec(Representation representation, RangedUri rangedUri, int flags) {
        // Uses the first base URL and no headers. List.get(0) throws if the representation has no
        // base URLs.
        return buildDataSpec(representation, representation.baseUrls.get(0).url, rangedUri, flags, ImmutableMap.of());
    }

    @Deprecated
    public static DataSpec createDataSpecForUrl(Representation representation,
                                                String baseUrl,
                                                RangedUri rangedUri,
                                                int flags) {
        return buildDataSpec(representation, baseUrl, rangedUri, flags, ImmutableMap.of());
    }

    @Nullable
    public static Representation getFirstFormat(ManifestPeriod period, int trackType) {
        int adaptationSetIndex = period.findAdaptationSetIndex(trackType);
        // -1 means the period has no adaptation set for this track type.
        if (adaptationSetIndex == -1) {
            return null;
        }
        List<Representation> representations = period.adaptationSets.get(adaptationSetIndex).representations;
        // An adaptation set with no representations also yields null.
        return !representations.isEmpty() ? representations.get(0) : null;
    }

    @Nullable
    public static ChunkIndex extractFormatData(androidx.media3.datasource.a_2 dataSource, int extractTrackType,
        Representation format) throws IOException {
        return extractFormatDataAt(dataSource, extractTrackType, format, 0);
    }

    @Nullable
    public static ChunkIndex extractFormatDataAt(androidx.media3.datasource.a_2 dataSource, int extractTrackType,
        Representation format,int mediaIndex) throws IOException {
        // Without an initialization URI nothing is loaded and there is no index to report.
        if (format.getInitializationUri() == null) {
            return null;
        }

        Extractor2 extractorWrapper = createExtractorHolder(extractTrackType, format.format);
        try {
            loadTrack(extractorWrapper, dataSource, format, mediaIndex, true);
        } finally {
            // The extractor is released even when loading throws. The seek map is read only after
            // release.
            extractorWrapper.release();
        }
        return extractorWrapper.getSeekMap();
    }

    /**
     * download one segment data
     *
     * @param dataSource data source
     * @param dashFormat Representation
     * @param mediaIndex media segment index
     * @param extractorWrapper Extractor2
     * @param rangedUri RangedUri
     * @throws IOException If an error occurs
     */
    public static void loadSegment(androidx.media3.datasource.a_2 dataSource,
                                    Representation dashFormat,
                                    int mediaIndex,
                                    Extractor2 extractorWrapper,
                                    RangedUri rangedUri) throws IOException {
        // mediaIndex selects the base URL entry used to resolve the ranged URI, so it must be a
        // valid index into baseUrls.
        DataSpec dataSpec =
            buildDataSpec(
                dashFormat, dashFormat.baseUrls.get(mediaIndex).url, rangedUri, /* flags= */ 0, ImmutableMap.of());
        new ExtractorChunk(dataSource, dataSpec, dashFormat.format, 0, null, extractorWrapper)
            .load();
    }

    public static void loadTrack(Extractor2 extractorWrapper,
                                   androidx.media3.datasource.a_2 dataSource,
                                   Representation format,
                                   int segmentIndex,
                                   boolean compatIndexRangeDownload) throws IOException {
        // Callers check for a null initialization URI first; checkNotNull throws if it is still
        // absent here.
        RangedUri initializationUri = Assertions2.checkNotNull(format.getInitializationUri());
        RangedUri rangedUi = initializationUri;
        // In index-range mode, a representation with no index URI returns without loading
        // anything, not even the initialization data.
        if (compatIndexRangeDownload) {
            RangedUri indexUri = format.getIndexUri();
            if (indexUri == null) {
                return;
            }

            RangedUri mergedUri = initializationUri.attemptMerge(
                indexUri, format.baseUrls.get(segmentIndex).url);
            // When the two ranges cannot be merged, the initialization range is loaded first and
            // then the index range, making two requests; otherwise the merged range is loaded
            // once.
            if (mergedUri == null) {
                loadSegment(dataSource, format, segmentIndex, extractorWrapper, initializationUri);
                rangedUi = indexUri;
            } else {
                rangedUi = mergedUri;
            }
        }

        loadSegment(dataSource, format, segmentIndex, extractorWrapper, rangedUi);
    }

    public static void loadFirstTrack(Extractor2 extractorWrapper,
                                       androidx.media3.datasource.a_2 dataSource,
                                      Representation format,
                                      boolean compatIndexRangeDownload) throws IOException {
        // Always uses base URL index 0.
        loadTrack(extractorWrapper, dataSource, format, 0, compatIndexRangeDownload);
    }

    public static MediaManifest loadPlaylist(androidx.media3.datasource.a_2 dataSource, Uri manifestUri)
        throws IOException {
        // Parses the manifest at manifestUri with DashManifestParser through the given data
        // source.
        return androidx.media3.exoplayer.upstream.c.g(dataSource, new DashManifestParser(), manifestUri, 4);
    }

    @Nullable
    public static androidx.media3.common.g probeFormat(androidx.media3.datasource.a_2 dataSource, int probeTrackType,
        Representation dashFormat) throws IOException {
        // Probes using base URL index 0.
        return probeFormatAt(dataSource, probeTrackType, dashFormat, 0);
    }

    @Nullable
    public static androidx.media3.common.g probeFormatAt(androidx.media3.datasource.a_2 dataSource,
                                                          int probeTrackType,
                                                          Representation format,
                                                          int mediaIndex) throws IOException {
        if (format.getInitializationUri() == null) {
            return null;
        }

        Extractor2 extractorWrapper = createExtractorHolder(probeTrackType, format.format);
        try {
            // Passing false loads only the initialization range, which is enough to obtain sample
            // formats.
            loadTrack(extractorWrapper, dataSource, format, mediaIndex, false);
        } finally {
            extractorWrapper.release();
        }
        // Returns the first sample format. checkStateNotNull throws if the extractor produced no
        // formats.
        return Assertions2.checkStateNotNull(extractorWrapper.getSampleFormats())[0];
    }

    public static Extractor2 createExtractorHolder(int extractTrackType, androidx.media3.common.g requestedFormat) {
        Extractor extractor;
        String mimeType = requestedFormat.m;
        // WebM video or audio MIME types get a Matroska extractor. Any other type, or a null type,
        // gets the fragmented MP4 extractor.
        if (mimeType != null && (mimeType.startsWith("video/webm") || mimeType.startsWith("audio/webm"))) {
            extractor = new MatroskaExtractor();
        } else {
            extractor = new FragmentedMp4Extractor();
        }
        return new ExtractorWrapper(extractor, extractTrackType, requestedFormat);
    }

    public static String resolveCacheKey(Representation format, RangedUri segmentUri) {
        String cacheKey = format.getCacheKey();
        if (cacheKey == null) {
            // Without an explicit cache key, the key is the segment URI resolved against the first
            // base URL, so each distinct range URI gets its own key.
            cacheKey = segmentUri.resolveUri(format.baseUrls.get(0).url).toString();
        }
        return cacheKey;
    }

    @Nullable
    public static androidx.media3.common.g resolveMediaFormat(androidx.media3.datasource.a_2 dataSource,
        ManifestPeriod mediaPeriod) throws IOException {
        // track type 2 is video, 1 is audio
        int extractTrackType = 2;
        // Video is tried first; audio is used only when the period has no video representation.
        Representation dashFormat = getFirstFormat(mediaPeriod, 2);
        if (dashFormat == null) {
            extractTrackType = 1;
            dashFormat = getFirstFormat(mediaPeriod, 1);
            if (dashFormat == null) {
                return null;
            }
        }
        androidx.media3.common.g manifestFormat = dashFormat.format;
        androidx.media3.common.g sampleFormat = probeFormat(dataSource, extractTrackType, dashFormat);
        // When probing yields a format, the result is that format's k applied to the manifest
        // format; otherwise the manifest format is returned alone.
        return sampleFormat != null ? sampleFormat.k(manifestFormat) : manifestFormat;
    }
}
