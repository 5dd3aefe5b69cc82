/*
 * Holds one snapshot of media player state: timeline, current and loading media period ids, start
 * and requested positions, playback state and error, track fields, play flags and playback
 * parameters. Most fields are final, and each copyWith method builds a new instance with one or a
 * few fields replaced and everything else carried over. The four volatile position fields can
 * instead be changed in place, through setPositionUs or direct writes. While the state counts as
 * playing, getEstimatedPositionUs extrapolates the current position from positionUs and
 * positionUpdateTimeMs.
 */
package com.huawei.fastapp;

import android.os.SystemClock;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.media3.common.Metadata;
import androidx.media3.exoplayer.ExoPlaybackException;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class PlaybackInfoState {
    /**
     * Built once around a fresh Object; createDummy uses it for both period ids and
     * getDummyMediaPeriodId returns it, so every caller shares this one instance.
     */
    public static final androidx.media3.exoplayer.source.m.b EMPTY_MEDIA_PERIOD_ID = new androidx.media3.exoplayer.source.m.b(new Object());

    public final androidx.media3.common.q timeline;

    public final androidx.media3.exoplayer.source.m.b mediaPeriodId;

    public final long startPositionUs;

    public final long requestedContentPositionUs;

    /**
     * isPlaying treats only the value 3 as playable; createDummy starts at 1.
     */
    public final int playbackState;

    @Nullable
    public final ExoPlaybackException playbackError;

    public final boolean isLoading;

    public final Metadata2 trackGroups;

    public final TrackSelectionResult trackSelectorResult;

    /**
     * Stored as the given list reference; createDummy passes an ImmutableList.
     */
    public final List<Metadata> staticMetadata;

    public final androidx.media3.exoplayer.source.m.b loadingMediaPeriodId;

    public final boolean playWhenReady;

    /**
     * Any value other than 0 makes isPlaying false.
     */
    public final int playbackSuppressionReason;

    public final androidx.media3.common.l playbackParameters;

    /**
     * Unlike the final fields, these can change after construction; volatile makes a write from
     * one thread visible to readers on others, which getEstimatedPositionUs relies on.
     */
    public volatile long bufferedPositionUs;
    public volatile long totalBufferedDurationUs;
    public volatile long positionUs;
    /**
     * SystemClock.elapsedRealtime() milliseconds at the last position write;
     * getEstimatedPositionUs measures elapsed time from it.
     */
    public volatile long positionUpdateTimeMs;

    public final boolean sleepingForOffload;

    /**
     * Stores every argument as given, with no checks and no copies.
     */
    public PlaybackInfoState(
            androidx.media3.common.q timeline,
            androidx.media3.exoplayer.source.m.b mediaPeriodId,
            long startPositionUs,
            long requestedContentPositionUs,
            int playbackState,
            @Nullable ExoPlaybackException playbackError,
            boolean isLoading,
            Metadata2 trackGroups,
            TrackSelectionResult trackSelectorResult,
            List<Metadata> staticMetadata,
            androidx.media3.exoplayer.source.m.b loadingMediaPeriodId,
            boolean playWhenReady,
            int playbackSuppressionReason,
            androidx.media3.common.l playbackParameters,
            long bufferedPositionUs,
            long totalBufferedDurationUs,
            long positionUs,
            long positionUpdateTimeMs,
            boolean sleepingForOffload) {
        this.timeline = timeline;
        this.mediaPeriodId = mediaPeriodId;
        this.startPositionUs = startPositionUs;
        this.requestedContentPositionUs = requestedContentPositionUs;
        this.playbackState = playbackState;
        this.playbackError = playbackError;
        this.isLoading = isLoading;
        this.trackGroups = trackGroups;
        this.trackSelectorResult = trackSelectorResult;
        this.staticMetadata = staticMetadata;
        this.loadingMediaPeriodId = loadingMediaPeriodId;
        this.playWhenReady = playWhenReady;
        this.playbackSuppressionReason = playbackSuppressionReason;
        this.playbackParameters = playbackParameters;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
        this.positionUs = positionUs;
        this.positionUpdateTimeMs = positionUpdateTimeMs;
        this.sleepingForOffload = sleepingForOffload;
    }


    /**
     * Only the track selector result comes from the caller; timeline, track groups and playback
     * parameters use fixed instances, and the state is not playing since playWhenReady is false.
     */
    public static PlaybackInfoState createDummy(TrackSelectionResult emptyTrackSelectorResult) {
        return new PlaybackInfoState(
                androidx.media3.common.q.a,
                EMPTY_MEDIA_PERIOD_ID,
                /* startPositionUs= */ -9223372036854775807L,
                /* requestedContentPositionUs= */ 0,
                /* playbackState= */ 1,
                /* playbackError= */ null,
                /* isLoading= */ false,
                Metadata2.f,
                emptyTrackSelectorResult,
                ImmutableList.of(),
                EMPTY_MEDIA_PERIOD_ID,
                /* playWhenReady= */ false,
                /* playbackSuppressionReason= */ 0,
                androidx.media3.common.l.e,
                /* bufferedPositionUs= */ 0,
                /* totalBufferedDurationUs= */ 0,
                /* positionUs= */ 0,
                /* positionUpdateTimeMs= */ 0,
                /* sleepingForOffload= */ false);
    }


    public static androidx.media3.exoplayer.source.m.b getDummyMediaPeriodId() {
        return EMPTY_MEDIA_PERIOD_ID;
    }


    /**
     * Freezes the extrapolated position into positionUs and stamps the current time, so estimates
     * on the copy continue from that point rather than from the older timestamp. When not playing,
     * positionUs is copied unchanged but the timestamp still moves to now.
     */
    @CheckResult
    public PlaybackInfoState copyWithUpdatedPosition() {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                getEstimatedPositionUs(),
                SystemClock.elapsedRealtime(),
                sleepingForOffload);
    }


    /**
     * Changes only isLoading; the volatile position fields are copied as they read at this call,
     * so later writes to this instance do not reach the copy.
     */
    @CheckResult
    public PlaybackInfoState copyWithIsLoading(boolean isLoading) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Replaces only loadingMediaPeriodId and leaves mediaPeriodId unchanged, so the two may
     * differ.
     */
    @CheckResult
    public PlaybackInfoState copyWithLoadingMediaPeriodId(
            androidx.media3.exoplayer.source.m.b loadingMediaPeriodId) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Replaces the period id, all three position arguments, totalBufferedDurationUs and the track
     * fields, and stamps now as the update time. loadingMediaPeriodId and bufferedPositionUs are
     * carried over unchanged.
     */
    @CheckResult
    public PlaybackInfoState copyWithNewPosition(
            androidx.media3.exoplayer.source.m.b mediaPeriodId,
            long positionUs,
            long startPositionUs,
            long requestedContentPositionUs,
            long totalBufferedDurationUs,
            Metadata2 trackGroups,
            TrackSelectionResult trackSelectorResult,
            List<Metadata> staticMetadata) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                SystemClock.elapsedRealtime(),
                sleepingForOffload);
    }


    /**
     * Both values are taken together because isPlaying depends on both; positionUpdateTimeMs is
     * not refreshed, so if the copy now counts as playing, its estimate measures from the old
     * timestamp.
     */
    @CheckResult
    public PlaybackInfoState copyWithPlayWhenReady(
            boolean playWhenReady, int playbackSuppressionReason) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Passing null gives a copy with no error; all other fields are kept.
     */
    @CheckResult
    public PlaybackInfoState copyWithPlaybackError(@Nullable ExoPlaybackException playbackError) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Only the parameters change; since positionUs and its timestamp are kept,
     * getEstimatedPositionUs on the copy applies the new playbackParameters.a to all time since
     * the last position update.
     */
    @CheckResult
    public PlaybackInfoState copyWithPlaybackParameters(
            androidx.media3.common.l playbackParameters) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Replaces playbackState alone; a change to or from 3 flips isPlaying, and with it whether the
     * position is extrapolated.
     */
    @CheckResult
    public PlaybackInfoState copyWithPlaybackState(int playbackState) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }

    /**
     * Replaces only sleepingForOffload, which nothing else in this class reads.
     */
    @CheckResult
    public PlaybackInfoState copyWithSleepingForOffload(boolean sleepingForOffload) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    /**
     * Replaces the timeline but keeps both period ids and all positions as they are.
     */
    @CheckResult
    public PlaybackInfoState copyWithTimeline(androidx.media3.common.q timeline) {
        return new PlaybackInfoState(
                timeline,
                mediaPeriodId,
                startPositionUs,
                requestedContentPositionUs,
                playbackState,
                playbackError,
                isLoading,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                loadingMediaPeriodId,
                playWhenReady,
                playbackSuppressionReason,
                playbackParameters,
                bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                positionUpdateTimeMs,
                sleepingForOffload);
    }


    public long getEstimatedPositionUs() {
        // When not playing, the stored position is returned as is, with no time added.
        if (!isPlaying()) {
            return positionUs;
        }
        // Re-read until positionUpdateTimeMs is stable, as it may be updated on another thread.
        long previousTimeMs;
        long previousPositionUs;
        // setPositionUs writes positionUs before positionUpdateTimeMs, so if the timestamp changes
        // between the two reads the pair may be mixed, and the loop reads both again.
        do {
            previousTimeMs = positionUpdateTimeMs;
            previousPositionUs = positionUs;
        } while (previousTimeMs != positionUpdateTimeMs);
        // Elapsed milliseconds since the captured timestamp, measured on the same elapsedRealtime
        // clock used to stamp it.
        long timeSinceLastPositionUpdateMs = SystemClock.elapsedRealtime() - previousTimeMs;
        // The position is taken to milliseconds, advanced by the elapsed time scaled by
        // playbackParameters.a and truncated to long, then taken back. Example: 400 ms elapsed at
        // a factor of 1.5 adds (long) 600.0, that is 600 ms.
        return ArrayUtils3.msToUs(
                ArrayUtils3.usToMs(previousPositionUs) + (long) (timeSinceLastPositionUpdateMs * playbackParameters.a));
    }


    public boolean isPlaying() {
        // All three must hold: state 3, playWhenReady set and a suppression reason of 0;
        // createDummy fails the first two.
        return playbackState == 3
                && playWhenReady
                && playbackSuppressionReason == 0;
    }

    /**
     * Sets the playback position and records when it was set.
     */
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
        // Written after positionUs; the re-read loop in getEstimatedPositionUs depends on this
        // order.
        this.positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }
}
