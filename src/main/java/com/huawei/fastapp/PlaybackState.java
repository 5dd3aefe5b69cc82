package com.huawei.fastapp;

import android.os.SystemClock;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.media3.common.Metadata;
import androidx.media3.common.g;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.source.p;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * 表示播放器播放状态在特定时间的快照。
 * <ul>
 *   <li>快照可以通过{@code withXXX}方法复制，该方法返回修改后的副本。
 * </ul>
 */
public final class PlaybackState {

  /**
   * Used as both the playing and the loading period id in the initial state.
   */
  public static final p.b PLACEHOLDER_PERIOD_ID = new p.b(new Object());

  /** The current {@link g}. */
  public final g timeline;

  /**
   * The {@link p.b} of the currently playing
   * media period in the {@link #timeline}.
   */
  public final p.b periodId;

  /**
   * The requested content position at which {@link #periodId} should start playing, in
   * microseconds.
   */
  public final long requestedContentPositionUs;

  /**
   * The start position of the discontinuity, in microseconds.
   */
  public final long discontinuityStartPositionUs;

  /** The current playback state. */
  public final int playbackState;

  /** The current playback error, or null if this is not an error state. */
  @Nullable public final ExoPlaybackException playbackError;

  /** Whether the player is currently loading source data. */
  public final boolean isLoading;

  /** The currently available track groups. */
  public final TrackGroupList trackGroups;

  /** The result of the current track selection. */
  public final TrackSelectionResult trackSelectorResult;

  /**
   * Static (constant) media metadata for the current media items.
   */
  public final List<Metadata> staticMetadata;

  /** The {@link p.b} of the current loading media period. */
  public final p.b loadingMediaPeriodId;

  /** The current playback suppression reason. */
  public final int playbackSuppressionReason;

  /** The playback parameters. */
  public final SpeedParameters playbackParameters;

  /**
   * Whether the player is sleeping for offload.
   */
  public final boolean sleepingForOffload;

  /**
   * Together with playbackState and playbackSuppressionReason, this decides isPlaying(), which
   * switches getCurrentPositionUs between extrapolating and returning positionUs as stored.
   */
  public final boolean playWhenReady;

  public final int playWhenReadyChangeReason;

  // Mutable properties which are updated later.
  public volatile long bufferedPositionUs;
  public volatile long totalBufferedDurationUs;
  /**
   * positionUs and positionUpdateTimeMs form a pair: the current position is positionUs advanced
   * by the time since positionUpdateTimeMs. Both change after construction through
   * updatePositionUs, so each with-copy captures whatever they hold at the moment of copying.
   */
  public volatile long positionUs;
  /**
   * Measured on the SystemClock.elapsedRealtime() clock, in milliseconds; 0 in the initial state.
   */
  public volatile long positionUpdateTimeMs;

  /**
   * Creates a PlaybackState.
   *
   * @param timeline 当前的 {@link g}.
   * @param periodId 当前 {@link #timeline} 中
   *     播放的 {@link p.b}.
   * @param requestedContentPositionUs 请求从 {@code periodId} 开始播放内容的位置（以微秒为单位）。
   * @param discontinuityStartPositionUs 不连续的开始位置（以微秒为单位）。
   * @param playbackState 当前的播放状态。
   * @param playbackError 当前播放出错；如果当前不处于错误状态，则为 {@code null}。
   * @param isLoading 播放器是否正在加载源数据。
   * @param trackGroups 当前可用的曲目组。
   * @param trackSelectorResult 当前的曲目选择结果。
   * @param staticMetadata 当前媒体项目的静态（常量）媒体元数据。
   * @param loadingMediaPeriodId 当前加载媒体周期的 {@link p.b}。
   * @param playWhenReady 准备就绪时是否播放。
   * @param playWhenReadyChangeReason 最后一次更改 {@link #playWhenReady} 的原因。
   * @param playbackSuppressionReason 目前的播放抑制理由。
   * @param playbackParameters 播放参数。
   * @param bufferedPositionUs 缓冲位置（以微秒为单位）。
   * @param totalBufferedDurationUs 已缓冲的总持续时间（以微秒为单位）。
   * @param positionUs 当前位置（以微秒为单位）。
   * @param positionUpdateTimeMs 更新 {@code positionUs} 时的 {@link
   *     SystemClock#elapsedRealtime()}.
   * @param sleepingForOffload 是否处于 offload 休眠。
   */
  public PlaybackState(
      g timeline,
      p.b periodId,
      long requestedContentPositionUs,
      long discontinuityStartPositionUs,
      int playbackState,
      @Nullable ExoPlaybackException playbackError,
      boolean isLoading,
      TrackGroupList trackGroups,
      TrackSelectionResult trackSelectorResult,
      List<Metadata> staticMetadata,
      p.b loadingMediaPeriodId,
      boolean playWhenReady,
      int playWhenReadyChangeReason,
      int playbackSuppressionReason,
      SpeedParameters playbackParameters,
      long bufferedPositionUs,
      long totalBufferedDurationUs,
      long positionUs,
      long positionUpdateTimeMs,
      boolean sleepingForOffload) {
    // Arguments are stored as given, with no checks and no copies made here.
    this.timeline = timeline;
    this.periodId = periodId;
    this.requestedContentPositionUs = requestedContentPositionUs;
    this.discontinuityStartPositionUs = discontinuityStartPositionUs;
    this.playbackState = playbackState;
    this.playbackError = playbackError;
    this.isLoading = isLoading;
    this.trackGroups = trackGroups;
    this.trackSelectorResult = trackSelectorResult;
    this.staticMetadata = staticMetadata;
    this.loadingMediaPeriodId = loadingMediaPeriodId;
    this.playWhenReady = playWhenReady;
    this.playWhenReadyChangeReason = playWhenReadyChangeReason;
    this.playbackSuppressionReason = playbackSuppressionReason;
    this.playbackParameters = playbackParameters;
    this.bufferedPositionUs = bufferedPositionUs;
    this.totalBufferedDurationUs = totalBufferedDurationUs;
    this.positionUs = positionUs;
    this.positionUpdateTimeMs = positionUpdateTimeMs;
    this.sleepingForOffload = sleepingForOffload;
  }

  /**
   * Both period ids are the placeholder, and every position and time starts at 0. The track
   * selection result is supplied by the caller, and the other lists start empty.
   */
  public static PlaybackState createInitialState(TrackSelectionResult emptyTrackSelectorResult) {
    return new PlaybackState(
        g.a,
        PLACEHOLDER_PERIOD_ID,
        /* requestedContentPositionUs= */ -9223372036854775807L,
        /* discontinuityStartPositionUs= */ 0,
        /* playbackState= */ 1,
        /* playbackError= */ null,
        /* isLoading= */ false,
        TrackGroupList.EMPTY,
        emptyTrackSelectorResult,
        ImmutableList.of(),
        PLACEHOLDER_PERIOD_ID,
        /* playWhenReady= */ false,
        /* playWhenReadyChangeReason= */ 1,
        /* playbackSuppressionReason= */ 0,
        SpeedParameters.DEFAULT,
        /* bufferedPositionUs= */ 0,
        /* totalBufferedDurationUs= */ 0,
        /* positionUs= */ 0,
        /* positionUpdateTimeMs= */ 0,
        /* sleepingForOffload= */ false);
  }

  /** Get the placeholder {@link p.b period id}. */
  public static p.b getPlaceholderPeriodId() {
    return PLACEHOLDER_PERIOD_ID;
  }

  /**
   * Copies playback state with updated position.
   *
   * @return Copied playback state with updated position.
   */
  @CheckResult
  public PlaybackState withUpdatedPosition() {
    // Freezes the extrapolated position into positionUs and restarts the clock.
    // getCurrentPositionUs() is evaluated before elapsedRealtime(), since arguments are evaluated
    // left to right.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        getCurrentPositionUs(),
        SystemClock.elapsedRealtime(),
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new is loading value.
   *
   * @return Copied playback state with new is loading value.
   */
  @CheckResult
  public PlaybackState withIsLoading(boolean isLoading) {
    // Only isLoading changes; the position pair is copied as currently held.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new loading {@link p.b}.
   *
   * @return Copied playback state with the new loading {@link p.b}.
   */
  @CheckResult
  public PlaybackState withLoadingMediaPeriodId(p.b loadingMediaPeriodId) {
    // Only the loading period changes; periodId stays the same.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with new position.
   *
   * @return Copied playback state with new position.
   */
  @CheckResult
  public PlaybackState withNewPosition(
      p.b periodId,
      long positionUs,
      long requestedContentPositionUs,
      long discontinuityStartPositionUs,
      long totalBufferedDurationUs,
      TrackGroupList trackGroups,
      TrackSelectionResult trackSelectorResult,
      List<Metadata> staticMetadata) {
    // The timestamp is reset to now, so extrapolation restarts from the new positionUs.
    // totalBufferedDurationUs is replaced, but bufferedPositionUs is kept from this state.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        this.playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        SystemClock.elapsedRealtime(),
        sleepingForOffload);
  }

  /**
   * Copies playback state with new play when ready state.
   *
   * @return Copied playback state with new play when ready state.
   */
  @CheckResult
  public PlaybackState withPlayWhenReady(
      boolean playWhenReady, int playWhenReadyChangeReason, int playbackSuppressionReason) {
    // All three arguments feed isPlaying(); the position pair is copied unchanged, not refreshed.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        this.trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with new playback error.
   *
   * @return Copied playback state with new playback error.
   */
  @CheckResult
  public PlaybackState withPlaybackError(@Nullable ExoPlaybackException playbackError) {
    // playbackState is kept, so setting or clearing the error does not change the state value by
    // itself.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        this.playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new {@link SpeedParameters}.
   *
   * @return Copied playback state with the new {@link SpeedParameters}.
   */
  @CheckResult
  public PlaybackState withPlaybackParameters(SpeedParameters playbackParameters) {
    // The new speed scales the whole span since positionUpdateTimeMs, not only the time after this
    // call.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new playback state.
   *
   * @return Copied playback state with the new playback state.
   */
  @CheckResult
  public PlaybackState withPlaybackState(int playbackState) {
    // Moving to or from state 3 changes isPlaying() and so how getCurrentPositionUs behaves.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        this.trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new sleeping for offload state.
   *
   * @param sleepingForOffload The new sleeping for offload state.
   * @return Copied playback state with the new sleeping for offload state.
   */
  @CheckResult
  public PlaybackState withSleepingForOffload(boolean sleepingForOffload) {
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Copies playback state with the new timeline.
   *
   * @param timeline The new timeline.
   * @return Copied playback state with the new timeline.
   */
  @CheckResult
  public PlaybackState withTimeline(g timeline) {
    // Only the timeline is replaced; periodId and loadingMediaPeriodId are kept as they are.
    return new PlaybackState(
        timeline,
        periodId,
        requestedContentPositionUs,
        discontinuityStartPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        loadingMediaPeriodId,
        playWhenReady,
        playWhenReadyChangeReason,
        playbackSuppressionReason,
        playbackParameters,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs,
        positionUpdateTimeMs,
        sleepingForOffload);
  }

  /**
   * Returns the position the player should be considered at when the playback state is in this
   * state.
   */
  public long getCurrentPositionUs() {
    // When not playing, the stored position is returned with no dependence on elapsed time.
    if (!isPlaying()) {
      return positionUs;
    }

    long positionUpdateTimeMs;
    long positionUs;
    // Re-read until both values come from the same update.
    do {
      positionUpdateTimeMs = this.positionUpdateTimeMs;
      positionUs = this.positionUs;
    } while (positionUpdateTimeMs != this.positionUpdateTimeMs);
    // For example, 500 ms elapsed at speed 1.5 advances the position by 750 ms before it is
    // converted back to microseconds.
    long elapsedTimeMs = SystemClock.elapsedRealtime() - positionUpdateTimeMs;
    return MediaTimeUtil.msToUs(
        MediaTimeUtil.usToMs(positionUs) + (long) (elapsedTimeMs * playbackParameters.speed));
  }

  /**
   * Returns whether the state represents active playback, i.e. {@link #playbackState} is
   * ready (3) and {@link #playWhenReady} is true and {@link
   * #playbackSuppressionReason} is none (0).
   */
  public boolean isPlaying() {
    // Per the method comment, 3 is ready and 0 is no suppression.
    return playbackState == 3
        && playWhenReady
        && playbackSuppressionReason == 0;
  }

  /**
   * Updates the position and the time at which it was updated.
   */
  public void updatePositionUs(long positionUs) {
    // Position is written before the timestamp, matching the reader loop in getCurrentPositionUs.
    this.positionUs = positionUs;
    positionUpdateTimeMs = SystemClock.elapsedRealtime();
  }
}
