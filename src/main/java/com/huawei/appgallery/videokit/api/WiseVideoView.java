/*
 * Commands from VideoEntireController reach the view through ConcreteObserver, which changes the
 * url, loop and mute fields and drives one lazily built ExoPlayer. obtainPlayer builds that player
 * on the first start or showOnlyStart, applying whatever those fields hold at that moment. release
 * throws it away, so the next start builds a fresh one. StateListener turns the player's callbacks
 * into this view's own state numbers. View states such as full screen and picture-in-picture are
 * only recorded in VideoEntireObserver under the view's key, where onBackPressed reads them back.
 */
package com.huawei.appgallery.videokit.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.huawei.appgallery.videokit.VideoKitLog;
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The list's video player view: a frame over a media3 ExoPlayer that draws into a TextureView.
 * Each view has its own video key and registers its ConcreteObserver with VideoEntireController,
 * so that commands sent for that key (start, pause, release, mute ...) reach it. Player states go
 * to VideoEntireObserver and, as StateInfoMessages, to the "state_changed" event bus that the
 * card video manager observes. The plain view draws no control bar.
 */
public class WiseVideoView extends FrameLayout {
    private static final String TAG = "WiseVideoView";

    private static final String STATE_CHANGED = "state_changed";

    private static final int PLAY_TYPE = 1;

    private static final int STATE_ERROR = -1;

    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;

    private static final int STATE_PLAYING = 3;

    private static final int STATE_PAUSED = 4;

    private static final int STATE_COMPLETED = 5;

    private static final int STATE_BUFFERING = 6;

    private static final int PLAYER_NORMAL = 10;

    private static final int PLAYER_FULL_SCREEN = 11;

    private static final int PLAYER_PIP_SCREEN = 13;

    /**
     * Shared by every instance in the process. Each construction takes the next value, so keys
     * stay unique.
     */
    private static final AtomicInteger KEY_SEED = new AtomicInteger();

    private final String videoKey;

    private final ConcreteObserver concreteObserver = new ConcreteObserver();

    private final TextureView textureView;

    /**
     * Null until obtainPlayer builds it, and null again after release.
     */
    private ExoPlayer player;

    private String url;

    /**
     * Only ever set to true, by autoPlay.
     */
    private boolean needPlay;

    private boolean loop;

    private boolean muted;

    public WiseVideoView(Context context) {
        this(context, null);
    }

    public WiseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first view built gets "WiseVideoView1", the second "WiseVideoView2", and so on.
        videoKey = TAG + KEY_SEED.incrementAndGet();
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registration happens for every instance at construction, before any url is known.
        VideoEntireController.Companion.getInstance().addObserver(concreteObserver);
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True once a play was asked for this view (autoPlay), so the list plays it even with
     * autoplay off.
     */
    public boolean isNeedPlay() {
        return needPlay;
    }

    /**
     * A full-screen player leaves full screen and takes the back press; otherwise it is not
     * consumed.
     */
    public boolean onBackPressed() {
        // Only the full-screen state (11) takes the back press. The normal (10) and
        // picture-in-picture (13) states return false.
        if (VideoEntireObserver.Companion.getInstance().getViewState(videoKey) != PLAYER_FULL_SCREEN) {
            return false;
        }
        concreteObserver.exitFullScreen();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view gives up its player. If it is shown again, the next start builds a new
        // one, because obtainPlayer checks for null.
        concreteObserver.release();
    }

    private ExoPlayer obtainPlayer() {
        // The media item is set only when the player is built. A different url therefore needs a
        // release first, which autoPlay does.
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
            player.addListener(new StateListener());
            player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            player.setVolume(muted ? 0f : 1f);
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
            // PREPARING is reported once per built player. Later starts on the same player do not
            // report it again.
            notifyPlayState(STATE_PREPARING);
        }
        return player;
    }

    private void notifyPlayState(int state) {
        VideoEntireObserver.Companion.getInstance().setPlayState(videoKey, state);
        LiveDataEventBus.with(STATE_CHANGED, StateInfoMessage.class).postValue(new StateInfoMessage(videoKey, PLAY_TYPE, state));
    }

    private void setViewState(int viewState) {
        VideoEntireObserver.Companion.getInstance().setViewState(videoKey, viewState);
    }

    private class StateListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // READY and IDLE are not reported here. Playing and paused come from
            // onIsPlayingChanged.
            if (playbackState == Player.STATE_BUFFERING) {
                notifyPlayState(STATE_BUFFERING);
            } else if (playbackState == Player.STATE_ENDED) {
                notifyPlayState(STATE_COMPLETED);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // PAUSED is sent only when playback stopped while READY. At the end of a clip the
            // state is ENDED, so COMPLETED is sent above instead of PAUSED.
            if (isPlaying) {
                notifyPlayState(STATE_PLAYING);
            } else if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                notifyPlayState(STATE_PAUSED);
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            VideoKitLog.LOG.e(TAG, "play error: " + error.getErrorCodeName());
            // The error goes straight to the observer and the bus rather than through
            // notifyPlayState, because the message also carries the error name and code. The
            // player itself is kept.
            VideoEntireObserver.Companion.getInstance().setErrorCode(videoKey, String.valueOf(error.errorCode));
            VideoEntireObserver.Companion.getInstance().setPlayState(videoKey, STATE_ERROR);
            LiveDataEventBus.with(STATE_CHANGED, StateInfoMessage.class).postValue(
                new StateInfoMessage(videoKey, PLAY_TYPE, STATE_ERROR, error.getErrorCodeName(), error.errorCode));
        }
    }

    /**
     * What VideoEntireController drives, for this view's key.
     */
    public class ConcreteObserver {
        public String getVideoKey() {
            return videoKey;
        }

        public void autoPlay(VideoBaseInfo videoParams) {
            if (videoParams == null || TextUtils.isEmpty(videoParams.getMediaUrl())) {
                return;
            }
            // A new url releases the old player (reporting IDLE) so that start builds one for it.
            // The same url keeps the player and resumes it.
            if (!videoParams.getMediaUrl().equals(url)) {
                release();
                url = videoParams.getMediaUrl();
            }
            needPlay = true;
            start();
        }

        public void setLoop(boolean isLoop) {
            loop = isLoop;
            if (player != null) {
                // A live player takes the repeat mode at once. Otherwise the field is read when
                // the player is built.
                player.setRepeatMode(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            }
        }

        /**
         * Queued after the current source; a view without a source takes it as its source.
         */
        public void setNextSource(String playUrl) {
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            if (player != null) {
                // With a player, the url is queued as the next item. With a url already set but no
                // player yet, the call has no effect.
                player.addMediaItem(MediaItem.fromUri(playUrl));
            } else if (TextUtils.isEmpty(url)) {
                url = playUrl;
            }
        }

        public void start() {
            // Without a url nothing is built, so a view with no source stays idle.
            if (TextUtils.isEmpty(url)) {
                VideoKitLog.LOG.w(TAG, "no url: " + videoKey);
                return;
            }
            // The first call builds and prepares the player, and every call then plays it.
            obtainPlayer().play();
        }

        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        public void release() {
            if (player != null) {
                // Clearing the reference after release lets the next start build a fresh player.
                // IDLE is reported only when a player existed.
                player.release();
                player = null;
                notifyPlayState(STATE_IDLE);
            }
        }

        public void mutePlay() {
            muted = true;
            if (player != null) {
                player.setVolume(0f);
            }
            // The mute state is recorded as 1 for muted and 0 for unmuted, even when no player
            // exists yet.
            VideoEntireObserver.Companion.getInstance().setMuteState(videoKey, 1);
        }

        public void unMutePlay() {
            muted = false;
            if (player != null) {
                player.setVolume(1f);
            }
            VideoEntireObserver.Companion.getInstance().setMuteState(videoKey, 0);
        }

        public void enterFullScreen() {
            // These calls only record the state in VideoEntireObserver. onBackPressed reads it
            // back for this key.
            setViewState(PLAYER_FULL_SCREEN);
        }

        public void exitFullScreen() {
            setViewState(PLAYER_NORMAL);
        }

        public void enterPipScreen() {
            setViewState(PLAYER_PIP_SCREEN);
        }

        public void exitPipScreen() {
            setViewState(PLAYER_NORMAL);
        }

        /**
         * Plays again from the start, without a network prompt.
         */
        public void restartWithOutNet() {
            if (player != null) {
                // Only an existing player needs the seek. Without one, start builds a player that
                // begins at position 0 anyway.
                player.seekTo(0);
            }
            start();
        }

        /**
         * Shows the first frame and waits: the player is prepared but not played.
         */
        public void showOnlyStart() {
            if (!TextUtils.isEmpty(url)) {
                // Pausing keeps playWhenReady off, so the prepared player shows its first frame
                // without playing.
                obtainPlayer().pause();
            }
        }

        public void startWithOutNet() {
            // Here this is the same as start.
            start();
        }

        /**
         * The plain view has no full-screen icon.
         */
        public void setFullIconVisibility(int visibility) {
        }

        /**
         * The plain view has no top bar.
         */
        public void setTopBarMargin(int marginTop) {
        }
    }
}
