/*
 * Static hooks that mirror video renderer events, each taking a VideoRendererEventListener plus
 * the event's data. Every body is empty, so calling any of them has no effect and the listener is
 * never invoked.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

public final class AudioRendererEvents {

  /**
   * No method dereferences its arguments, so a null listener or other null argument causes no
   * error here.
   */
  public static void onDroppedFrames(VideoRendererEventListener eventListener, int droppedFrames, long elapsedMs) {}

  public static void onRenderedFirstFrame(VideoRendererEventListener eventListener, Object output, long renderTimeMs) {}

  public static void onCodecError(VideoRendererEventListener eventListener, Exception codecError) {}

  public static void onDecoderInitializedDetails(
          VideoRendererEventListener eventListener,
          String decoderName,
          long initializedTimestampMs,
          long initializationDurationMs) {}

  public static void onDecoderReleased(VideoRendererEventListener eventListener, String decoderName) {}

  public static void onDisabled(VideoRendererEventListener eventListener, DecoderCounters decoderCounters) {}

  public static void onEnabled(VideoRendererEventListener eventListener, DecoderCounters decoderCounters) {}

  public static void onFrameProcessingOffset(
          VideoRendererEventListener eventListener,
          long totalProcessingOffsetUs,
          int frameCount) {}

  /**
   * Marked deprecated. onInputFormatChangedWithReuse takes the same format plus a nullable
   * DecoderReuseEvaluation, and neither method does anything.
   */
  @Deprecated
  public static void onInputFormatChanged(VideoRendererEventListener eventListener, Format format) {}

  public static void onInputFormatChangedWithReuse(
          VideoRendererEventListener eventListener,
          Format format,
          @Nullable DecoderReuseEvaluation reuseEvaluation) {}

  public static void onVideoSizeChanged(VideoRendererEventListener eventListener, VideoSize videoSize) {}
}
