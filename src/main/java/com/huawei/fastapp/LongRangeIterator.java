/*
 * Steps a long counter through the inclusive range first..last for a media chunk iterator. The
 * counter starts one below first, next() advances it and reports whether it is still in range, and
 * subclasses read it through getCurrent after checking with validateCurrent.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

import java.util.NoSuchElementException;

/**
 * A raw long iterator over an inclusively defined range of values.
 */
@UnstableApi
public abstract class LongRangeIterator implements MediaChunkIterator {

    public final long first;
    public final long last;

    public long current;

    public LongRangeIterator(long first, long last) {
        this.first = first;
        this.last = last;
        reset();
    }

    @Override
    public boolean next() {
        ++current;
        return !isEnded();
    }

    @Override
    public boolean isEnded() {
        return current > last;
    }

    @Override
    public void reset() {
        // Starting one below first makes the first next() land on first: for 5..7, next() gives 5,
        // 6, 7 returning true, then 8 returning false.
        current = first - 1;
    }

    /**
     * Throws both before the first next() and after the end has been passed.
     */
    public final void validateCurrent() {
        if (current < first || current > last) {
            throw new NoSuchElementException();
        }
    }

    public final long getCurrent() {
        return current;
    }
}
