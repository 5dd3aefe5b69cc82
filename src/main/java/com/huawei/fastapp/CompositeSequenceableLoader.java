package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.v;

@UnstableApi
public class CompositeSequenceableLoader implements v {

    public final v[] loaders;

    public CompositeSequenceableLoader(v[] loaders) {
        this.loaders = loaders;
    }

    @Override
    public boolean c(long positionUs) {
        boolean madeProgress = false;
        boolean continueLoading = true;
        // Repeats while any child made progress, since loading one child can change the overall
        // next load position.
        while (continueLoading) {
            long nextLoadPositionUs = g();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                break;
            }
            continueLoading = false;
            for (v loader : loaders) {
                long loaderNextLoadPositionUs = loader.g();
                boolean isLoaderBehind = loaderNextLoadPositionUs != Long.MIN_VALUE
                        && loaderNextLoadPositionUs <= positionUs;
                // Loads only the child at the earliest position plus any child at or behind
                // positionUs, so children advance together.
                if (loaderNextLoadPositionUs == nextLoadPositionUs || isLoaderBehind) {
                    continueLoading |= loader.c(positionUs);
                }
            }
            madeProgress |= continueLoading;
        }
        return madeProgress;
    }

    @Override
    public final long e() {
        long bufferedPositionUs = Long.MAX_VALUE;
        for (v loader : loaders) {
            long loaderBufferedPositionUs = loader.e();
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        // MAX_VALUE means every child returned MIN_VALUE. Children at 5000 and MIN_VALUE give
        // 5000.
        return bufferedPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : bufferedPositionUs;
    }

    @Override
    public final void f(long positionUs) {
        for (v loader : loaders) {
            loader.f(positionUs);
        }
    }

    @Override
    public final long g() {
        long nextLoadPositionUs = Long.MAX_VALUE;
        for (v loader : loaders) {
            long loaderNextLoadPositionUs = loader.g();
            if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
            }
        }
        return nextLoadPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : nextLoadPositionUs;
    }

    @Override
    public boolean isLoading() {
        for (v loader : loaders) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

}
