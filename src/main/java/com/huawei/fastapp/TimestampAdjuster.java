package com.huawei.fastapp;

import android.os.SystemClock;

import androidx.annotation.GuardedBy;
import androidx.media3.common.util.UnstableApi;

import java.util.concurrent.TimeoutException;

/**
 * Represents a media stream time stamp adjustments.
 * The value -9223372036854775807L marks an unset time.
 */
@UnstableApi
public final class TimestampAdjuster {

    /**
     * First sample timestamp with which every timestamp keeps its value (offset 0).
     */
    public static final long TIMESTAMP_NO_OFFSET = 9223372036854775807L;

    /**
     * First sample timestamp that is supplied later, see {@link #waitUntilInitialized(boolean, long, long)}.
     */
    public static final long TIMESTAMP_PENDING = 9223372036854775806L;

    /**
     * Number of distinct 33-bit PTS values.
     */
    public static final long PTS_WRAP_VALUE = 8589934592L;

    /**
     * These fields are read and written only inside synchronized methods of this instance.
     */
    @GuardedBy("this")
    public long firstSampleTimestamp;

    @GuardedBy("this")
    public long timestampOffset;

    @GuardedBy("this")
    public long lastAdjustedTimestamp;

    /**
     * First timestamp to use on a thread while firstSampleTimestamp is TIMESTAMP_PENDING. It is
     * set by waitUntilInitialized(true, ...) on that same thread.
     */
    public final ThreadLocal<Long> threadLocalTimestamp = new ThreadLocal<>();

    /**
     * init a {@link TimestampAdjuster} instance by reference to a first timestamp
     *
     * @param firstSampleTimestampUs First timestamp in us, calculate with {@link #ptsToUs(long)}, or
     *     {@link #TIMESTAMP_PENDING}.
     */
    public TimestampAdjuster(long firstSampleTimestampUs) {
        reset(firstSampleTimestampUs);
    }

    /**
     * transform presentation timestamps (PTS) unit to microseconds unit
     *
     * @param pts presentation timestamps (PTS) values
     * @return microseconds unit
     */
    public static long ptsToUs(long pts) {
        // PTS ticks at 90 kHz. Example: 90,000 ticks is 1,000,000 us, and 45 ticks is 500 us.
        // Multiplying first keeps precision, but the product exceeds a long once pts passes about
        // 9.2e12.
        return (pts * 1000000L) / 90000;
    }

    /**
     * transform microseconds unit to presentation timestamps (PTS) unit
     *
     * @param us microseconds unit
     * @return presentation timestamps (PTS) unit
     */
    public static long usToPts(long us) {
        // Truncates toward zero. Example: 1,000,000 us gives 90,000 ticks, and 11 us gives 0.
        return (us * 90000) / 1000000L;
    }

    /**
     * transform microseconds unit to a wrapped presentation timestamps (PTS) unit.
     * wrapped presentation timestamps (PTS) unit is in [0, 2^33)
     *
     * @param us microseconds unit
     * @return wrapped presentation timestamps (PTS) unit
     */
    public static long usToWrappedPts(long us) {
        // For non-negative input the result lies in [0, 2^33).
        return usToPts(us) % PTS_WRAP_VALUE;
    }

    /**
     * adjust timestamp by the time stamp offset.
     *
     * @param timestampUs microseconds unit of the time stamp
     * @return microseconds unit of the adjusted time stamp
     */
    public synchronized long adjustTsTimestamp(long timestampUs) {
        // An unset timestamp passes through unchanged and does not fix the offset.
        if (timestampUs == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        // The first timestamp after reset fixes the offset so that it maps to the first sample
        // timestamp; later timestamps keep their differences. Example: first sample 0 and input
        // 5,000,000 give offset -5,000,000, so a later 5,040,000 maps to 40,000.
        if (!isInitialized()) {
            long timestampOffsetUs;
            if (firstSampleTimestamp == TIMESTAMP_PENDING) {
                // Requires an earlier waitUntilInitialized(true, ...) on this thread. The value's
                // presence is checked.
                timestampOffsetUs = Assertions2.checkNotNull(threadLocalTimestamp.get());
            } else {
                timestampOffsetUs = firstSampleTimestamp;
            }
            timestampOffset = timestampOffsetUs - timestampUs;
            // Wakes threads blocked in waitUntilInitialized.
            notifyAll();
        }
        // Stores the unadjusted value. getLastAdjustedTimestampUs adds the offset back.
        lastAdjustedTimestamp = timestampUs;
        return timestampUs + timestampOffset;
    }


    /**
     * adjust timestamp and  then converts the result into microseconds unit
     *
     * @param ptsTimestamp Presentation timestamps (PTS) value
     * @return microseconds unit
     */
    public synchronized long adjustSampleTimestamp(long ptsTimestamp) {
        if (ptsTimestamp == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        // Unwraps 33-bit PTS by picking the candidate nearest the last timestamp. Example: last
        // PTS 8,589,934,000 gives closestWrapCount 1. An input of 100 then becomes 8,589,934,692
        // rather than 100, so time keeps moving forward across the wrap.
        if (lastAdjustedTimestamp != -9223372036854775807L) {
            // The wrap count for the current PTS may be closestWrapCount or (closestWrapCount - 1),
            // and we need to snap to the one closest to lastAdjustedTimestamp.
            long lastAdjustedPtsTimestamp = usToPts(lastAdjustedTimestamp);
            // Adding half a wrap before dividing rounds to the nearest wrap count.
            long closestWrapCount = (lastAdjustedPtsTimestamp + (PTS_WRAP_VALUE / 2)) / PTS_WRAP_VALUE;
            long ptsTimestampBeforeLast = ptsTimestamp + ((closestWrapCount - 1) * PTS_WRAP_VALUE);
            long ptsTimestampAfterLast = ptsTimestamp + (closestWrapCount * PTS_WRAP_VALUE);
            // On a tie, the after-last candidate wins because the comparison is strict.
            ptsTimestamp =
                    Math.abs(ptsTimestampBeforeLast - lastAdjustedPtsTimestamp)
                            < Math.abs(ptsTimestampAfterLast - lastAdjustedPtsTimestamp)
                            ? ptsTimestampBeforeLast
                            : ptsTimestampAfterLast;
        }
        return adjustTsTimestamp(ptsToUs(ptsTimestamp));
    }

    /**
     * Get the first timestamp in us.
     *
     * @return The first time stamp timestamp in us, or the unset time if the last reset ()
     *     did not specify a first time stamp.
     */
    public synchronized long getFirstSampleTimestampUs() {
        // Long.MAX_VALUE is TIMESTAMP_NO_OFFSET; both it and TIMESTAMP_PENDING report unset.
        return firstSampleTimestamp == Long.MAX_VALUE || firstSampleTimestamp == TIMESTAMP_PENDING
                ? -9223372036854775807L
                : firstSampleTimestamp;
    }

    /**
     * Get the last adjusted timestamp in us.
     *
     * @return The last adjusted timestamp in us, or the first sample timestamp if no timestamps have
     *     been adjusted since the last reset ()
     */
    public synchronized long getLastAdjustedTimestampUs() {
        return lastAdjustedTimestamp != -9223372036854775807L
                ? (lastAdjustedTimestamp + timestampOffset)
                : getFirstSampleTimestampUs();
    }

    /**
     * Get the cumulative time stamp offset applied by the time stamp adjuster.
     *
     * @return The time stamp offset in us.
     */
    public synchronized long getTimestampOffsetUs() {
        return timestampOffset;
    }

    public synchronized boolean isInitialized() {
        return timestampOffset != -9223372036854775807L;
    }

    /**
     * Reinitialises the adjuster. The provided {@code firstSampleTimestampUs} will be mapped to 0,
     * after which calls to {@link #adjustTsTimestamp(long)} are used to retain relative differences
     * between time stamps.
     *
     * @param firstSampleTimestampUs The first time stamp timestamp in us, or {@link
     *     #TIMESTAMP_PENDING}.
     */
    public synchronized void reset(long firstSampleTimestampUs) {
        this.firstSampleTimestamp = firstSampleTimestampUs;
        // TIMESTAMP_NO_OFFSET initializes immediately with offset 0. Any other value waits for the
        // first adjustTsTimestamp.
        timestampOffset =
                firstSampleTimestampUs == Long.MAX_VALUE ? 0 : -9223372036854775807L;
        lastAdjustedTimestamp = -9223372036854775807L;
    }

    /**
     * Blocks the calling thread until the time stamp adjuster is initialized.
     *
     * <p>If the time stamp adjuster is constructed with {@link #TIMESTAMP_PENDING} passed to its
     * constructor or after calling {@link #reset(long)}  with the same parameter, it's not
     * initialized with the first timestamp immediately.
     *
     * <p>This method can be used to wait for initialization that will be done on another thread.
     *
     * @param useThreadLocalTimestamp A flag to control whether the provided threadLocalTimestamp as
     *     the first timestamp when the adjuster is not initialized yet.
     * @param threadLocalTimestamp The first time stamp to be used on the current thread when the time
     *     stamp adjuster is not initialized and <code>useThreadLocalTimestamp</code> is set.
     * @param maxWaitMs the max waiting time, use 0 for unlimited
     * @throws InterruptedException If the thread is interrupted.
     * @throws TimeoutException If waiting for the initialization takes more than <code>maxWaitMs
     *     </code> milliseconds.
     */
    public synchronized void waitUntilInitialized(
            boolean useThreadLocalTimestamp, long threadLocalTimestamp, long maxWaitMs)
            throws InterruptedException, TimeoutException {
        // Valid only after construction or reset with TIMESTAMP_PENDING.
        Assertions2.checkState(firstSampleTimestamp == TIMESTAMP_PENDING);
        if (isInitialized()) {
            return;
        }
        // Does not block. It only records the value so this thread's first adjustTsTimestamp can
        // initialize the offset.
        if (useThreadLocalTimestamp) {
            this.threadLocalTimestamp.set(threadLocalTimestamp);
        } else {
            long elapsedTimeMs = 0;
            long remainingWaitMs = maxWaitMs;
            // The loop re-checks after every wake. wait releases the monitor, so adjustTsTimestamp
            // can run on another thread meanwhile.
            while (!isInitialized()) {
                if (maxWaitMs == 0) {
                    wait();
                } else {
                    // Handled separately because wait(0) would block without limit. A negative
                    // maxWaitMs fails this check. elapsedRealtime is monotonic, so wall-clock
                    // changes do not shorten or extend the wait.
                    Assertions2.checkState(remainingWaitMs > 0);
                    long start = SystemClock.elapsedRealtime();
                    wait(remainingWaitMs);
                    long end = SystemClock.elapsedRealtime();
                    elapsedTimeMs += end - start;
                    // Becoming initialized right at the deadline returns normally instead of
                    // throwing.
                    if (elapsedTimeMs >= maxWaitMs && !isInitialized()) {
                        throw new TimeoutException(
                                "TimestampAdjuster failed to initialize in " + maxWaitMs + " milliseconds");
                    }
                    remainingWaitMs = maxWaitMs - elapsedTimeMs;
                }
            }
        }
    }
}
