/*
 * Combines several media loaders into one. It reports the earliest next-load position and the
 * earliest buffered position across them. continueLoading repeatedly asks the loaders that share
 * the earliest position, plus any that trail playback, to load. It stops when no loader reports
 * progress in a pass or none has more to load.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.source.SequenceableLoader;

@UnstableApi
public class CompositeSequenceableLoader implements SequenceableLoader {

    /**
     * Stored as passed and read on every call; a child reporting Long.MIN_VALUE has nothing
     * further to load or buffer.
     */
    public final SequenceableLoader[] loaders;

    public CompositeSequenceableLoader(SequenceableLoader[] loaders) {
        this.loaders = loaders;
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        long positionUs = loadingInfo.playbackPositionUs;
        boolean madeProgress = false;
        boolean continueLoading = true;
        // Each pass recomputes the earliest next position, so a loader that moves ahead drops out
        // and the next laggard gets its turn.
        while (continueLoading) {
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                break;
            }
            continueLoading = false;
            for (SequenceableLoader loader : loaders) {
                long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
                // A loader is also fed when its next position is at or before playback, e.g. next
                // 900 µs with playback at 1000 µs, even if another loader is further behind.
                boolean isLoaderBehind = loaderNextLoadPositionUs != Long.MIN_VALUE
                        && loaderNextLoadPositionUs <= positionUs;
                if (loaderNextLoadPositionUs == nextLoadPositionUs || isLoaderBehind) {
                    continueLoading |= loader.continueLoading(loadingInfo);
                }
            }
            // The result is true if any pass had at least one child return true.
            madeProgress |= continueLoading;
        }
        return madeProgress;
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        // Children reporting Long.MIN_VALUE are skipped. With buffered positions 5000, MIN_VALUE
        // and 3000 the result is 3000. If all children report MIN_VALUE, or the array is empty,
        // the result is MIN_VALUE.
        return bufferedPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : bufferedPositionUs;
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        for (SequenceableLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }

    @Override
    public final long getNextLoadPositionUs() {
        long nextLoadPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
            if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
            }
        }
        return nextLoadPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : nextLoadPositionUs;
    }

    @Override
    public boolean isLoading() {
        for (SequenceableLoader loader : loaders) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

}
