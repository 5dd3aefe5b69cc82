/*
 * Filters the extractor lists built by a wrapped DefaultExtractorsFactory, so that media3's HEIF,
 * JPEG, PNG, WebP, BMP and AVIF extractors are never offered for playback. Both createExtractors
 * variants pass the delegate's array through removeExcludedExtractors. That method unwraps each
 * extractor to its innermost implementation before checking its class, but keeps the original
 * wrapper instance in the result. The configuration setters forward to the delegate and return
 * this, so chained calls keep going through the filtering wrapper.
 */
package com.huawei.ascf.common.widget.video.extractor;

import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ExtractorsFactory;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.jpeg.JpegExtractor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import androidx.media3.extractor.avif.AvifExtractor;
import androidx.media3.extractor.bmp.BmpExtractor;
import androidx.media3.extractor.heif.HeifExtractor;
import androidx.media3.extractor.png.PngExtractor;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.webp.WebpExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extractors factory that drops the excluded extractors from the delegate's result.
 */
@OptIn(markerClass = UnstableApi.class)
public class AscfExtractorsFactory implements ExtractorsFactory {
    /**
     * Matched by exact class equality in contains, so a subclass of a listed extractor is not
     * excluded.
     */
    private static final List<Class<? extends Extractor>> excludedExtractors;

    static {
        excludedExtractors = new ArrayList<>(6);
        excludedExtractors.add(HeifExtractor.class);
        excludedExtractors.add(JpegExtractor.class);
        excludedExtractors.add(PngExtractor.class);
        excludedExtractors.add(WebpExtractor.class);
        excludedExtractors.add(BmpExtractor.class);
        excludedExtractors.add(AvifExtractor.class);
    }

    /**
     * Keeps the delegate's order and drops any entry whose innermost implementation class is
     * listed. The wrapper, not the unwrapped extractor, is added, and an empty input gives an
     * empty array.
     */
    private static Extractor[] removeExcludedExtractors(@NonNull Extractor[] rawExtractors) {
        List<Extractor> extractors = new ArrayList<>();
        Extractor unwrappedClass;
        for (Extractor extractor : rawExtractors) {
            unwrappedClass = unwrapExtractor(extractor);
            if (!excludedExtractors.contains(unwrappedClass.getClass())) {
                extractors.add(extractor);
            }
        }
        return extractors.toArray(new Extractor[0]);
    }

    /**
     * Every extractor creation and every setting goes to this one instance, so settings made
     * through the wrapper affect the extractors it later filters.
     */
    private final ExtractorsFactory delegate;

    public AscfExtractorsFactory() {
        delegate = new DefaultExtractorsFactory();
    }

    /**
     * Returns the extractors without the excluded ones.
     *
     * @return the extractors.
     */
    @Override
    @NonNull
    public Extractor[] createExtractors() {
        return removeExcludedExtractors(delegate.createExtractors());
    }

    /**
     * Returns this rather than the delegate's return value, so a chained createExtractors call
     * still goes through the filter.
     */
    @Override
    @Deprecated
    @NonNull
    @CanIgnoreReturnValue
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
        delegate.experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled);
        return this;
    }

    /**
     * Same forwarding as above: the subtitle parser factory is set on the delegate and this
     * wrapper is returned.
     */
    @Override
    @NonNull
    public ExtractorsFactory setSubtitleParserFactory(@NonNull SubtitleParser.Factory subtitleParserFactory) {
        delegate.setSubtitleParserFactory(subtitleParserFactory);
        return this;
    }

    /**
     * Returns the extractors without the excluded ones.
     *
     * @return the extractors.
     */
    @Override
    @NonNull
    public Extractor[] createExtractors(@NonNull Uri uri, @NonNull Map<String, List<String>> responseHeaders) {
        // The URI and header aware variant keeps whatever order the delegate picks and applies the
        // same exclusions.
        return removeExcludedExtractors(delegate.createExtractors(uri, responseHeaders));
    }

    // Follows wrapping extractors down to the underlying implementation.
    @NonNull
    private static Extractor unwrapExtractor(@NonNull Extractor extractor) {
        // Recursion stops when an extractor reports itself as its underlying implementation. For
        // example, wrapper W around JpegExtractor J returns J, J returns J, so J's class is the
        // one checked.
        Extractor unwrappedExtractor = extractor.getUnderlyingImplementation();
        if (extractor != unwrappedExtractor) {
            return unwrapExtractor(unwrappedExtractor);
        } else {
            return extractor;
        }
    }

}
