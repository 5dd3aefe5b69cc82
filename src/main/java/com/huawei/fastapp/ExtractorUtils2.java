/*
 * Static helpers around an ExtractorProvider. Extractor creation is delegated straight to the
 * provider, and the option helpers return the provider they are given, so no state is kept between
 * calls.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.List;
import java.util.Map;

public final class ExtractorUtils2 {

  static {
        ExtractorProvider extractorProvider = ExtractorProvider.EMPTY;
    }

  /**
   * The result depends only on the provider; uri and responseHeaders are not read.
   */
  public static Extractor[] createExtractors(ExtractorProvider extractorProvider, Uri uri, Map<String, List<String>> responseHeaders) {
        return extractorProvider.createExtractors();
    }

  /**
   * Returns the same provider instance; the parser factory is not applied here.
   */
  public static ExtractorProvider withOption(ExtractorProvider provider, TextTrackParser.Factory subtitleParserFactory) {
        return provider;
    }

  @CanIgnoreReturnValue
    @Deprecated
  public static ExtractorProvider withIgnoredFlag(ExtractorProvider provider, boolean ignore) {
        return provider;
    }

  /**
   * Builds a new zero-length array on each call.
   */
  public static Extractor[] emptyExtractors() {
        return new Extractor[0];
    }
}
