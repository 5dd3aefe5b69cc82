/*
 * Static handlers for the four ads-loader events: load started, load completed, a load error with
 * the DataSpec it concerns, and a playback-state update.
 */
package com.huawei.fastapp;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

/**
 * No-op handlers for ads loader listener events.
 */
public final class AdsEventHandlers {
  public static void onAdsLoadStarted(AdsLoader.EventListener eventListener) {}

  public static void onAdsLoadCompleted(AdsLoader.EventListener eventListener) {}

  /**
   * The exception and DataSpec are received, but nothing reads them or passes them on to the
   * listener.
   */
  public static void onAdLoadError(
      AdsLoader.EventListener eventListener,
      AdsMediaSource.AdLoadException adLoadException,
      DataSpec dataSpec) {}

  public static void onAdPlaybackStateUpdated(
      AdsLoader.EventListener eventListener,
      AdPlaybackState adPlaybackState) {}
}
