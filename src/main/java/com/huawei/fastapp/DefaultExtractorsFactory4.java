/*
 * Chooses an extractor for a media segment by sniffing its bytes. createMediaSource builds an
 * ordered list of file types: first the types inferred from the format's MIME type, from the
 * response headers and from the URI, then the rest of SUPPORTED_FORMATS. addIfSupported drops
 * unsupported types and duplicates from that list. Each candidate is built by createExtractor and
 * sniffed, and the input's peek position is reset after every try, so each sniff starts at the
 * same bytes. The first extractor that accepts the data is wrapped and returned; otherwise the
 * fallback is the first extractor that was hinted or is TS. Both fields are read only on the TS
 * branch of createExtractor.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.common.FileTypes;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.hls.HlsTrackMetadataEntry;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.extractor.ts.TsExtractor;

import com.google.common.primitives.Ints;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Creates an extractor for a media segment. The formats hinted by the format, the response headers
 * and the URI are sniffed first, then the remaining supported formats.
 */
@UnstableApi
public final class DefaultExtractorsFactory4 implements SegmentExtractorFactory {

    /**
     * Flags passed to the TS payload reader factory.
     */
    public final int flags;
    /** Whether TS extractors get a CEA-608 caption format when no caption formats are given. */
    public final boolean constantBitrateSeeking;

    // Supported formats, in sniffing order.
    public static final int[] SUPPORTED_FORMATS =
            new int[] {
                    FileTypes.MP4,
                    FileTypes.WEBVTT,
                    FileTypes.TS,
                    FileTypes.ADTS,
                    FileTypes.AC3,
                    FileTypes.AC4,
                    FileTypes.MP3
            };

    /**
     * Creates a factory with the given settings.
     *
     * @param flags                  TS payload reader flags
     * @param constantBitrateSeeking whether to add a CEA-608 caption format when none are given
     */
    public DefaultExtractorsFactory4(
            int flags, boolean constantBitrateSeeking) {
        this.flags = flags;
        this.constantBitrateSeeking = constantBitrateSeeking;
    }

    /** Creates a factory without flags that adds a CEA-608 caption format. */
    public DefaultExtractorsFactory4() {
        // With these defaults the flags are 0 and TS extractors are built with hlsContext true, so
        // they get a CEA-608 caption format when no caption formats are given.
        this(
                /* flags= */ 0,
                /* constantBitrateSeeking= */ true);
    }

    public static void addIfSupported(
            int format, List<Integer> selectedFormats) {
        // Ints.indexOf returns -1 for a type outside SUPPORTED_FORMATS, such as a hint that could
        // not be inferred, so that type is skipped. The contains check keeps each type at its
        // first position, so a hinted type is not tried a second time later.
        if (Ints.indexOf(SUPPORTED_FORMATS, format) != -1
                && !selectedFormats.contains(format)) {
            selectedFormats.add(format);
        }
    }

    public static FragmentedMp4Extractor createFragmentedMp4Extractor(
            MediaTimestampAdjuster timestampAdjuster,
            Format format,
            @Nullable List<Format> closedCaptionFormats) {
        // Flag value 4 is set only when hasHlsMetadata finds a non-empty variant list; otherwise
        // no flags are passed.
        int flags = hasHlsMetadata(format) ? 4 : 0;
        return new FragmentedMp4Extractor(
                flags,
                timestampAdjuster,
                /* sideloadedTrack= */ null,
                closedCaptionFormats != null ? closedCaptionFormats : Collections.emptyList());
    }

    public static TsExtractor createTsExtractor(
            int extractorFlags,
            boolean hlsContext,
            Format format,
            @Nullable List<Format> muxedCaptionFormats,
            MediaTimestampAdjuster timestampAdjuster) {
        // Bit 0x10 is always added to the caller's flags. Bit 0x20 is added only when caption
        // formats are given.
        extractorFlags |= 0x10;
        if (muxedCaptionFormats != null) {
            // Caption formats are given.
            extractorFlags |= 0x20;
        } else if (hlsContext) {
            // No caption formats are given: add a CEA-608 caption format.
            muxedCaptionFormats =
                    Collections.singletonList(
                            new Format.Builder().setSampleMimeType("application/cea-608").build());
        } else {
            muxedCaptionFormats = Collections.emptyList();
        }
        @Nullable String codecs = format.codecs;
        // A null or empty codecs string adds neither bit below. Otherwise bit 2 or bit 4 is set
        // whenever MimeTypeUtil.equalsMimeType reports no match for the AAC or the H.264 type.
        if (!TextUtils.isEmpty(codecs)) {
            // Ignore AAC and H.264 streams that the codecs attribute does not list.
            if (!MimeTypeUtil.equalsMimeType(codecs, "audio/mp4a-latm")) {
                extractorFlags |= 2;
            }
            if (!MimeTypeUtil.equalsMimeType(codecs, "video/avc")) {
                extractorFlags |= 4;
            }
        }
        return new TsExtractor(
                TsExtractor.MODE_HLS,
                timestampAdjuster,
                new DefaultTsPayloadReaderFactory(extractorFlags, muxedCaptionFormats));
    }

    public static boolean hasHlsMetadata(Format format) {
        Metadata metadata = format.metadata;
        if (metadata == null) {
            return false;
        }
        // Only the first HlsTrackMetadataEntry is checked; the method returns at it and later
        // entries are never looked at.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof HlsTrackMetadataEntry) {
                HlsTrackMetadataEntry hlsMetadataEntry = (HlsTrackMetadataEntry) entry;
                return !hlsMetadataEntry.variantInfos.isEmpty();
            }
        }
        return false;
    }

    public static boolean sniffExtractor(Extractor extractor, MediaExtractorInput input)
            throws IOException {
        try {
            // An EOFException counts as no match, because the input ran out before the extractor
            // could decide. Any other IOException propagates to createMediaSource.
            return extractor.f(input);
        } catch (EOFException e) {
            return false;
        } finally {
            // This runs on match, on no match and on exceptions, so the next candidate peeks from
            // the same start.
            input.resetPeekPosition();
        }
    }

    @Override
    public ExtractorWrapper2 createMediaSource(
            Uri uri,
            Format mediaItem,
            @Nullable List<Format> captionStreams,
            MediaTimestampAdjuster adTimestampAdjuster,
            Map<String, List<String>> responseHeaders,
            MediaExtractorInput input,
            PlayerId dataSourceFactory)
            throws IOException {
        // Each hint may be a type that addIfSupported rejects, and is then simply left out.
        int formatFromConfiguredFormat = FileTypes.inferFileTypeFromMimeType(mediaItem.sampleMimeType);
        int formatFromMetadata = FileTypes.inferFileTypeFromResponseHeaders(responseHeaders);
        int formatFromUri = FileTypes.inferFileTypeFromUri(uri);

        // Worked example: if only the URI gives TS, the list is TS, MP4, WEBVTT, ADTS, AC3, AC4,
        // MP3. TS is skipped when the loop reaches it because it is already in the list.
        List<Integer> selectedFormats = new ArrayList<>(SUPPORTED_FORMATS.length);
        addIfSupported(formatFromConfiguredFormat, selectedFormats);
        addIfSupported(formatFromMetadata, selectedFormats);
        addIfSupported(formatFromUri, selectedFormats);
        for (int format : SUPPORTED_FORMATS) {
            addIfSupported(format, selectedFormats);
        }
        // The peek position is reset so the first sniff starts from the read position, not from
        // any earlier peek.
        input.resetPeekPosition();
        Extractor selectedExtractor = null;
        // Sniff each format; the first hinted one (or TS) is the fallback.
        for (int i = 0; i < selectedFormats.size(); i++) {
            int format = selectedFormats.get(i);
            // The null check cannot fail, because every listed type is one of the seven
            // SUPPORTED_FORMATS and createExtractor has a case for each.
            Extractor extractor = AssertUtils.checkNotNull(
                    createExtractor(format, mediaItem, captionStreams, adTimestampAdjuster));
            if (sniffExtractor(extractor, input)) {
                return new ExtractorWrapper2(extractor, mediaItem, adTimestampAdjuster);
            }
            // Only the first qualifying extractor is kept. Because TS is always in the list, a
            // fallback exists whenever the loop ends without a match.
            if (selectedExtractor == null
                    && (format == formatFromConfiguredFormat
                    || format == formatFromMetadata
                    || format == formatFromUri
                    || format == FileTypes.TS)) {
                selectedExtractor = extractor;
            }
        }
        // This is reached only when no candidate sniffed successfully.
        return new ExtractorWrapper2(AssertUtils.checkNotNull(selectedExtractor), mediaItem, adTimestampAdjuster);
    }

    @SuppressLint("SwitchIntDef") // Annotation only lists known static types.
    @Nullable
    public final Extractor createExtractor(
            int format,
            Format mediaItem,
            @Nullable List<Format> closedCaptionFormats,
            MediaTimestampAdjuster adTimestampAdjuster
    ) {
        switch (format) {
            case FileTypes.WEBVTT:
                return new WebvttSegmentExtractor(mediaItem.language, adTimestampAdjuster);
            case FileTypes.ADTS:
                return new AdtsExtractor();
            case FileTypes.AC3:
                return new Ac3Extractor();
            case FileTypes.AC4:
                return new Ac4Extractor();
            case FileTypes.MP4:
                return createFragmentedMp4Extractor(
                        adTimestampAdjuster, mediaItem, closedCaptionFormats);
            case FileTypes.MP3:
                return new Mp3Extractor(0, 0);
            case FileTypes.TS:
                // The constantBitrateSeeking field is passed as hlsContext. This decides whether a
                // CEA-608 caption format is added when no caption formats are given.
                return createTsExtractor(flags, /* hlsContext= */ constantBitrateSeeking, mediaItem, closedCaptionFormats, adTimestampAdjuster);
            default:
                return null;
        }
    }
}
