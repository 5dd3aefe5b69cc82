package com.huawei.fastapp;

import androidx.annotation.VisibleForTesting;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.util.UnstableApi;

/**
 * A {@link ForwardingTimeline} whose period carries the given {@link AdPlaybackState}; an unset
 * period duration is taken from the ad playback state.
 */
@UnstableApi
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
public final class AdPlaybackTimeline extends ForwardingTimeline {
    public final AdPlaybackState adPlaybackState;

    public AdPlaybackTimeline(androidx.media3.common.q timeline, AdPlaybackState
        adPlaybackState) {
        super(timeline);
        // The constructor throws unless both timeline.n() and timeline.w() return 1.
        Assertions2.checkArgument(timeline.n() == 1);
        Assertions2.checkArgument(timeline.w() == 1);
        this.adPlaybackState = adPlaybackState;
    }

    @Override
    public androidx.media3.common.q.b k(int periodIndex, androidx.media3.common.q.b period, boolean setIds) {
        // The period is filled from the wrapped timeline first, then rebuilt with the ad state
        // below.
        timeline.k(periodIndex, period, setIds);
        // -9223372036854775807L marks an unset duration
        long durationUs =
            period.e == -9223372036854775807L ? adPlaybackState.e : period.e;
        // The period keeps its other fields but gets the resolved duration and this
        // adPlaybackState, replacing any ad state from the wrapped timeline.
        period.z(period.a,
            period.b,
            period.d,
            durationUs,
            period.t(),
            adPlaybackState,
            period.g
           );
        return period;
    }
}
