/*
 * Contract for a player's load control: it supplies an Allocator2 and a back-buffer duration, is
 * told when the player is prepared, stopped or released and when tracks are selected, and answers
 * whether loading may continue and whether playback may start. onTracksSelected and
 * shouldContinueLoading each have a deprecated legacy form that leaves out the q and MediaPeriodId
 * arguments.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.trackselection.b;

@UnstableApi
public interface PlaybackLoadControl {
    @Deprecated
    final static MediaPeriodId defaultAllocator = new MediaPeriodId(new Object());

    Allocator2 getAllocator();

    long getBackBufferDurationUs();

    boolean isLoadingAllowed();

    void onPrepared();

    void onReleased();

    void onStopped();

    void onTracksSelected(androidx.media3.common.q timeline, MediaPeriodId mediaPeriodId, Renderer[] renderers, Metadata2 Metadata, b[] selections);

    @Deprecated
    void onTracksSelectedLegacy(Renderer[] renderers, Metadata2 Metadata, b[] selections);

    boolean shouldContinueLoading(androidx.media3.common.q timeline, MediaPeriodId mediaPeriodId, long durationUs, float speed, boolean rebuffering, long offsetUs);

    @Deprecated
    boolean shouldContinueLoadingLegacy(long durationUs, float speed, boolean rebuffering, long offsetUs);

    boolean shouldStartPlayback(long positionUs, long durationUs, float speed);
}
