/*
 * Collects static player-event hooks whose bodies are all empty. Each takes the same first
 * parameter type followed by the event's values, and none keeps state, returns a value or touches
 * its arguments, so calling any of them has no effect.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.UnstableApi;

import java.util.List;

public final class PlayerEventDispatch {

  /**
   * The only hook here with no argument besides player.
   */
  public static void onRenderedFirstFrame(Player.d player) {}

  /**
   * Unlike onPositionDiscontinuityReason below, this hook receives two int flags rather than
   * position objects.
   */
  public static void onPositionDiscontinuity(
      Player.d player,
      int oldEventFlags,
      int newEventFlags) {}

  public static void onMediaItemTransition(
      Player.d player, androidx.media3.common.q mediaItem, int reason) {}

  public static void onTrackSelectionParametersChanged(
      Player.d player, TrackSelectionParameters parameters) {}

  public static void onStateChanged(Player.d player, androidx.media3.common.t state) {}

  public static void onValueChanged(Player.d player, androidx.media3.common.u value) {}

  public static void onPlaylistMetadataChanged(Player.d player, MediaMetadata mediaMetadata) {}

  public static void onAvailableCommandsChanged(
      Player.d player, Player.b commands) {}

  public static void onVolumeChanged(Player.d player, float volume) {}

  public static void onAudioAttributesChanged(Player.d player, androidx.media3.common.a_2 audioAttributes) {}

  @UnstableApi
  public static void onRepeatModeChanged(Player.d player, int repeatMode) {}

  public static void onCues(Player.d player, CueGroup cueGroup) {}

  /**
   * The list parameter is a raw type, so no element type is checked at compile time.
   */
  @Deprecated
  @UnstableApi
  public static void onCuesList(Player.d player, List cuesListList) {}

  public static void onDeviceInfoChanged(Player.d player, DeviceInfo deviceInfo) {}

  public static void onDeviceVolumeChanged(Player.d player, int volume, boolean muted) {}

  /**
   * Besides player it takes a full Player and a second event object.
   */
  public static void onEventsChanged(Player.d player, Player eventsPlayer, Player.c events) {}

  public static void onIsPlayingChanged(Player.d player, boolean isPlaying) {}

  public static void onSkipSilenceEnabledChanged(Player.d player, boolean skipSilenceEnabled) {}

  @Deprecated
  @UnstableApi
  public static void onSurfaceSizeChanged(Player.d player, boolean videoSizeChanged) {}

  public static void onIsLoadingChanged(Player.d player, boolean isLoading) {}

  public static void onFlagChanged(Player.d player, boolean flag) {}

  public static void onSeekBackIncrementChanged(Player.d player, long seekBackIncrementMs) {}

  public static void onSeekForwardIncrementChanged(Player.d player, long seekForwardIncrementMs) {}

  public static void onMediaItemTransitionReason(
      Player.d player, @Nullable androidx.media3.common.j mediaItem, int reason) {}

  public static void onMaxSeekToPreviousPositionChanged(
      Player.d player, long maxSeekToPreviousPositionMs) {}

  public static void onMediaMetadataChanged(Player.d player, MediaMetadata mediaMetadata) {}

  @UnstableApi
  public static void onMetadata(Player.d player, Metadata metadata) {}

  public static void onPlayWhenReadyChanged(
      Player.d player, boolean playWhenReady, int reason) {}

  public static void onPlaybackParametersChanged(
      Player.d player, androidx.media3.common.l playbackParameters) {}

  public static void onPlaybackStateChanged(Player.d player, int playbackState) {}

  public static void onPlaybackSuppressionReasonChanged(
      Player.d player, int playbackSuppressionReason) {}

  /**
   * Receives only the playback state, while onPlayWhenReadyChangedLegacy also receives
   * playWhenReady.
   */
  public static void onPlayerStateChanged(Player.d player, int playbackState) {}

  public static void onPlayerError(Player.d player, PlaybackException playbackError) {}

  /**
   * The error may be null by annotation, unlike the argument of onPlayerError.
   */
  public static void onPlayerErrorChanged(
      Player.d player, @Nullable PlaybackException error) {}

  @Deprecated
  @UnstableApi
  public static void onPlayWhenReadyChangedLegacy(
      Player.d player, boolean playWhenReady, int playbackState) {}

  @Deprecated
  @UnstableApi
  public static void onPositionDiscontinuityLegacy(Player.d player, int reason) {}

  /**
   * Of the position-discontinuity hooks, this one takes old and new position objects plus a
   * reason.
   */
  public static void onPositionDiscontinuityReason(
      Player.d player,
      Player.e oldPosition,
      Player.e newPosition,
      int reason) {}
}
