/*
 * Every element setting lives in its own field and, once the player exists, is also pushed
 * straight to it. ensureVideoView builds the FastVideoView on demand, replays those fields into it
 * and wires its callbacks to the listener fields, so setters may run before or after the player is
 * built. The player's playing callback starts the progressUpdater loop on the main-thread handler.
 * Pause, an end without loop, errors, release, an empty source and a detach outside fullscreen
 * stop it, and the centre button is recomputed after each of them. Fullscreen saves the inline
 * parent, index, layout params and orientation so exit can put them back.
 */
package com.huawei.fastapp.webapp.component.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;

import com.huawei.fastapp.R;

/**
 * The web app's video element: a FastVideoView with the poster and a centre play button over it. It keeps the
 * element's settings (source, loop, mute, fit, speed, autoplay, controls) and applies them to the player, which
 * it makes at once or, with lazy creation, on the first source or play. While playing it reports the time and
 * the buffered share every 250 ms; fullscreen moves the view over the activity's content and back.
 */
public class VideoHostView extends FrameLayout {
    /**
     * At 250 ms the time and buffer listeners hear about four times a second while the video
     * plays.
     */
    private static final long UPDATE_INTERVAL_MS = 250L;

    /**
     * Matches media3's Player.STATE_ENDED; only this state counts as completion in the state
     * listener.
     */
    private static final int PLAYBACK_STATE_ENDED = 4;

    /**
     * Bound to the main looper, so progressUpdater and the view reads it makes run on the UI
     * thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Self-rescheduling loop: each run reports the time and the buffer share, then posts itself
     * again. It ends on its own as soon as the player is gone or not playing.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || !videoView.isPlaying()) {
                return;
            }
            if (timeUpdateListener != null) {
                timeUpdateListener.onTimeUpdate();
            }
            if (progressChangeListener != null) {
                progressChangeListener.onProgressChanged(videoView.getBufferPercentage());
            }
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * Null until ensureVideoView builds it and again after releasePlayer, so every method checks
     * it before use.
     */
    private FastVideoView videoView;

    private final ImageView posterView;

    private final TextView centerPlayButton;

    private VideoComponent component;

    /**
     * True by default: setVideoURI then only stores the source, and the player is first built by
     * startPlayback.
     */
    private boolean lazyCreate = true;

    /**
     * Kept even while no player exists; ensureVideoView hands it to a new player, and
     * startPlayback builds nothing while it is null.
     */
    private Uri videoUri;

    /**
     * Set by setUserPaused and cleared by the centre button; it blocks applyAutoPlay and is passed
     * to the player on pause.
     */
    private boolean userPaused;

    private boolean needAutoPlay;

    private boolean loop;

    private boolean muted;

    private String objectFitType = "contain";

    private float speed = 1.0f;

    /**
     * The element attribute in seconds, used only as the fallback in getDuration.
     */
    private int durationSeconds;

    private int direction;

    private boolean fullScreen;

    /**
     * Where the view sat before fullscreen; enterFullScreen saves it and exitFullScreen adds the
     * view back to it.
     */
    private ViewGroup inlineParent;

    private int inlineIndex;

    private ViewGroup.LayoutParams inlineLayoutParams;

    /**
     * The activity's own orientation request before fullscreen, restored on exit.
     */
    private int inlineOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private boolean showControls = true;

    private boolean showCenterBtn = true;

    private boolean showPlayBtn = true;

    private boolean showMuteBtn = true;

    private boolean showFullBtn = true;

    private boolean showProcess = true;

    private boolean enablePlayGesture;

    private boolean pageGesture = true;

    private boolean showProcessGesture = true;

    private boolean vslideInFullScreenGesture = true;

    private String playBtnPos = "bottom";

    private String title;

    private FastVideoView.PreparedListener preparedListener;

    private FastVideoView.ErrorListener errorListener;

    private FastVideoView.StartListener startListener;

    private FastVideoView.PauseListener pauseListener;

    private FastVideoView.CompletionListener completionListener;

    private FastVideoView.TimeUpdateListener timeUpdateListener;

    private FastVideoView.StateChangeListener fullscreenChangeListener;

    private FastVideoView.BufferUpdateListener loadedMetadataListener;

    private FastVideoView.RenderListener2 waitingListener;

    private ProgressChangeListener progressChangeListener;

    public VideoHostView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        posterView.setVisibility(GONE);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        centerPlayButton = new TextView(context);
        centerPlayButton.setText(R.string.video_play_button);
        centerPlayButton.setTextColor(Color.WHITE);
        centerPlayButton.setBackgroundColor(0x99000000);
        centerPlayButton.setGravity(Gravity.CENTER);
        // 12 dp in pixels: with a density of 3.0 the padding is 36 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        centerPlayButton.setPadding(padding, padding, padding, padding);
        // A tap clears the user pause first, so a later applyAutoPlay is no longer blocked.
        centerPlayButton.setOnClickListener(v -> {
            userPaused = false;
            startPlayback();
        });
        addView(centerPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));
    }

    /**
     * With lazy creation off the player is made at once; otherwise on the first source or play.
     */
    public void setIsLazyCreate(boolean lazyCreate) {
        this.lazyCreate = lazyCreate;
        // Only false builds the player now; switching back to true leaves an existing player in
        // place.
        if (!lazyCreate) {
            ensureVideoView();
        }
    }

    public void setComponent(VideoComponent component) {
        this.component = component;
    }

    public TextureVideoView getVideoView() {
        return videoView;
    }

    private FastVideoView ensureVideoView() {
        if (videoView != null) {
            return videoView;
        }
        videoView = new FastVideoView(getContext());
        // Index 0 puts the player beneath the poster and the centre button, so they draw on top of
        // it.
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
            Gravity.CENTER));
        // Replays the settings cached while no player existed.
        videoView.setLoop(loop);
        videoView.setMuted(muted);
        videoView.setObjectFitType(objectFitType);
        // Metadata goes out before the speed and the prepared listener, so listeners see width,
        // height and duration first. The speed is set again here so the cached value holds for
        // each prepared source.
        videoView.setOnPreparedListener(player -> {
            if (loadedMetadataListener != null) {
                loadedMetadataListener.onBufferUpdate(videoView.getVideoWidth(), videoView.getVideoHeight(),
                    videoView.getDuration());
            }
            videoView.setSpeed(speed);
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
        });
        videoView.setOnPlayingListener(() -> {
            posterView.setVisibility(GONE);
            updateCenterButton();
            // Removing before posting keeps a single loop; otherwise a second playing report would
            // start a second chain and double the report rate.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
            if (startListener != null) {
                startListener.onStart();
            }
        });
        videoView.setOnPauseListener(() -> {
            handler.removeCallbacks(progressUpdater);
            updateCenterButton();
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        });
        videoView.setOnWaitingListener(() -> {
            if (waitingListener != null) {
                waitingListener.onRender();
            }
        });
        videoView.setListener(new VideoListeners.StateListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // With loop on, the end state is never reported as completion.
                if (playbackState == PLAYBACK_STATE_ENDED && !loop) {
                    handler.removeCallbacks(progressUpdater);
                    updateCenterButton();
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            }

            @Override
            public void onError(PlaybackException error) {
                reportError(error.errorCode);
            }
        });
        // Load failures carry no code, so they are reported as MediaPlayer.MEDIA_ERROR_IO.
        videoView.setInternalErrorListener(exception -> reportError(MediaPlayer.MEDIA_ERROR_IO));
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        }
        return videoView;
    }

    /**
     * Shared end of both error paths: it stops progress reports, shows the centre button again and
     * calls the error listener with an extra of 0.
     */
    private void reportError(int what) {
        handler.removeCallbacks(progressUpdater);
        updateCenterButton();
        if (errorListener != null) {
            errorListener.onError(what, 0);
        }
    }

    private void updateCenterButton() {
        // Visible only when controls and the centre button are both enabled and nothing plays;
        // with no player the video counts as not playing.
        boolean playing = videoView != null && videoView.isPlaying();
        centerPlayButton.setVisibility(showControls && showCenterBtn && !playing ? VISIBLE : GONE);
    }

    /**
     * An empty source stops the player and shows the poster again.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Null stops the player but keeps it built; the poster comes back only if an image was
        // set.
        if (uri == null) {
            if (videoView != null) {
                handler.removeCallbacks(progressUpdater);
                videoView.stopPlayback();
            }
            posterView.setVisibility(posterView.getDrawable() != null ? VISIBLE : GONE);
            updateCenterButton();
            return;
        }
        // With lazy creation and no player yet, the source is only stored and ensureVideoView
        // applies it later.
        if (!lazyCreate || videoView != null) {
            ensureVideoView().setVideoURI(uri);
        }
    }

    public void startPlayback() {
        // Without a source, no player is built or started.
        if (videoUri == null) {
            return;
        }
        FastVideoView view = ensureVideoView();
        view.setUserPause(false);
        view.start();
    }

    public void pausePlayback() {
        // Cancelled before the pause so that no report arrives after it.
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            // Tells the player whether this pause came from the user.
            videoView.setUserPause(userPaused);
            videoView.pause();
        }
        updateCenterButton();
    }

    public void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.stopPlayback();
            // Removed and nulled, so the next ensureVideoView builds a fresh player and replays
            // the cached settings.
            removeView(videoView);
            videoView = null;
        }
        updateCenterButton();
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    public void setNeedAutoPlay(boolean needAutoPlay) {
        this.needAutoPlay = needAutoPlay;
    }

    /**
     * Starts the video when autoplay is on and the user has not paused it.
     */
    public void applyAutoPlay() {
        // All three must hold: autoplay on, no pause by the user, and a source set.
        if (needAutoPlay && !userPaused && videoUri != null) {
            startPlayback();
        }
    }

    /**
     * Milliseconds.
     */
    public void setCurrentTime(int positionMs) {
        // Ignored before a player exists; the position is not kept for later.
        if (videoView != null) {
            videoView.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /**
     * The player's length in ms; before it is known, the element's duration attribute (seconds).
     */
    public int getDuration() {
        int duration = videoView == null ? 0 : videoView.getDuration();
        // When the player reports no positive length, the attribute is used instead: 30 s gives
        // 30000 ms. With no player and no attribute the result is 0.
        return duration > 0 ? duration : durationSeconds * 1000;
    }

    /**
     * The element's duration attribute, in seconds.
     */
    public void setDuration(int seconds) {
        this.durationSeconds = seconds;
    }

    public int getVideoWidth() {
        return videoView == null ? 0 : videoView.getVideoWidth();
    }

    public int getVideoHeight() {
        return videoView == null ? 0 : videoView.getVideoHeight();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (videoView != null) {
            videoView.setLoop(loop);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (videoView != null) {
            videoView.setMuted(muted);
        }
    }

    public void setObjectFitType(String objectFitType) {
        this.objectFitType = objectFitType;
        if (videoView != null) {
            videoView.setObjectFitType(objectFitType);
        }
    }

    public void setSpeed(float speed) {
        // Zero and negative speeds are ignored, and the previous value stays.
        if (speed <= 0.0f) {
            return;
        }
        this.speed = speed;
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    /**
     * Shown until playback starts; null hides it.
     */
    public void setPoster(Uri posterUri) {
        posterView.setImageURI(posterUri);
        // While the video plays, a new poster is loaded but stays hidden.
        boolean playing = videoView != null && videoView.isPlaying();
        posterView.setVisibility(posterUri != null && !playing ? VISIBLE : GONE);
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
        updateCenterButton();
    }

    public void setShowCenterBtn(boolean showCenterBtn) {
        this.showCenterBtn = showCenterBtn;
        updateCenterButton();
    }

    public void setShowPlayBtn(boolean showPlayBtn) {
        this.showPlayBtn = showPlayBtn;
    }

    public void setShowMuteBtn(boolean showMuteBtn) {
        this.showMuteBtn = showMuteBtn;
    }

    public void setShowFullBtn(boolean showFullBtn) {
        this.showFullBtn = showFullBtn;
    }

    public void setShowProcess(boolean showProcess) {
        this.showProcess = showProcess;
    }

    public void setPlayBtnPos(String playBtnPos) {
        this.playBtnPos = playBtnPos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnablePlayGesture(boolean enablePlayGesture) {
        this.enablePlayGesture = enablePlayGesture;
    }

    public void setPageGesture(boolean pageGesture) {
        this.pageGesture = pageGesture;
    }

    public void setShowProcessGesture(boolean showProcessGesture) {
        this.showProcessGesture = showProcessGesture;
    }

    public void setVslideInfullScreenGesture(boolean vslideInFullScreenGesture) {
        this.vslideInFullScreenGesture = vslideInFullScreenGesture;
    }

    /**
     * The screen direction fullscreen uses: 0 portrait, 90 or -90 landscape.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Applies the direction when the view is in fullscreen now.
     */
    public void refreshDirection() {
        // Outside fullscreen nothing changes; the stored direction is applied on the next
        // enterFullScreen.
        Activity activity = findActivity();
        if (fullScreen && activity != null) {
            activity.setRequestedOrientation(orientationOf(direction));
        }
    }

    /**
     * Only 90 and -90 map to landscape; any other value, for example 180 or 45, gives portrait.
     */
    private static int orientationOf(int direction) {
        if (direction == 90) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (direction == -90) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Moves the view over the activity's content, in the set direction, with the system bars hidden.
     */
    public void enterFullScreen() {
        Activity activity = findActivity();
        // No-op when already in fullscreen, when no activity wraps the context, or when the view
        // has no ViewGroup parent to return to.
        if (fullScreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        // Parent, index and layout params are saved before removal so that exitFullScreen can put
        // the view back in the same slot.
        inlineParent = (ViewGroup) getParent();
        inlineIndex = inlineParent.indexOfChild(this);
        inlineLayoutParams = getLayoutParams();
        inlineParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // Read before the new request below; otherwise exit would restore the fullscreen
        // orientation.
        inlineOrientation = activity.getRequestedOrientation();
        fullScreen = true;
        activity.setRequestedOrientation(orientationOf(direction));
        setFullScreenVisibility(true);
        if (fullscreenChangeListener != null) {
            fullscreenChangeListener.onStateChanged(true, direction);
        }
    }

    /**
     * Puts the view back where it was, with the activity's orientation and system bars as before.
     */
    public void exitFullScreen() {
        Activity activity = findActivity();
        // Returns early when not in fullscreen, so a second exit changes nothing.
        if (!fullScreen) {
            return;
        }
        // Cleared before the removal, so the detach that the removal causes also cancels progress
        // reports.
        fullScreen = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (inlineParent != null) {
            // Math.min keeps the index in range: a saved index of 5 with 3 children left adds the
            // view at 3, the end.
            inlineParent.addView(this, Math.min(inlineIndex, inlineParent.getChildCount()), inlineLayoutParams);
        }
        if (activity != null) {
            activity.setRequestedOrientation(inlineOrientation);
        }
        setFullScreenVisibility(false);
        if (fullscreenChangeListener != null) {
            fullscreenChangeListener.onStateChanged(false, direction);
        }
    }

    /**
     * True hides the status and navigation bars (fullscreen), false shows them again.
     */
    public void setFullScreenVisibility(boolean hideSystemBars) {
        Activity activity = findActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Before API 30 the older system UI flags are used, and false clears all of them with 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(hideSystemBars ? View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
            return;
        }
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        // Without an insets controller the bars are left as they are.
        if (controller == null) {
            return;
        }
        if (hideSystemBars) {
            controller.hide(WindowInsets.Type.systemBars());
        } else {
            controller.show(WindowInsets.Type.systemBars());
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears. A base that is neither gives
        // null, and the fullscreen methods then return early or skip their activity calls.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Outside fullscreen a detach stops the progress reports; in fullscreen they keep running.
        if (!fullScreen) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void setOnPreparedListener(FastVideoView.PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(FastVideoView.ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnStartListener(FastVideoView.StartListener listener) {
        this.startListener = listener;
    }

    public void setOnPauseListener(FastVideoView.PauseListener listener) {
        this.pauseListener = listener;
    }

    public void setOnCompletionListener(FastVideoView.CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnTimeUpdateListener(FastVideoView.TimeUpdateListener listener) {
        this.timeUpdateListener = listener;
    }

    public void setOnFullscreenChangeListener(FastVideoView.StateChangeListener listener) {
        this.fullscreenChangeListener = listener;
    }

    public void setOnLoadedMetadataListener(FastVideoView.BufferUpdateListener listener) {
        this.loadedMetadataListener = listener;
    }

    public void setOnWaitingListener(FastVideoView.RenderListener2 listener) {
        this.waitingListener = listener;
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    /**
     * The buffered share of the video, in percent.
     */
    public interface ProgressChangeListener {
        /**
         * Called on each progressUpdater run with the player's buffer percentage.
         */
        void onProgressChanged(float progress);
    }
}
