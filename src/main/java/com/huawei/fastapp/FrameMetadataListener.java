package com.huawei.fastapp;

import android.media.MediaFormat;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;

/**
 * A listener for output frame metadata.
 *
 */
@UnstableApi
public interface FrameMetadataListener {
  /**
   * Called with the metadata of a frame.
   *
   * @param presentationTimeUs The presentation time of the frame, in microseconds.
   * @param releaseTimeNs The release time of the frame, in nanoseconds.
   * @param format The format associated with the frame.
   * @param mediaFormat The framework media format associated with the frame, may be {@code null}.
   */
  void onFrameMetadata(
      long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat);
}
