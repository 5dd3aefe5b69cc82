/*
 * Declares one listener type that joins Player.d, the androidx.media3 source and upstream types it
 * extends, and b. It adds report methods for decoder enable, disable, initialization and release,
 * for input formats, dropped frames, audio sink and position events, and for errors. bindPlayer
 * takes a Player with a Looper, and AnalyticsListener instances can be added or removed.
 */
package com.huawei.fastapp;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.drm.b;

import java.util.List;

/**
 * Listener interface for media playback events.
 *
 */
@UnstableApi
public interface MediaEventListener
    extends Player.d,
    androidx.media3.exoplayer.source.n,
    androidx.media3.exoplayer.upstream.a_2.a_3,
    b {

    /**
     * The enabled and disabled reports for video and audio each carry a DecoderStats instance.
     */
    void reportVideoEnabled(DecoderStats decoderCounters);

    void reportVideoDisabled(DecoderStats decoderCounters);

    void reportAudioEnabled(DecoderStats decoderCounters);

    void reportAudioDisabled(DecoderStats decoderCounters);

    void reportRenderStart(long startTimeMs);

    void reportVideoDecoderError(Exception exception);

    /**
     * Takes the decoder name and two long values; only totalTimeMs states a unit in its name.
     */
    void reportVideoDecoderInitialized(String name, long totalTimeMs, long m);

    void reportVideoDecoderReleased(String decoderName);

    /**
     * Receives a list of media period entries together with the one being read, which may be null.
     */
    void reportMediaPeriodQueue(List<androidx.media3.exoplayer.source.m.b> mediaPeriodInfos,
                                @Nullable androidx.media3.exoplayer.source.m.b readingPeriod);

    /**
     * The reuse evaluation may be null, here and in the audio format report.
     */
    void reportVideoInputFormat(androidx.media3.common.g format,
                                @Nullable DecoderReuseEvaluation decoderReuseEvaluation);

    void reportDroppedFrames(int droppedFrameCount, long totalBufferedDurationMs, long elapsedRealtime);

    void reportAudioSinkReset();

    void reportAudioInputFormat(androidx.media3.common.g format,
                                @Nullable DecoderReuseEvaluation decoderReuseEvaluation);

    void reportAudioDecoderReleased(String decoderName);

    void reportAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                       long initializationDurationMs);

    void reportAudioPosition(int bufferedPosition, long bufferedDuration);

    void reportVideoFrameProcessingOffset(long totalOffset, int bufferedDurationUs);

    void reportAudioSinkError(Exception error);

    void reportAudioDecoderError(Exception error);

    void reportSurfaceFrame(Object surface, long releaseTimeNs);

    void bindPlayer(Player player, Looper looper);

    void release();

    /**
     * Listeners added here are taken out again through removeAnalyticsListener.
     */
    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);
}
