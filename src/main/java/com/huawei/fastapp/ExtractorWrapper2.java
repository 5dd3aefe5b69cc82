/*
 * Adapts a media3 Extractor to the MediaChunkSource interface. It forwards sniff, init and seek to
 * the wrapped extractor and sorts it into groups by its concrete class. The format and timestamp
 * adjuster are kept only so that recreate can build a fresh wrapper around a new extractor of the
 * same kind. recreate refuses TS and fragmented MP4 extractors and throws for any class it does
 * not list.
 */
package com.huawei.fastapp;

import androidx.annotation.VisibleForTesting;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.TsExtractor;

import java.io.IOException;

/**
 * Wraps an {@link Extractor} as a {@link MediaChunkSource}.
 */
@UnstableApi
public final class ExtractorWrapper2 implements MediaChunkSource {
  /**
   * One position holder is shared by every wrapper. sniff passes it to read but never reads it
   * back, so any seek position the extractor writes there is discarded.
   */
  public static final PositionHolder DEFAULT = new PositionHolder();

  /** The wrapped {@link Extractor}. */
  @VisibleForTesting public final Extractor extractor;

  public final androidx.media3.common.g format;
  public final TimestampAdjuster timestampAdjuster;

  /**
   * Creates a new extractor wrapper.
   *
   * @param extractor The extractor to wrap.
   * @param format A format that may be used by the extractor.
   * @param timestampAdjuster The timestamp adjuster.
   */
  public ExtractorWrapper2(
      Extractor extractor, androidx.media3.common.g format, TimestampAdjuster timestampAdjuster) {
    this.extractor = extractor;
    this.format = format;
    this.timestampAdjuster = timestampAdjuster;
  }

  /**
   * Returns true only when a single read call returns 0. Any other return value, such as a seek
   * request or end of input, gives false.
   */
  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // 0 means the extractor can continue reading
    return extractor.read(input, DEFAULT) == 0;
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    extractor.init(extractorOutput);
  }

  @Override
  public void seek() {
    // Rewinds to the start of the stream, at byte position 0 and time 0.
    extractor.seek(/* position= */ 0, /* timeUs= */ 0);
  }

  @Override
  public boolean usesTsOrFragmentedMp4() {
    return extractor instanceof TsExtractor || extractor instanceof FragmentedMp4Extractor;
  }

  @Override
  public boolean usesAdtsOrMp3() {
    return extractor instanceof AdtsExtractor
        || extractor instanceof androidx.media3.extractor.ts.a_2
        || extractor instanceof androidx.media3.extractor.ts.c
        || extractor instanceof Mp3Extractor;
  }

  @Override
  public MediaChunkSource recreate() {
    // Recreation only works for the extractor types handled below, and this check rejects TS and
    // fragmented MP4 up front.
    Assertions2.checkState(!usesTsOrFragmentedMp4());

    Extractor recreatedExtractor;
    // Each branch builds a new, unread instance of the same class. Only TimestampedExtractor needs
    // constructor arguments, which come from the stored format and timestampAdjuster.
    if (extractor instanceof TimestampedExtractor) {
      recreatedExtractor = new TimestampedExtractor(format.d, timestampAdjuster);
    } else if (extractor instanceof AdtsExtractor) {
      recreatedExtractor = new AdtsExtractor();
    } else if (extractor instanceof androidx.media3.extractor.ts.a_2) {
      recreatedExtractor = new androidx.media3.extractor.ts.a_2();
    } else if (extractor instanceof androidx.media3.extractor.ts.c) {
      recreatedExtractor = new androidx.media3.extractor.ts.c();
    } else if (extractor instanceof Mp3Extractor) {
      recreatedExtractor = new Mp3Extractor();
    } else {
      throw new IllegalStateException(
          "Unexpected extractor type for recreation: "
              + extractor.getClass().getSimpleName());
    }
    // The new wrapper gets the same format and timestampAdjuster references that this wrapper
    // holds.
    return new ExtractorWrapper2(recreatedExtractor, format, timestampAdjuster);
  }
}
