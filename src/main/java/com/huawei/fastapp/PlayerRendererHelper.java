/*
 * Static helpers that forward to a PlaybackLoadControl while crossing between its two call shapes.
 * The non-deprecated helpers take timeline and period arguments but ignore them and call the
 * Legacy methods. The deprecated helpers supply q.a and PlaybackLoadControl.defaultAllocator and
 * call the full-signature methods.
 */
package com.huawei.fastapp;

import androidx.media3.common.q;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.trackselection.b;

/**
 * Static forms of the load control callbacks, each forwarding to its counterpart.
 */
public final class PlayerRendererHelper {

    /**
     * timeline and periodId are not passed on; only the renderers, metadata and selections reach
     * the legacy callback.
     */
    public static void configureRenderers(PlaybackLoadControl loadControl, q timeline, PeriodId periodId, Renderer[] renderers, Metadata2 metadata2, b[] selection) {
        loadControl.onTracksSelectedLegacy(renderers, metadata2, selection);
    }

    @Deprecated
    public static void configureRenderersLegacy(PlaybackLoadControl loadControl, Renderer[] renderers, Metadata2 metadata2, b[] selection) {
        // q.a and the shared defaultAllocator fill in the timeline and allocator arguments this
        // form lacks.
        loadControl.onTracksSelected(q.a, PlaybackLoadControl.defaultAllocator, renderers, metadata2, selection);
    }


    public static boolean checkPlayback(PlaybackLoadControl loadControl, q timeline, PeriodId period, long positionUs,
                                        float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // The period and timeline are dropped, and the legacy decision is returned unchanged.
        return loadControl.shouldContinueLoadingLegacy(positionUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }

    @Deprecated
    public static boolean checkPlaybackLegacy(PlaybackLoadControl loadControl, long positionUs, float playbackSpeed,
                                              boolean rebuffering, long targetLiveOffsetUs) {
        // The same q.a and defaultAllocator values are used as in configureRenderersLegacy.
        return loadControl.shouldContinueLoading(q.a, PlaybackLoadControl.defaultAllocator, positionUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }

}
