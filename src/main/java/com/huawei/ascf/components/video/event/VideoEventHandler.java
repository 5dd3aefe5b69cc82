/*
 * Turns an ExoPlayer's callbacks into VideoEvent objects and hands them to a single
 * VideoEventListener. setPlayer attaches the inner Player.Listener and a BufferedPositionWatcher,
 * whose updates become progress events; release detaches both and stops the timer. While the
 * player is playing, a main-looper Handler reposts updateProgress every 100 ms to emit time
 * updates, and lastPosition, which the inner listener also resets, suppresses repeated positions.
 * Every event passes through dispatchEvent, which drops it when no listener is set and otherwise
 * posts it through ThreadUtil.runOnUiThread.
 */
package com.huawei.ascf.components.video.event;

import androidx.media3.common.VideoSize;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.video.BufferedPositionWatcher;
import com.huawei.ascf.components.video.VideoHostView;

public class VideoEventHandler {

    private static final String TAG = "VideoEventHandler";

    /**
     * Bound to the main looper, so progress ticks run on the main thread; scheduling and
     * cancelling must use this same Handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the pending tick; a new
     * lambda per post would not match it.
     */
    private final Runnable progressRunnable = this::updateProgress;
    /**
     * Milliseconds; -1 means nothing has been reported yet, so a first tick at position 0 still
     * differs and is emitted.
     */
    private long lastPosition = -1;

    /**
     * At 100 ms there are at most ten time updates per second while playing.
     */
    private final int updateIntervalMs = 100;
    private ExoPlayer player;
    private VideoEventListener listener;
    /**
     * Null before setPlayer and after release; the callbacks check this before using it.
     */
    @Nullable private BufferedPositionWatcher positionWatcher;
    private final VideoHostView hostView;
    private final InternalPlayerListener playerListener = new InternalPlayerListener();

    public VideoEventHandler(VideoHostView hostView) {
        this.hostView = hostView;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Removing first keeps repeated starts from stacking two chains of ticks.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        handler.postDelayed(progressRunnable, updateIntervalMs);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * The tick reschedules itself only while isPlaying is true, so the chain ends by itself after
     * playback stops; onIsPlayingChanged(true) starts it again. The tick that sees playback
     * stopped still reports its position.
     */
    private void updateProgress() {
        if (player == null) return;

        handler.removeCallbacks(progressRunnable);
        if (player.isPlaying()) {
            handler.postDelayed(progressRunnable, updateIntervalMs);
        }
        long duration = player.getDuration();
        // Clamps an overshoot, so duration 10000 and current 10040 give 10000. When duration is
        // C.TIME_UNSET, min yields that value as well, and the next check returns.
        long position = Math.min(duration, player.getCurrentPosition());

        if (duration == C.TIME_UNSET || position == lastPosition) return; // 避免缓存类型播放时重复浮点数的数据下发
        lastPosition = position;

        if (listener == null) return;

        // Converts milliseconds to seconds: 12345 ms of 60000 becomes 12.345 of 60.0.
        dispatchEvent(new TimeUpdateEvent(position / 1000d, duration / 1000d));
    }

    public void dispatchEvent(VideoEvent<?> event) {
        // The listener is checked when the event is raised; events raised while none is set are
        // dropped, not queued.
        if (listener == null) return;
        ThreadUtil.runOnUiThread(() -> notifyListener(event));
    }

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    public void release() {
        // The timer is stopped first, and with player set to null any tick already running returns
        // at once.
        stopProgressUpdates();
        if (player != null) {
            player.removeListener(playerListener);
            player = null;
        }
        if (positionWatcher != null) {
            positionWatcher.release();
            positionWatcher = null;
        }
    }

    private void notifyListener(VideoEvent event) {
        listener.onEvent(event);
    }

    public void setPlayer(@NonNull ExoPlayer player) {
        // The watcher wraps this player, and its callback forwards only the buffered percentage;
        // the handler's own listener is added before the watcher registers its own.
        this.player = player;
        positionWatcher =
                new BufferedPositionWatcher(
                        player,
                        (bufferedPosition, bufferedDuration, duration, bufferedPercentageFloat) ->
                                onBufferedUpdate(
                                        bufferedPosition,
                                        bufferedDuration,
                                        duration,
                                        bufferedPercentageFloat));
        player.addListener(playerListener);
        positionWatcher.addPlayerListener();
    }

    /**
     * Only the percentage is used; the position and duration arguments are ignored.
     */
    private void onBufferedUpdate(
            long bufferedPosition,
            long bufferedDuration,
            long duration,
            float bufferedPercentageFloat) {
        dispatchEvent(new ProgressEvent(bufferedPercentageFloat));
    }

    /**
     * Holds per-media-item state that is reset on every media item transition.
     */
    class InternalPlayerListener implements Player.Listener {
        /**
         * Ensures loadedmetadata is emitted once per media item, not on every return to
         * STATE_READY.
         */
        private boolean loadedMetadataReported = false;
        /**
         * Wall-clock time of the last reported seek; starting at 0 means the first seek always
         * passes the 300 ms window.
         */
        private long lastSeekTime = 0L;
        private String currentMediaId = "";

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            // The buffered watcher runs only while the player is loading data.
            if (positionWatcher == null) {
                return;
            }
            if (isLoading) {
                AscfTrace.i(getTag(), "start update buffered progress");
                positionWatcher.startWatching();
            } else {
                AscfTrace.i(getTag(), "stop update buffered progress");
                positionWatcher.stopWatching();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // This only starts the time-update ticks; stopping relies on updateProgress not
            // reposting once isPlaying is false.
            if (isPlaying) {
                AscfTrace.i(getTag(), "start update progress");
                startProgressUpdates();
            }
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            // 切换媒体源，需重置相关播放数据
            AscfTrace.i(getTag(), "onMediaItemTransition: reset data, reason " + reason);
            if (positionWatcher != null) {
                positionWatcher.reset();
            }
            // Resetting to -1 keeps the new item's first time update from being dropped as a
            // duplicate of the old item's last one.
            lastPosition = -1;
            lastSeekTime = 0L;
            // Reason: REPEAT 重复循环本资源，不重置loadedmetadata状态，不下发事件
            if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                loadedMetadataReported = false;
            }
            currentMediaId = mediaItem == null ? "" : mediaItem.mediaId;
            // PLAY is sent here as well, because onPlayWhenReadyChanged does not fire when the
            // flag stays true across items.
            if (player.getPlayWhenReady()) {
                AscfTrace.i(getTag(), "on play:onMediaItemTransition");
                dispatchEvent(VideoEvent.SimpleEvent.PLAY);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // PLAY and PAUSE follow playWhenReady, the intent to play, so buffering while
            // playWhenReady is true does not send PAUSE.
            if (playWhenReady) {
                AscfTrace.i(getTag(), "on play:onPlayWhenReadyChanged");
                dispatchEvent(VideoEvent.SimpleEvent.PLAY);
            } else {
                AscfTrace.i(getTag(), "on pause:onPlayWhenReadyChanged");
                dispatchEvent(VideoEvent.SimpleEvent.PAUSE);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    AscfTrace.i(getTag(), "on waiting");
                    dispatchEvent(VideoEvent.SimpleEvent.WAITING);
                    break;
                case Player.STATE_READY:
                    // Needs a nonzero size; if the size is still 0 by 0, only a warning is logged
                    // and the flag stays false, so a later STATE_READY retries. For example, 1920
                    // by 1080 with 30000 ms gives a duration of 30.0.
                    if (!loadedMetadataReported) {
                        AscfTrace.i(getTag(), "on loadedmetadata");
                        VideoSize videoSze = player.getVideoSize();
                        if (videoSze.height
                                != 0 && videoSze.width != 0) {
                            dispatchEvent(
                                    new LoadedMetadataEvent(
                                            videoSze.width,
                                            videoSze.height,
                                            player.getDuration() / 1000.0));
                            loadedMetadataReported = true; // loadedmetadata只下发一次（切换MediaItem除外）
                        } else {
                            AscfTrace.w(getTag(), "on loadedmetadata failed");
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    // Pausing at the end clears playWhenReady, which leads to a PAUSE event
                    // through onPlayWhenReadyChanged.
                    player.pause();
                    AscfTrace.i(getTag(), "on ended");
                    // The background flag comes from the host view, not from the player.
                    dispatchEvent(new EndedEvent(hostView.isPlaying()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerErrorChanged(@Nullable PlaybackException error) {
            if (listener == null) return;

            AscfTrace.i(getTag(), "on error:" + error);
            // A cleared error (null) still sends an ErrorEvent, with a null message.
            dispatchEvent(new ErrorEvent(error == null ? null : error.getErrorCodeName()));
        }

        @Override
        public void onPositionDiscontinuity(
                @NonNull Player.PositionInfo oldPosition,
                @NonNull Player.PositionInfo newPosition,
                int reason) {
            // 与seek有关的播放时间更新，未选择拖动进度条时长不更新；
            AscfTrace.i(getTag(), "onPositionDiscontinuity: reason " + reason);
            // Only seek-related jumps count. A seek at t=1000 and its adjustment at t=1150 (150
            // ms, not over 300) give one report; a new seek at t=1400 (400 ms after) is reported
            // again.
            if ((reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT)) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSeekTime > 300) {
                    AscfTrace.i(getTag(), "on seekcomplete");
                    // 一次seek只触发一次seekcomplete
                    long positionMs = newPosition.positionMs;
                    // The time update goes out before seekcomplete, so the listener sees the new
                    // time first; it uses seconds while SeekCompleteEvent keeps milliseconds.
                    dispatchEvent(new TimeUpdateEvent(positionMs / 1000d, player.getDuration() / 1000d));
                    dispatchEvent(new SeekCompleteEvent(positionMs));
                    lastSeekTime = currentTime;
                }
            }
        }
    }
}
