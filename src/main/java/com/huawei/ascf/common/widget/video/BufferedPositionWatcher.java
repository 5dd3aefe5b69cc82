/*
 * Polls a media3 Player's buffered position on the main thread every 250 ms while watching. Each
 * change goes to a BufferPositionListener with the duration, the previous and new position, and a
 * 0–100 percentage. startWatching runs one update at once and schedules the repeating runnable,
 * and updateBufferedPosition reschedules itself only while watching is true. A separate
 * Player.Listener, attached through addPlayerListener, forwards buffering-state changes and forces
 * a 100% report when playback ends. release stops polling, detaches that listener and drops the
 * player, so later updates return early.
 */
package com.huawei.ascf.common.widget.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * watch player buffered position
 */
public class BufferedPositionWatcher {
    private static final String logTag = BufferedPositionWatcher.class.getSimpleName();
    /**
     * Bound to the main looper, so every poll and every listener callback made from it runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = () -> updateBufferedPosition();
    private final BufferPositionListener bufferPositionListener;
    // if (duration - bufferedPosition) less than minBufferedDurationMs,treat as buffer complete
    private int minBufferedDurationMs = 3000;
    private final Range<Float> percentRange = new Range<>(0f, 100f);
    /**
     * -1 means nothing has been reported yet; reset restores it so the next poll reports the
     * current position even if it has not moved.
     */
    private long lastBufferedPosition = -1;
    private boolean watching = false;

    /**
     * callback for buffer position change
     */
    public interface BufferPositionListener {
        /**
         * buffer position changed
         */
        void onBufferPositionChanged(long totalDuration, long previousPosition, long bufferedPosition,
                @FloatRange(from = 0.0, to = 100.0) float percentage);

        /**
         * buffering state changed
         */
        default void onBufferingChanged(boolean isBuffering) {
        }
    }

    @Nullable
    private Player player;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Buffering counts only while the player wants to play, so buffering while paused is
            // reported as false.
            boolean isBuffering = playbackState == Player.STATE_BUFFERING && player.getPlayWhenReady();
            bufferPositionListener.onBufferingChanged(isBuffering);

            if (playbackState == Player.STATE_ENDED) {
                long duration = player.getDuration();
                // On end the full duration is reported as buffered at 100%, whatever
                // getBufferedPosition says; storing it keeps a later poll that sees the same value
                // from reporting it again.
                bufferPositionListener.onBufferPositionChanged(duration, lastBufferedPosition, duration, 100f);
                lastBufferedPosition = duration;
            }
        }
    };

    public BufferedPositionWatcher(@NonNull Player player, BufferPositionListener bufferPositionListener) {
        this.player = player;
        this.bufferPositionListener = bufferPositionListener;
    }

    public void startWatching() {
        // Guard against a second runnable being queued, which would double the poll rate.
        if (watching) {
            return;
        }
        watching = true;
        updateBufferedPosition();
        handler.postDelayed(progressRunnable, 250);
    }

    public void stopWatching() {
        if (!watching) {
            return;
        }
        watching = false;
        handler.removeCallbacks(progressRunnable);
        // One last update after removing the callback captures the final position; watching is
        // already false, so it does not reschedule.
        updateBufferedPosition();
    }

    public void removePlayerListener() {
        if (player == null) {
            return;
        }
        player.removeListener(playerListener);
    }

    public void addPlayerListener() {
        if (player == null) {
            return;
        }
        this.player.addListener(playerListener);
    }

    public void release() {
        stopWatching();
        removePlayerListener();
        // With the player null, updateBufferedPosition and the listener add/remove methods become
        // no-ops.
        player = null;
    }

    public void reset() {
        lastBufferedPosition = -1;
    }

    /**
     * get buffered percentage
     *
     * @return percentage between 0 and 100
     */
    @FloatRange(from = 0, to = 100)
    public float getBufferedPercentage(long duration, long bufferedPosition) {
        // An unknown (C.TIME_UNSET) or zero duration gives no usable ratio, so 0 is returned with
        // a warning.
        if (duration == C.TIME_UNSET || duration == 0) {
            AscfTrace.w(logTag, "getBufferedPercentage unknown duration:" + duration);
            return 0f;
        }

        // Example: duration 60000 and buffered 58000 leave 2000 ms, which is under 3000, so the
        // result is 100; buffered 30000 gives 50. The clamp keeps any other input within 0..100.
        float percent = duration - bufferedPosition < minBufferedDurationMs ? 100 :
                (float) bufferedPosition / duration * 100;
        return percentRange.clamp(percent);
    }

    private void updateBufferedPosition() {
        if (player == null) {
            return;
        }
        long bufferedPosition = player.getBufferedPosition();
        // Only changes are reported, so a paused player that buffers nothing new produces no
        // callbacks.
        if (lastBufferedPosition != bufferedPosition) {
            long duration = player.getDuration();
            bufferPositionListener.onBufferPositionChanged(duration, lastBufferedPosition, bufferedPosition,
                    getBufferedPercentage(duration, bufferedPosition));
            lastBufferedPosition = bufferedPosition;
        }

        // Rescheduling from inside the runnable makes up the polling loop; clearing watching ends
        // it after the current pass.
        if (watching) {
            handler.postDelayed(progressRunnable, 250);
        }
    }
}
