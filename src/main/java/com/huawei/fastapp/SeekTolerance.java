/*
 * Picks where a seek lands, given how far before and after the requested position a sync point may
 * lie. For zero tolerance resolveSeekPosition returns the exact position. Otherwise it returns the
 * nearer sync point inside the window, falling back to the window's lower bound. Static presets
 * cover the common tolerances.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

/**
 * SeekTolerance
 *
 */
@UnstableApi
public final class SeekTolerance {
    public static final SeekTolerance exactSeek;
    public static final SeekTolerance closestSync;
    public static final SeekTolerance previousSync;
    public static final SeekTolerance nextSync;
    public static final SeekTolerance defaultSeek;
    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    /**
     * Both tolerances must be non-negative; each is checked through Assertions2.checkArgument
     * before any field is set.
     */
    public SeekTolerance(long toleranceBeforeUs, long toleranceAfterUs) {
        boolean isValid;
        if (toleranceBeforeUs >= 0L) {
            isValid = true;
        } else {
            isValid = false;
        }
        Assertions2.checkArgument(isValid);
        if (toleranceAfterUs >= 0L) {
            isValid = true;
        } else {
            isValid = false;
        }
        Assertions2.checkArgument(isValid);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    public long resolveSeekPosition(long positionUs, long firstSyncUs, long secondSyncUs) {
        if (this.toleranceBeforeUs == 0L && this.toleranceAfterUs == 0L) {
            return positionUs;
        } else {
            // The window runs from position minus toleranceBeforeUs to position plus
            // toleranceAfterUs. Long.MIN_VALUE and Long.MAX_VALUE are passed as the values for an
            // overflowing result, as happens with a Long.MAX_VALUE tolerance.
            long minPositionUs = ArrayUtils3.subtractWithOverflowDefault(positionUs, this.toleranceBeforeUs, Long.MIN_VALUE);
            long maxPositionUs = ArrayUtils3.addWithOverflowDefault(positionUs, this.toleranceAfterUs, Long.MAX_VALUE);
            boolean firstSyncPositionValid = minPositionUs <= firstSyncUs && firstSyncUs <= maxPositionUs;
            boolean secondSyncPositionValid = minPositionUs <= secondSyncUs && secondSyncUs <= maxPositionUs;
            // Example: position 1000 with tolerances 500 and 500 gives a window of 500 to 1500.
            // Syncs 800 and 1300 are both inside, at distances 200 and 300, so 800 wins; a tie
            // goes to the first sync.
            if (firstSyncPositionValid && secondSyncPositionValid) {
                return Math.abs(firstSyncUs - positionUs) <= Math.abs(secondSyncUs - positionUs) ? firstSyncUs : secondSyncUs;
            } else if (firstSyncPositionValid) {
                return firstSyncUs;
            } else {
                // Example: tolerances 100 and 0 at position 1000 give a window of 900 to 1000;
                // syncs 500 and 2000 fall outside, so 900 is returned.
                return secondSyncPositionValid ? secondSyncUs : minPositionUs;
            }
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (o != null && SeekTolerance.class == o.getClass()) {
            SeekTolerance other = (SeekTolerance) o;
            return this.toleranceBeforeUs == other.toleranceBeforeUs && this.toleranceAfterUs == other.toleranceAfterUs;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, keeping only its low 32 bits, so Long.MAX_VALUE contributes
        // -1; equal objects still hash equally.
        int result = (int) this.toleranceBeforeUs;
        result = 31 * result + (int) this.toleranceAfterUs;
        return result;
    }

    static {
        // closestSync accepts any sync, previousSync only those at or before the position, and
        // nextSync only those at or after it; defaultSeek is the same instance as exactSeek.
        exactSeek = new SeekTolerance(0L, 0L);
        closestSync = new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);
        previousSync = new SeekTolerance(Long.MAX_VALUE, 0L);
        nextSync = new SeekTolerance(0L, Long.MAX_VALUE);
        defaultSeek = exactSeek;
    }
}
