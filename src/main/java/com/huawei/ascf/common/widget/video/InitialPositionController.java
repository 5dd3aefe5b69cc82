/*
 * Seeks an ExoPlayer to a configured start position once playback of a media item begins.
 * setInitialPosition stores a positive position and sends a PlayerMessage set for position 0,
 * delivered on the main looper and kept after delivery. The message's handler seeks unless a seek
 * is already under way. The listener tracks that seeking flag from position discontinuities and
 * clears it on item transitions and on idle or ended states. A playlist-change transition
 * re-applies the stored position, and a non-positive value clears it and cancels any pending
 * message.
 */
package com.huawei.ascf.common.widget.video;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

import com.huawei.ascf.common.trace.AscfTrace;

@UnstableApi
public class InitialPositionController {
    private static final String logTag = InitialPositionController.class.getSimpleName();
    private ExoPlayer player;
    private long initialPosition;
    @Nullable
    private PlayerMessage pendingMessage;
    /**
     * True while the latest discontinuity was a seek, so the start-position message does not
     * override a seek that has just been made.
     */
    private boolean seeking = false;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            seeking = false;
            // 播放下一条资源时重新设置播放位置
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED && initialPosition > 0) {
                applyInitialPosition(initialPosition, true);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                seeking = false;
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                @NonNull Player.PositionInfo newPosition, int reason) {
            seeking = reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT ||
                reason == Player.DISCONTINUITY_REASON_SEEK;
        }
    };

    private void cancelPendingMessage() {
        if (pendingMessage != null) {
            try {
                // Any IllegalStateException from cancel is only logged; the reference is dropped
                // either way so a new message can replace it.
                if (!pendingMessage.isCanceled()) {
                    pendingMessage.cancel();
                }
            } catch (IllegalStateException e) {
                AscfTrace.w(logTag, "cancelMessage failed");
            }
            pendingMessage = null;
        }
    }

    void stop() {
        cancelPendingMessage();
        if (this.player == null) {
            return;
        }
        this.player.addListener(playerListener);
    }

    void release() {
        stop();
        this.player = null;
    }

    public void setPlayer(@NonNull ExoPlayer player) {
        this.player = player;
    }

    void addPlayerListener() {
        if (this.player == null) {
            return;
        }
        this.player.removeListener(playerListener);
    }

    public void setInitialPosition(long millis) {
        applyInitialPosition(millis, false);
    }

    private void applyInitialPosition(long millis, boolean force) {
        // The same value without force is a no-op that keeps the existing message; the
        // playlist-change path forces a fresh message for the new item.
        if (this.initialPosition == millis && !force) {
            return;
        }

        cancelPendingMessage();

        // Example: -5 stores 0 and sends nothing, which also turns off the re-apply on playlist
        // change.
        if (millis <= 0) {
            this.initialPosition = 0;
            AscfTrace.i(logTag, String.format("invalid initial time: %s", millis));
            return;
        }
        this.initialPosition = millis;

        // Without a player only the value is stored and no message is created.
        if (this.player == null) {
            return;
        }
        try {
            // Position 0 makes the message fire when playback reaches the start of the current
            // item; keeping it after delivery lets it fire again when playback passes that point
            // once more.
            pendingMessage = this.player.createMessage(this::onSetInitialTimeMessage).setLooper(Looper.getMainLooper())
                    .setPosition(0L).setDeleteAfterDelivery(false).send();
        } catch (IllegalStateException e) {
            AscfTrace.e(logTag, "setInitialTime failed ", e);
        }
    }

    private void onSetInitialTimeMessage(int messageType, Object payload) throws ExoPlaybackException {
        AscfTrace.i(logTag, "handle setInitialTime message");
        if (seeking) {
            return;
        }
        seekToInitialPosition(false);
    }

    /**
     * Seeks only when the position is positive and either fits inside the duration or the duration
     * is unknown; otherwise, with startWhenSeekFailed, it plays from wherever the player is.
     * Example: a start of 90000 with a duration of 60000 skips the seek.
     */
    void seekToInitialPosition(boolean startWhenSeekFailed) {
        long duration = player.getDuration();
        if ((duration == C.TIME_UNSET || initialPosition <= duration)
                && initialPosition > 0) {
            player.seekTo(initialPosition);
        } else if (startWhenSeekFailed) {
            player.play();
        }
    }
}
