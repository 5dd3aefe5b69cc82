/*
 * Wraps an ExoPlayer and a custom PlayerView in one widget that adds layers around the video: a
 * poster, a captured last frame, a ready view and a background-play layer. Setters such as setSrc,
 * setAutoPlay, setMute and setLoop store their values and push them to the player. Each change
 * waits in pendingActions, keyed by player command, until that command becomes available. Play and
 * prepare requests go through acquireWith, which posts to the main thread and proceeds only while
 * the view is on screen. onSuspended and onAcquired save and restore the play state and position
 * in SuspendState. The player is created lazily by setSrc and is torn down by release.
 */
package com.huawei.ascf.common.widget.video;

import androidx.media3.common.VideoSize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.util.SparseArray;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.OnScreenVisibilityDetector;
import com.huawei.ascf.common.widget.video.controls.AscfGestureIndicator;
import com.huawei.ascf.common.widget.video.controls.AscfTimeBar;
import com.huawei.ascf.common.widget.video.controls.AscfVideoControlView;
import com.huawei.ascf.common.widget.video.controls.AscfVideoGestureController;
import com.huawei.ascf.common.widget.video.controls.AscfVideoReadyView;
import com.huawei.ascf.common.widget.video.extractor.AscfExtractorsFactory;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * 视频播放器
 */
@UnstableApi
public class AscfVideoView extends FrameLayout implements PlayerResourceLock.PlayerResource {
    private static final String TAG = AscfVideoView.class.getSimpleName();

    /**
     * Receives every playback error the player reports, forwarded from the internal player
     * listener.
     */
    public interface PlayerErrorListener {
        void onPlayerError(@NonNull PlaybackException error);
    }

    /**
     * 视频截图回调
     */
    public interface CaptureCallback {
        /**
         * Called with the captured frame, or with null when there is no player, no video surface,
         * an unsupported surface type or a failed copy.
         */
        void onCaptured(@Nullable Bitmap bitmap);
    }

    public interface PosterLoader {
        /**
         * Loads the poster into posterView. The returned value becomes posterLoaded only when
         * called from setPoster; the other callers ignore it.
         */
        boolean loadPoster(
                @NonNull ImageView posterView,
                @Nullable Uri videoUri,
                @Nullable Uri posterUri,
                boolean posterLoaded);
    }

    public interface OnPlayerInitListener {
        /**
         * Called for each newly built player, after the internal listener is attached and before
         * the player is bound to the view.
         */
        void onPlayerInitialized(ExoPlayer player);
    }

    public interface OnControllerVisibilityChangeListener {
        /**
         * Receives true when the controller becomes VISIBLE and false for any other visibility.
         */
        void onControllerVisibilityChanged(boolean visible);
    }

    /**
     * Fired when the resume button on the background-play layer is clicked, after that layer has
     * been hidden.
     */
    public interface OnBackgroundPlaybackListener { void onBackgroundPlayRequested(); }

    /**
     * Snapshot of whether playback was wanted and where it stood. It is written by player
     * callbacks and lifecycle calls and read back in onAcquired and resumeIfSuspended. Every
     * accessor is synchronized, so a value written by one caller is seen by the next.
     */
    private static class SuspendState {
        private boolean playWhenReady;
        private long position;
        /**
         * While true, onPlayWhenReadyChanged stops overwriting the snapshot. This lets the state
         * saved by onSuspended survive the stop that follows it, until onAcquired clears the flag.
         */
        private boolean ended = false;

        public synchronized void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
        }

        public synchronized void setEnded(boolean ended) {
            this.ended = ended;
        }

        public synchronized boolean isEnded() {
            return ended;
        }

        public synchronized long getPosition() {
            return position;
        }

        public synchronized boolean isPlayWhenReady() {
            return playWhenReady;
        }

        public synchronized void setPosition(long position) {
            this.position = position;
        }
    }

    private final SuspendState suspendState = new SuspendState();
    /**
     * Held atomically because the player listener reads it while setPlayerErrorListener may
     * replace it at any time.
     */
    private final AtomicReference<PlayerErrorListener> playerErrorListener = new AtomicReference<>();
    private Uri videoUri;
    private ExoPlayer player;
    private AscfPlayerView playerView;
    private OnScreenVisibilityDetector visibilityDetector;
    private ImageView posterView;
    private Uri posterUri;
    private PosterLoader posterLoader;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private AscfVideoControlView controlView;
    private AscfVideoReadyView readyView;
    private AscfVideoGestureController gestureController;
    private OnPlayerInitListener playerInitListener;
    private OnControllerVisibilityChangeListener controllerVisibilityListener;
    private String objectFit = "contain";
    private ImageView endFrameView;
    private ConstraintLayout backgroundLayout;
    private Button resumeButton;
    private float playbackSpeed = 1.0f;
    private final InitialPositionController initialPositionController = new InitialPositionController();
    /**
     * autoPlay, muted and looping live here so they outlive the player. initPlayer reapplies muted
     * and looping, and setSrc and syncPlayWhenReady read autoPlay.
     */
    private boolean autoPlay;
    private boolean muted;
    private boolean looping;
    private boolean controlsShown;
    /**
     * Requested duration in ms from setDuration; getPreferredDuration clamps it against the
     * player's real duration.
     */
    private long preferredDuration;
    /**
     * Last result returned by the poster loader in setPoster; it lets setPoster skip reloading the
     * same poster.
     */
    private boolean posterLoaded;
    /**
     * Main-thread handler on which PixelCopy delivers its result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Actions waiting for a player command, one per command key. A newer action for the same
     * command replaces the older one, and runPending runs and drops it once the command is
     * available.
     */
    private final SparseArray<Runnable> pendingActions = new SparseArray<>();
    private OnBackgroundPlaybackListener backgroundPlaybackListener;

    public AscfVideoView(Context context) {
        super(context);
        initViews();
    }

    public AscfVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AscfVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Callback of the on-screen visibility detector. Because acceptFlag ignores its argument, this
     * call only asks for the playback resource and starts nothing by itself.
     */
    private void resumeIfSuspended(Boolean visible) {
        // 重新回到屏幕且挂起前在播放时，重新申请播放资源
        if (visible && suspendState.isPlayWhenReady()) {
            acquireWith(AscfVideoView::acceptFlag);
        }
    }

    private static void acceptFlag(Boolean flag) {
    }

    /**
     * Inflates the widget layout and wires its parts. Every view except the player view is looked
     * up inside the player view. resumeButton, backgroundLayout and the gesture indicator are used
     * without null checks, so the layout must contain them.
     */
    private void initViews() {
        inflate(getContext(), R.layout.ascf_video_wigdet, this);
        playerView = findViewById(R.id.player_view);
        posterView = playerView.findViewById(R.id.poster_image);
        endFrameView = playerView.findViewById(R.id.end_frame_image);
        backgroundLayout = playerView.findViewById(R.id.background_play_layout);
        // the control panel is the player view's controller, under the id the player view gives it (exo_controller)
        controlView = (AscfVideoControlView) playerView.findViewById(R.id.exo_controller);
        resumeButton = playerView.findViewById(R.id.background_resume_btn);
        readyView = (AscfVideoReadyView) playerView.findViewById(R.id.ready_view);
        AscfGestureIndicator indicator = playerView.findViewById(R.id.gesture_indicator);
        gestureController = new AscfVideoGestureController(indicator, this);
        // The ready view is given the control view only when both exist in the layout.
        if (controlView != null && readyView != null) {
            readyView.setControlView(controlView);
        }
        if (controlView != null) {
            controlView.setPlayPauseClickAction(new AscfVideoControlView.PlayPauseClickAction() {
                @Override
                public void onPlayPauseClick(@NonNull View view, @Nullable Player player) {
                    // The click does not play directly: it asks for the resource, and
                    // playOnConfirm plays or resumes only when the request reports true.
                    acquireWith(flag -> playOnConfirm(player, flag));
                }

                private void playOnConfirm(Player player, Boolean flag) {
                    if (!flag) {
                        return;
                    }
                    VideoUtils.playOrResume(player, initialPositionController);
                }
            });
            AscfTimeBar pb = controlView.getProgressbar();
            // Gesture seeking is passed on to the time bar. A touch-originated report finishes the
            // pending position; any other report moves it.
            indicator.setOnProgressGestureListener(
                    (position, durationUs, fromTouch) ->
                            applyGestureProgress(pb, position, durationUs, fromTouch));
        }
        // Visibility changes go to resumeIfSuspended, which is how the view asks for resources
        // again when it returns to the screen.
        visibilityDetector = new OnScreenVisibilityDetector(this, this::resumeIfSuspended);
        initListeners();
        // PlayerView reports controller visibility as an int, which onControllerVisibilityChanged
        // turns into a boolean for the outside listener.
        playerView.setControllerVisibilityListener(
                (PlayerView.ControllerVisibilityListener) this::onControllerVisibilityChanged);
        // The background-play layer is hidden before the listener is notified, so it disappears
        // even when no listener is set.
        resumeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    backgroundLayout.setVisibility(GONE);
                    if (backgroundPlaybackListener != null) {
                        backgroundPlaybackListener.onBackgroundPlayRequested();
                    }
                }
            });
    }

    /**
     * Does nothing when the time bar is null.
     */
    private static void applyGestureProgress(AscfTimeBar pb, long position, long durationUs, boolean fromTouch) {
        if (pb == null) {
            return;
        }
        if (fromTouch) {
            pb.finishPendingPosition();
        } else {
            pb.setPendingPosition(position);
        }
    }

    private void onControllerVisibilityChanged(int visibility) {
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onControllerVisibilityChanged(visibility == View.VISIBLE);
        }
    }

    /**
     * Clicks are taken on the inner player view and re-dispatched with this widget as the source.
     * This is why setOnClickListener and setOnLongClickListener only store the listener.
     */
    private void initListeners() {
        playerView.setOnLongClickListener(this::onPlayerLongClick);
        playerView.setOnClickListener(this::onPlayerClick);
    }

    /**
     * Returns false when there is no listener, so the long press is not consumed.
     */
    private boolean onPlayerLongClick(View v) {
        if (longClickListener != null) {
            return longClickListener.onLongClick(this);
        }
        return false;
    }

    private void onPlayerClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public @Nullable AscfVideoControlView getControlView() {
        return controlView;
    }

    /**
     * Returns -1 when there is no player or the current item cannot be queried. onAcquired and
     * play treat a negative position as "do not seek".
     */
    public long getCurrentPosition() {
        if (player == null) {
            return -1L;
        }
        if (player.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
            return player.getCurrentPosition();
        }
        return -1L;
    }

    public @NonNull InitialPositionController getInitialPositionController() {
        return initialPositionController;
    }

    public String getObjectFit() {
        return objectFit;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public AscfPlayerView getPlayerView() {
        return playerView;
    }

    public PosterLoader getPosterLoader() {
        return posterLoader;
    }

    public Uri getPosterUri() {
        return posterUri;
    }

    /**
     * Returns the smaller of the set duration and the player's duration, and falls back to the
     * real duration when the set one is zero or negative. With 30000 set and a 20000 ms video this
     * gives 20000; with 10000 set it gives 10000. Before the duration is known it gives the set
     * value, clamped to at least 0.
     */
    public long getPreferredDuration() {
        long preferred = Math.max(0, preferredDuration);
        if (player == null) {
            return preferred;
        }
        long actualDuration = player.getDuration();
        if (actualDuration == C.TIME_UNSET) {
            return preferred;
        }
        if (preferred <= 0 || preferred >= actualDuration) {
            return actualDuration;
        }
        return preferred;
    }

    /**
     * Ranks this view for the resource lock. Full screen always wins with Integer.MAX_VALUE.
     * Otherwise being on screen adds 5 and playing adds 1, so an on-screen playing view scores 6,
     * an on-screen paused one 5 and an off-screen playing one 1.
     */
    @Override
    public int getPriority() {
        int priority = 0;
        if (controlView != null && controlView.isFullScreen()) {
            return Integer.MAX_VALUE;
        }
        if (isViewVisibleOnScreen()) {
            priority += 5;
        }
        if (isPlaying()) {
            priority++;
        }
        return priority;
    }

    public @NonNull AscfVideoGestureController getVideoGestureController() {
        return gestureController;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Reports 0 without a player, the same value a muted player gives.
     */
    public float getVolume() {
        if (player == null) {
            return 0f;
        }
        return player.getVolume();
    }

    public boolean isControlsLocked() {
        return controlView.isScreenLocked();
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public boolean isShowControls() {
        return controlsShown;
    }

    /**
     * Also triggers requestPlay, so the new flag reaches the player at once unless the view is
     * already playing.
     */
    public void setAutoPlay(boolean autoPlay) {
        AscfTrace.d(TAG, "setAutoPlay");
        this.autoPlay = autoPlay;
        requestPlay();
    }

    /**
     * Returns early while playing, so setAutoPlay(false) does not pause current playback.
     * Otherwise it asks for preparation and queues the playWhenReady update until play/pause is
     * available.
     */
    private void requestPlay() {
        if (isPlaying()) {
            return;
        }
        prepareIfIdle();
        runWhenAvailable(Player.COMMAND_PLAY_PAUSE, this::applyPlayWhenReady);
    }

    /**
     * Saves the flag in the snapshot even without a player, so a later acquire sees the intended
     * state.
     */
    private void applyPlayWhenReady() {
        suspendState.setPlayWhenReady(autoPlay);
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(autoPlay);
    }

    /**
     * Prepares only from the idle state. The actual prepare is posted through acquireWith and runs
     * in prepareIfReady only if the view is on screen by then.
     */
    private void prepareIfIdle() {
        if (player == null || player.getPlaybackState() != Player.STATE_IDLE) {
            return;
        }
        if (isPlaying()) {
            return;
        }
        acquireWith(this::prepareIfReady);
    }

    public void setControllerVisibilityListener(OnControllerVisibilityChangeListener listener) {
        this.controllerVisibilityListener = listener;
    }

    /**
     * Stores the value for getPreferredDuration and also passes it to the control view.
     */
    public void setDuration(long duration) {
        this.preferredDuration = duration;
        if (controlView != null) {
            controlView.setDuration(duration);
        }
    }

    /**
     * Shows or hides the background-play layer; its resume button hides it again.
     */
    public void setInBackgroudState(boolean inBackground) {
        if (inBackground) {
            backgroundLayout.setVisibility(VISIBLE);
        } else {
            backgroundLayout.setVisibility(GONE);
        }
    }

    /**
     * Stored so that initPlayer can reapply it. While the repeat-mode command is unavailable, the
     * change waits in pendingActions.
     */
    public void setLoop(boolean looping) {
        AscfTrace.d(TAG, "setLoop");
        this.looping = looping;
        runWhenAvailable(Player.COMMAND_SET_REPEAT_MODE, () -> setLooping(looping));
    }

    /**
     * Updates the mute button at once, while the volume change itself may wait for the volume
     * command.
     */
    public void setMute(boolean mute) {
        AscfTrace.d(TAG, "setMute");
        this.muted = mute;
        if (controlView != null) {
            controlView.updateMuteButton(mute);
        }
        runWhenAvailable(Player.COMMAND_SET_VOLUME, () -> applyMute(mute));
    }

    /**
     * One fit value drives both the poster's scale type and the player view's resize mode, so
     * poster and video are framed alike.
     */
    public void setObjectFit(String objectFit) {
        AscfTrace.d(TAG, "setObjectFit");
        this.objectFit = objectFit;
        ObjectFitType ft = ObjectFitType.fromValue(objectFit);
        if (posterView != null) {
            posterView.setScaleType(ft.getScaleType());
        }
        playerView.setResizeMode(ft.getResizeMode());
    }

    public void setOnBackgroundPlaybackListener(OnBackgroundPlaybackListener listener) {
        this.backgroundPlaybackListener = listener;
    }

    /**
     * Overridden to store the listener instead of attaching it to this layout; onPlayerClick calls
     * it with this widget as the source.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnPlayerInitListener(OnPlayerInitListener listener) {
        this.playerInitListener = listener;
    }

    public void setPlayerErrorListener(PlayerErrorListener listener) {
        this.playerErrorListener.set(listener);
    }

    /**
     * Skips all work when the same Uri object is set again and the previous load succeeded. After
     * loading, the poster is made visible only when a player is attached and is neither ready nor
     * buffering, so it never covers a video that is showing or about to show.
     */
    public void setPoster(@Nullable Uri uri) {
        AscfTrace.d(TAG, "setPoster");
        if (uri == posterUri && posterLoaded) {
            return;
        }
        this.posterUri = uri;
        PosterLoader loader = this.posterLoader;
        if (loader != null) {
            this.posterLoaded = loader.loadPoster(posterView, videoUri, uri, posterLoaded);
        }
        Player playerR = playerView.getPlayer();
        if (playerR == null) {
            return;
        }
        if (playerR.getPlaybackState() == Player.STATE_READY) {
            return;
        }
        if (playerR.getPlaybackState() == Player.STATE_BUFFERING) {
            return;
        }
        showPoster();
    }

    public void setPosterLoader(PosterLoader loader) {
        this.posterLoader = loader;
    }

    /**
     * Reloads the poster with the current state, leaving posterLoaded unchanged, then switches the
     * player view's built-in controller on or off. Without a control view, only the flag is
     * stored.
     */
    public void setShowControls(boolean show) {
        this.controlsShown = show;
        if (posterLoader != null) {
            posterLoader.loadPoster(posterView, videoUri, posterUri, posterLoaded);
        }
        AscfTrace.d(TAG, "showControls");
        if (controlView == null) {
            return;
        }
        playerView.setUseController(show);
    }

    public void setShowFullscreenBtn(boolean show) {
        if (controlView != null) {
            controlView.setShowFullscreenBtn(show);
        }
    }

    /**
     * Delegates to the control view's setCoverVisibility.
     */
    public void setShowMuteBtn(boolean show) {
        if (controlView != null) {
            controlView.setCoverVisibility(show);
        }
    }

    public void setShowPlayBtn(boolean show) {
        if (controlView != null) {
            controlView.setShowPlayBtn(show);
        }
    }

    public void setShowScreenLockButton(boolean show) {
        if (controlView != null) {
            controlView.setShowScreenLockButton(show);
        }
    }

    /**
     * Sets or clears the source. A null Uri resets playback and keeps any existing player.
     * Otherwise the player is built on first use, the play intent is synced, and a progressive
     * source reads through the cached data source factory with the custom extractors.
     */
    public void setSrc(Uri uri) {
        AscfTrace.d(TAG, "setSrc");
        this.videoUri = uri;
        PosterLoader loader = this.posterLoader;
        if (loader != null) {
            loader.loadPoster(posterView, uri, posterUri, posterLoaded);
        }
        if (uri == null) {
            reset();
            return;
        }
        if (player == null) {
            initPlayer();
        }
        // This runs before setMediaSource, but any prepare it requests is posted through
        // acquireWith, so it happens only after the new source is set.
        syncPlayWhenReady();
        // The Uri string serves as the cache key, so the same address reuses cached data.
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setCustomCacheKey(uri.toString()).build();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
            VideoCache.getDataSourceFactory(getContext()),
            new AscfExtractorsFactory()).createMediaSource(mediaItem);
        // Setting the source does not prepare the player; preparation comes from prepareIfIdle or
        // play.
        player.setMediaSource(mediaSource);
        if (autoPlay) {
            player.setPlayWhenReady(true);
        }
    }

    public void setTitle(String title) {
        if (controlView != null) {
            controlView.setTitle(title);
        }
    }

    /**
     * A full stop: shows the poster, rewinds to 0 and stops the player.
     */
    public void reset() {
        stopPlayback(true);
    }

    /**
     * Prepares only when the request flag is true and the prepare command is available.
     */
    private void prepareIfReady(Boolean visible) {
        if (player == null) {
            return;
        }
        if (visible && player.isCommandAvailable(Player.COMMAND_PREPARE)) {
            player.prepare();
        }
    }

    /**
     * Records autoPlay in the snapshot and starts preparation only when playback should begin by
     * itself.
     */
    private void syncPlayWhenReady() {
        if (player == null) {
            return;
        }
        suspendState.setPlayWhenReady(autoPlay);
        if (autoPlay) {
            prepareIfIdle();
        }
    }

    /**
     * The snapshot is not updated here; the playWhenReady change caused by pause reaches
     * onPlayWhenReadyChanged, which records it.
     */
    public void pause() {
        AscfTrace.d(TAG, "pause");
        if (player == null) {
            return;
        }
        if (!player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            return;
        }
        player.pause();
    }

    /**
     * A negative position tells play to keep the current position.
     */
    public void resume() {
        play(-1);
    }

    /**
     * Leaves the resource lock and stops visibility tracking even when there is no player.
     * videoUri is kept, so a later play rebuilds the player through setSrc.
     */
    public void release() {
        AscfTrace.d(TAG, "release");
        PlayerResourceLock.release(this);
        visibilityDetector.removeListeners();
        if (player == null) {
            return;
        }
        if (player.isCommandAvailable(Player.COMMAND_STOP)) {
            player.stop();
        }
        if (controlView != null) {
            controlView.release();
        }
        initialPositionController.release();
        player.release();
        player = null;
    }

    /**
     * Seeking needs three things: the current item can be queried, it is seekable, and the in-item
     * seek command is available.
     */
    public boolean canSeek() {
        if (player == null) {
            return false;
        }
        return player.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                && player.isCurrentMediaItemSeekable()
                && player.isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM);
    }

    private void initPlayer() {
        // Buffering keeps between 10 and 20 seconds of media, starts playback once 5 seconds are
        // buffered and resumes after a rebuffer at 2 seconds. A byte target of -1 leaves it unset,
        // so the time thresholds take priority. Decoder fallback lets playback try another decoder
        // when the first fails to initialize, and audio becoming noisy pauses playback.
        player = new ExoPlayer.Builder(getContext())
                .setHandleAudioBecomingNoisy(true)
                .setRenderersFactory(new DefaultRenderersFactory(getContext().getApplicationContext())
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                    .setEnableAudioFloatOutput(false)
                    .setEnableDecoderFallback(true)
                    .forceEnableMediaCodecAsynchronousQueueing())
                .setLoadControl(new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(10_000, 20_000, 5_000, 2_000)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build())
                .build();
        player.addListener(new Player.Listener() {
            @Override
            public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {
                // Each available command flushes its queued action, so settings made before the
                // player could accept them are applied here.
                for (int i = 0; i < availableCommands.size(); i++) {
                    @Player.Command int command = availableCommands.get(i);
                    runPending(command);
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Keeps the snapshot current while not suspended, so every play or pause records
                // both the intent and the position.
                if (!suspendState.isEnded()) {
                    suspendState.setPlayWhenReady(playWhenReady);
                    suspendState.setPosition(getCurrentPosition());
                }
                if (playWhenReady) {
                    hidePoster();
                    hideEndFrame();
                    if (readyView != null) {
                        readyView.hideReady();
                    }
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Starting to play clears every overlay and shows the controller.
                if (isPlaying) {
                    hidePoster();
                    hideEndFrame();
                    if (readyView != null) {
                        readyView.hideReady();
                    }
                    if (controlView != null) {
                        controlView.show();
                    }
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The idle state, reached for example after stop, shows the poster again.
                if (playbackState == Player.STATE_IDLE) {
                    showPoster();
                } else if (playbackState == Player.STATE_ENDED) {
                    // At the end the snapshot is reset to stopped at 0, so a later acquire does
                    // not restart playback. The last frame is then captured into the end-frame
                    // view unless that view is already showing.
                    suspendState.setPlayWhenReady(false);
                    suspendState.setPosition(0L);
                    if (!isEndFrameVisible()) {
                        captureFrame(this::showCapturedFrame);
                    }
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                PlayerErrorListener l = playerErrorListener.get();
                if (l != null) {
                    l.onPlayerError(error);
                }
            }

            @Override
            public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                // A cleared error hides the overlays; a new error shows the poster in place of the
                // video.
                if (error == null) {
                    hidePoster();
                    hideEndFrame();
                } else {
                    showPoster();
                }
            }

            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                // Only a playlist change, such as a new source from setSrc, shows the ready view;
                // loop repeats and seeks do not.
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED) {
                    return;
                }
                if (readyView != null) {
                    readyView.showReady();
                }
            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            }

            // Ignores a failed capture. Otherwise it shows the end-frame view and loads the bitmap
            // into it at the bitmap's own size rather than scaled to the view.
            private void showCapturedFrame(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                showEndFrame();
                RequestBuilder<Drawable> load = Glide.with(endFrameView)
                        .load(bitmap);
                load = load.override(Target.SIZE_ORIGINAL);
                load.into(endFrameView);
            }

            private boolean isEndFrameVisible() {
                if (endFrameView == null) {
                    return false;
                }
                return endFrameView.getVisibility() == VISIBLE;
            }

        });
        // The init listener sees the player before it is attached to the view and before the
        // stored settings are applied.
        if (playerInitListener != null) {
            playerInitListener.onPlayerInitialized(player);
        }
        // Reloads the poster now that a player exists; the result is not stored.
        PosterLoader loader = this.posterLoader;
        if (loader != null) {
            loader.loadPoster(posterView, videoUri, posterUri, posterLoaded);
        }

        initialPositionController.setPlayer(player);
        initialPositionController.addPlayerListener();

        // Stored mute, loop and speed settings are applied to every newly built player.
        runWhenAvailable(Player.COMMAND_SET_VOLUME, () -> applyMute(muted));
        runWhenAvailable(Player.COMMAND_SET_REPEAT_MODE, () -> setLooping(looping));
        runWhenAvailable(Player.COMMAND_SET_SPEED_AND_PITCH, () -> applyPlaybackSpeed(playbackSpeed));

        // Binding comes last, so the view and the gesture controller receive a player that is
        // already configured.
        playerView.setPlayer(player);
        gestureController.setPlayer(player);
    }

    private void hidePoster() {
        AscfTrace.d(TAG, "hidePoster");
        if (posterView == null) {
            return;
        }
        posterView.setVisibility(INVISIBLE);
    }

    private void hideEndFrame() {
        AscfTrace.d(TAG, "hideEndFrame");
        if (endFrameView == null) {
            return;
        }
        endFrameView.setVisibility(INVISIBLE);
    }

    /**
     * Runs the queued action for this command, if there is one, then removes it so it runs only
     * once.
     */
    private void runPending(@Player.Command int command) {
        Runnable r = pendingActions.get(command);
        if (r == null) {
            return;
        }
        r.run();
        pendingActions.remove(command);
    }

    /**
     * Runs the action at once when the command is available. Otherwise the action waits, replacing
     * any earlier action queued for the same command.
     */
    private void runWhenAvailable(@Player.Command int command, @NonNull Runnable r) {
        if (player == null || !player.isCommandAvailable(command)) {
            pendingActions.put(command, r);
        } else {
            r.run();
        }
    }

    /**
     * Only an on-screen view passes the request on to the interface's default acquireWith; an
     * off-screen one answers false at once.
     */
    private void runWhenVisible(Consumer<Boolean> consumer) {
        if (isViewVisibleOnScreen()) {
            PlayerResourceLock.PlayerResource.super.acquireWith(consumer);
        } else {
            consumer.accept(false);
        }
    }

    /**
     * Posting moves the visibility check and the consumer to a later main-thread message, so a
     * caller never sees the consumer run inside its own call.
     */
    @Override
    public void acquireWith(Consumer<Boolean> consumer) {
        post(() -> runWhenVisible(consumer));
    }

    /**
     * Marks the snapshot frozen before stopping, so the stop cannot overwrite the saved play state
     * and position. Playback stops without rewinding.
     */
    @Override
    public void onSuspended() {
        suspendState.setEnded(true);
        suspendState.setPlayWhenReady(isPlaying());
        suspendState.setPosition(getCurrentPosition());
        stopPlayback(false);
    }

    /**
     * Unfreezes the snapshot, then either plays from the saved position or, if playback was
     * paused, prepares and seeks there. A saved -1 from getCurrentPosition plays without seeking,
     * or does nothing when paused.
     */
    @Override
    public void onAcquired() {
        suspendState.setEnded(false);
        if (player == null) {
            return;
        }
        long pos = suspendState.getPosition();
        if (suspendState.isPlayWhenReady()) {
            play(pos);
        } else if (pos >= 0) {
            prepareIfIdle();
            seekTo(pos);
        }
    }

    /**
     * Builds the player from the stored source when there is none, and returns quietly if no
     * source was ever set. Playback actually starts later in playFromPosition, and only when the
     * resource request reports true.
     */
    public void play(long progress) {
        AscfTrace.d(TAG, "play");
        if (player == null) {
            Uri uri = videoUri;
            if (uri == null) {
                return;
            }
            setSrc(uri);
        }
        if (player.isPlaying()) {
            return;
        }
        acquireWith(flag -> playFromPosition(progress, flag));
    }

    public void seekTo(long progress) {
        AscfTrace.d(TAG, "seek");
        if (player == null) {
            return;
        }
        if (canSeek()) {
            player.seekTo(progress);
        }
    }

    /**
     * Prepares if needed, seeks when the position is 0 or more, then leaves the start to
     * VideoUtils.tryPlay.
     */
    private void playFromPosition(long progress, Boolean flag) {
        if (player == null || !flag) {
            return;
        }
        prepareIfIdle();
        if (progress >= 0) {
            seekTo(progress);
        }
        VideoUtils.tryPlay(player, initialPositionController);
    }

    /**
     * Takes the frame size from the video, or from the surface view's measured size while the
     * video size is still zero, then copies according to the surface type.
     */
    public void captureFrame(@NonNull CaptureCallback callback) {
        if (player == null) {
            callback.onCaptured(null);
            return;
        }
        View surfaceOrTexture = playerView.getVideoSurfaceView();
        if (surfaceOrTexture == null) {
            AscfTrace.e(TAG, "null surface view");
            callback.onCaptured(null);
            return;
        }
        Size videoSize = new Size(player.getVideoSize().width, player.getVideoSize().height);
        if (videoSize.getWidth() == 0 || videoSize.getHeight() == 0) {
            videoSize = new Size(surfaceOrTexture.getMeasuredWidth(), surfaceOrTexture.getMeasuredHeight());
        }
        if (surfaceOrTexture instanceof SurfaceView) {
            captureSurface((SurfaceView) surfaceOrTexture, videoSize, callback);
        } else if (surfaceOrTexture instanceof TextureView) {
            captureTexture((TextureView) surfaceOrTexture, videoSize, callback);
        } else {
            AscfTrace.e(TAG, "unimplemented capture action");
            callback.onCaptured(null);
        }
    }

    private void captureTexture(@NonNull TextureView textureView, @NonNull Size videoSize, CaptureCallback callback) {
        // A TextureView copies synchronously, so the callback runs before this method returns.
        callback.onCaptured(textureView.getBitmap(videoSize.getWidth(), videoSize.getHeight()));
    }

    private void captureSurface(@NonNull SurfaceView surfaceView, @NonNull Size videoSize, CaptureCallback callback) {
        // PixelCopy fills a bitmap of the chosen size and reports back on the main handler; only a
        // SUCCESS result hands the bitmap on.
        Bitmap output = Bitmap.createBitmap(videoSize.getWidth(), videoSize.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, output,
                result -> deliverCapture(callback, output, result),
                handler);
    }

    private static void deliverCapture(CaptureCallback callback, Bitmap output, int result) {
        Bitmap bitmap = null;
        if (result == PixelCopy.SUCCESS) {
            bitmap = output;
        }
        callback.onCaptured(bitmap);
    }

    /**
     * Stored so that initPlayer reapplies it to each new player.
     */
    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        runWhenAvailable(Player.COMMAND_SET_SPEED_AND_PITCH, () -> applyPlaybackSpeed(speed));
    }

    private void setLooping(boolean looping) {
        if (player == null) {
            return;
        }
        // Looping repeats the whole item list; with a single source, that list is the one video.
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    private void applyMute(boolean mute) {
        if (player == null) {
            return;
        }
        // Muting sets the volume to 0 and unmuting sets it to 1, so any other volume set elsewhere
        // is lost.
        player.setVolume(mute ? 0f : 1f);
    }

    private void applyPlaybackSpeed(float speed) {
        if (player == null) {
            return;
        }
        player.setPlaybackSpeed(speed);
    }

    private void showPoster() {
        AscfTrace.d(TAG, "showPoster");
        if (posterView == null) {
            return;
        }
        posterView.setVisibility(VISIBLE);
    }

    private void showEndFrame() {
        AscfTrace.d(TAG, "showEndFrame");
        if (endFrameView == null) {
            return;
        }
        endFrameView.setVisibility(VISIBLE);
    }

    /**
     * With stopLock true this is a full reset: the poster is shown and playback rewinds to 0
     * before stopping. With false, as onSuspended uses it, the position is kept, and the move to
     * idle then shows the poster through the player listener.
     */
    public void stopPlayback(boolean stopLock) {
        AscfTrace.d(TAG, "stop");
        if (stopLock) {
            showPoster();
        }
        if (player == null) {
            return;
        }
        if (stopLock && canSeek()) {
            seekTo(0);
        }
        if (player.isCommandAvailable(Player.COMMAND_STOP)) {
            player.stop();
        }
    }

    /**
     * The view counts as visible when its visibility is VISIBLE, some part of it is drawn, and
     * that part overlaps the window's visible display frame.
     */
    private boolean isViewVisibleOnScreen() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        Rect view = new Rect();
        if (!getGlobalVisibleRect(view)) {
            return false;
        }
        Rect screen = new Rect();
        getWindowVisibleDisplayFrame(screen);
        return view.intersect(screen);
    }
}
