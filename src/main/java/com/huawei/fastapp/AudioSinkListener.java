/*
 * Static no-op callbacks for AudioSink events. Each method takes the sink plus one event argument
 * and returns without reading either, so they can be called in any order, any number of times,
 * with no effect.
 */
package com.huawei.fastapp;

import android.media.AudioDeviceInfo;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * No-op handlers of {@link AudioSink} events.
 */
public final class AudioSinkListener {

  public static void onSinkInitialized(AudioSink audioSink) {

  }

  public static void onSinkConfigured(
      AudioSink audioSink,
      @Nullable
      PlayerId activeOutputParams) {

  }

  /**
   * Callers must run on API 23 or later because AudioDeviceInfo was added in that platform
   * version.
   */
  @RequiresApi(23)
  public static void onAudioDeviceChanged(
      AudioSink audioSink, @Nullable AudioDeviceInfo audioDeviceInfo) {

  }

  public static void onPositionAdvancing(AudioSink audioSink,
      long timeMs) {

  }


}
