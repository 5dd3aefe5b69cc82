package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;

import java.util.Map;

/**
 * Extractors factory that returns the extractors for parsing mp4.
 */
public final class Mp4ExtractorFactory implements MediaExtractorsFactory {

  /**
   * Returns the extractors provided by {@link Mp4Extractor}.
   */
  @Override
  public final Extractor[] createDefaultExtractors() {
    // Delegates entirely to Mp4Extractor; this factory adds no extractors of its own.
    return Mp4Extractor.k();
  }
}
