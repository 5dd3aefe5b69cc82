/*
 * Groups static media-source event hooks whose bodies are all empty, so each call returns at once
 * without touching its arguments or any state.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class MediaSourceEventHandlers {
  /**
   * Format changes and upstream discards take no load info, while the load-lifecycle hooks below
   * each take both a LoadEventInfo and a SampleHolder.
   */
  public static void onDownstreamFormatChanged(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      @Nullable androidx.media3.exoplayer.source.m.b mediaPeriodId,
      SampleHolder mediaLoadData) {}

  public static void onLoadStarted(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      @Nullable androidx.media3.exoplayer.source.m.b mediaPeriodId,
      LoadEventInfo loadEventInfo,
      SampleHolder mediaLoadData) {}

  public static void onLoadCompleted(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      @Nullable androidx.media3.exoplayer.source.m.b mediaPeriodId,
      LoadEventInfo loadEventInfo,
      SampleHolder mediaLoadData) {}

  /**
   * The error hook alone also receives the IOException and whether the load was cancelled.
   */
  public static void onLoadError(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      @Nullable androidx.media3.exoplayer.source.m.b mediaPeriodId,
      LoadEventInfo loadEventInfo,
      SampleHolder mediaLoadData,
      IOException error,
      boolean wasCanceled) {}

  public static void onLoadCanceled(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      @Nullable androidx.media3.exoplayer.source.m.b mediaPeriodId,
      LoadEventInfo loadEventInfo,
      SampleHolder mediaLoadData) {}

  public static void onUpstreamDiscarded(
      androidx.media3.exoplayer.source.n listener,
      int windowIndex,
      androidx.media3.exoplayer.source.m.b mediaPeriodId,
      SampleHolder mediaLoadData) {}
}
