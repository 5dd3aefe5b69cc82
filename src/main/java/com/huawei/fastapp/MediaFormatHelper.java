/*
 * Pass-through helpers: each returns one of its arguments unchanged and ignores the rest (the
 * boolean, the parser factory or the builder), so a caller gets back the same format builder or
 * the same Format it passed in.
 */
package com.huawei.fastapp;

import androidx.media3.common.Format;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public final class MediaFormatHelper {

    @CanIgnoreReturnValue
    public static FormatExtractor.Factory toFormatBuilder7(FormatExtractor.Factory formatBuilder, boolean negativeDurationClippingFix) {
        return formatBuilder;
    }

    @CanIgnoreReturnValue
    public static FormatExtractor.Factory toFormatBuilderWithParserFactory(FormatExtractor.Factory formatBuilder, SubtitleDecoder.SubtitleParserFactory subtitleParserFactory) {
        return formatBuilder;
    }

    public static Format toFormat8(FormatExtractor.Factory formatBuilder, Format mux) {
        return mux;
    }
}
