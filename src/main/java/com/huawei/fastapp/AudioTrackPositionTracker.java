package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Tracks playback position from AudioTrack timestamps. Below API 19 there is no poller and the
 * state stays STATE_NO_TIMESTAMP, because reset does nothing then.
 */
public final class AudioTrackPositionTracker {

    public static final int STATE_INITIALIZING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_NO_TIMESTAMP = 3;
    public static final int STATE_STOPPED = 4;
    /**
     * The intervals are in microseconds: 10 ms while initializing or playing, 10 s while paused or
     * without timestamps, and 500 ms once stopped.
     */
    public static final int POLL_INTERVAL_SHORT_US = 10000;
    public static final int POLL_INTERVAL_LONG_US = 10000000;
    public static final int POLL_INTERVAL_STOPPED_US = 500000;
    public static final int NO_TIMESTAMP_THRESHOLD_US = 500000;

    /**
     * The state of the position tracker. One of {@link #STATE_INITIALIZING}, {@link
     * #STATE_PLAYING}, {@link #STATE_PAUSED}, {@link #STATE_NO_TIMESTAMP} or {@link #STATE_STOPPED}.
     */
    public int state;

    /** The system time at which position tracking was initialized, in microseconds. */
    public long referenceSystemTimeUs;

    /** The interval to use when polling for a timestamp, in microseconds. Depends on the state. */
    public long pollIntervalUs;

    /** The system time at which the last position poll was attempted, in microseconds. */
    public long lastPollTimeUs;

    /** The position at which position tracking was initialized, in frames. */
    public long referencePositionFrames;

    @Nullable public final AudioTimestampPoller timestampPoller;

    public AudioTrackPositionTracker(AudioTrack audioTrack) {
        if (ArrayUtils3.SDK_INT >= 19) {
            timestampPoller = new AudioTimestampPoller(audioTrack);
            reset();
        } else {
            timestampPoller = null;
            setState(STATE_NO_TIMESTAMP);
        }
    }

    public void resetIfStopped() {
        if (state == STATE_STOPPED) {
            reset();
        }
    }

    /**
     * Returns the frame position of the last retrieved timestamp.
     *
     * @return The position in frames, or -1 if timestamps are not supported.
     */
    @TargetApi(19)
    public long getPositionFrames() {
        return timestampPoller != null ? timestampPoller.getPositionFrames() : -1;
    }

    @TargetApi(19)
    public long getTimestampSystemTimeUs() {
        return timestampPoller != null
                ? timestampPoller.getTimestampSystemTimeUs()
                : -9223372036854775807L;
    }

    /**
     * Returns whether the tracker is in the paused state.
     */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * Returns whether the track is in the playing or paused state.
     *
     * @return Whether the track is in the playing or paused state.
     */
    public boolean isStarted() {
        return state == STATE_PLAYING || state == STATE_PAUSED;
    }

    /**
     * Polls for a new timestamp once the poll interval has elapsed and updates the state.
     *
     * @param systemTimeUs The current system time, in microseconds.
     * @return Whether a timestamp was retrieved by this call.
     */
    @TargetApi(19)
    public boolean maybeUpdateTimestamp(long systemTimeUs) {
        // Polls at most once per pollIntervalUs, so frequent callers do not query the AudioTrack
        // on every call.
        if (timestampPoller == null || systemTimeUs - lastPollTimeUs < pollIntervalUs) {
            return false;
        }
        lastPollTimeUs = systemTimeUs;
        boolean hasTimestamp = timestampPoller.updateTimestamp();
        switch (state) {
            case STATE_INITIALIZING:
                if (hasTimestamp) {
                    // Ignore timestamps sampled before position tracking was initialized.
                    if (timestampPoller.getTimestampSystemTimeUs() < referenceSystemTimeUs) {
                        return false;
                    }
                    referencePositionFrames = timestampPoller.getPositionFrames();
                    setState(STATE_PLAYING);
                } else if (systemTimeUs - referenceSystemTimeUs > NO_TIMESTAMP_THRESHOLD_US) {
                    setState(STATE_NO_TIMESTAMP);
                }
                break;
            case STATE_PLAYING:
                if (hasTimestamp) {
                    if (timestampPoller.getPositionFrames() > referencePositionFrames) {
                        setState(STATE_PAUSED);
                    }
                } else {
                    reset();
                }
                break;
            case STATE_PAUSED:
                if (!hasTimestamp) {
                    reset();
                }
                break;
            case STATE_NO_TIMESTAMP:
                if (hasTimestamp) {
                    reset();
                }
                break;
            case STATE_STOPPED:
                break;
            default:
                throw new IllegalStateException();
        }
        return hasTimestamp;
    }

    /** Stops the position tracker. Subsequent calls to {@link #resetIfStopped()} will reset. */
    public void stop() {
        setState(STATE_STOPPED);
    }

    /** Resets the position tracker if timestamps are supported. */
    public void reset() {
        if (timestampPoller != null) {
            setState(STATE_INITIALIZING);
        }
    }

    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_INITIALIZING:
                // Force polling a timestamp immediately, and poll quickly.
                lastPollTimeUs = 0;
                // A value of -1 marks that no reference frame has been taken yet.
                referencePositionFrames = -1;
                // The reference time uses the same microsecond scale as systemTimeUs and the
                // timestamp times.
                referenceSystemTimeUs = System.nanoTime() / 1000;
                pollIntervalUs = POLL_INTERVAL_SHORT_US;
                break;
            case STATE_PLAYING:
                pollIntervalUs = POLL_INTERVAL_SHORT_US;
                break;
            case STATE_NO_TIMESTAMP:
            case STATE_PAUSED:
                pollIntervalUs = POLL_INTERVAL_LONG_US;
                break;
            case STATE_STOPPED:
                pollIntervalUs = POLL_INTERVAL_STOPPED_US;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Reads timestamps from an {@link AudioTrack} and extends the wrapping frame position.
     */
    @RequiresApi(19)
    public static final class AudioTimestampPoller {

        public long wrapCount;
        public long lastRawPosition;
        public long extendedPosition;

        public final AudioTrack audioTrack;

        public final AudioTimestamp audioTimestamp;

        public AudioTimestampPoller(AudioTrack audioTrack) {
            this.audioTrack = audioTrack;
            audioTimestamp = new AudioTimestamp();
        }

        /**
         * Returns the position at which the last timestamp was sampled, in frames.
         */
        public long getPositionFrames() {
            return extendedPosition;
        }

        /** Returns the time at which the last timestamp was sampled, in microseconds. */
        public long getTimestampSystemTimeUs() {
            return audioTimestamp.nanoTime / 1000;
        }

        /**
         * The raw frame position wraps at 32 bits. Any decrease is counted as one wrap, and
         * wrapCount is never reset. For example, a last raw position of 4294967000 followed by 200
         * gives wrapCount 1 and an extended position of 200 + 4294967296 = 4294967496.
         */
        public boolean updateTimestamp() {
            boolean updated = audioTrack.getTimestamp(audioTimestamp);
            if (updated) {
                long rawPosition = audioTimestamp.framePosition;
                if (lastRawPosition > rawPosition) {
                    // The value must have wrapped around.
                    wrapCount++;
                }
                lastRawPosition = rawPosition;
                extendedPosition = rawPosition + (wrapCount << 32);
            }
            return updated;
        }

    }
}
