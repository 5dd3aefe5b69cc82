/*
 * A video view that turns its base class's player callbacks into the framework's listener
 * interfaces and keeps a host view's overlays in step with playback. The constructor registers the
 * view for the base-class events. Each handler then calls an optional outside listener and updates
 * the host view: loading, buffering, paused, completed or error. A Handler posts time updates
 * every 250 ms while the current state is 7. Those updates start on ready or playing and stop on
 * buffering, pause, idle, end or a failed playback. start() checks a user-pause flag and
 * foreground or lifecycle state before passing to the base class.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoTimeoutException;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.api.component.Video;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * FastVideoView
 */
public class FastVideoView extends TextureVideoView implements VideoPlayerCallbacks.PlayerReadyListener,
        VideoPlayerCallbacks.PlaybackStateListener, VideoPlayerCallbacks.IoErrorListener,
        TextureVideoView.IdleListener, TextureVideoView.PreparingListener, TextureVideoView.PauseListener,
        TextureVideoView.PlayingListener, VideoPlayerCallbacks.PlaybackProgressListener,
        VideoPlayerCallbacks.SourceListener, TextureVideoView.SurfaceTextureCallback {
    /**
     * These detail texts are passed to the error listener by reportError.
     */
    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown error";
    public static final String TIMEOUT_ERROR_MESSAGE = "Timeout exception occurred";
    public static final String SOCKET_TIMEOUT_MESSAGE = " Timeout occurred while reading or accepting a message in"
            + " socket connection";
    public static final String IO_ERROR_MESSAGE = "Input or output operation is failed";
    public static final int INITIAL_POSITION = 0;
    /**
     * Gap between time updates while the state stays 7.
     */
    public static final int HANDLER_DELAY_MS = 250;

    /**
     * Drives the periodic onTimeUpdate calls. Message what 0 is the only one this view sends or
     * removes.
     */
    public final Handler timeUpdateHandler = new TimeUpdateHandler();
    public OnPreparedListener preparedListener2;
    public OnErrorListener errorListener;
    public OnIdleListener idleListener2;
    public OnPlayingListener playingListener2;
    public OnPauseListener pauseListener2;
    public OnPreparingListener preparingListener2;
    /**
     * Set by onPlaybackError and cleared by handlePlaybackError, where it chooses between the
     * failure path and a plain report.
     */
    public boolean errorPending;
    public OnRenderedFirstFrameListener renderedFirstFrameListener;
    public OnTimeUpdateListener timeUpdateListener;
    public OnCompletionListener completionListener;
    public OnEnterPictureInPictureListener enterPipListener;
    public OnLeavePictureInPictureListener leavePipListener;
    public VideoHostView hostView;
    public OnStartListener startListener;
    /**
     * While true, start() returns without playing. Change it through setUserPaused so the
     * base-class flag matches.
     */
    public boolean userPaused2;

    /**
     * Constructor of FastVideoView
     *
     * @param context context
     * @param hostView VideoHostView
     */
    public FastVideoView(Context context, VideoHostView hostView) {
        super(context);
        this.hostView = hostView;
        // Registers this view with the base class as the receiver of its own player, surface and
        // state callbacks.
        setOnIdleListener(this);
        setOnPreparingListener(this);
        setOnPreparedListener(this);
        setOnPlayingListener(this);
        setOnPauseListener(this);
        setSurfaceTextureListener(this);
        setListener(this);
        setOnLoadedMetadataListener(this);
        setOnWaitingListener(this);
        setInternalErrorListener(this);
        // On transient or permanent loss, state 5 suspends, while state 6 or 7 sets the host's
        // pre-playing flag and pauses through the host. On gain, the host restarts playback only
        // if that flag is set, the state is 8, and the Video component's activity is not paused.
        // Other focus changes do nothing.
        setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange !=
                        AudioManager.AUDIOFOCUS_LOSS) {
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (FastVideoView.this.hostView.getPreIsInPlayingState()) {
                            if (getCurrentState() != 8) {
                                return;
                            }
                            Video video = ActivityUtils.castTo(FastVideoView.this.hostView.getComponent(),
                                    Video.class, false);
                            if (video.isActivityPaused()) {
                                return;
                            }
                            FastVideoView.this.hostView.startPlayback();
                        }
                    }
                    return;
                }
                int state = getCurrentState();
                if (state == 5) {
                    suspend();
                } else if (state == 6 || state == 7) {
                    FastVideoView.this.hostView.setPreIsInPlayingState(true);
                    FastVideoView.this.hostView.pauseVideo();
                }
            }
        });
    }

    public void notifyEnterPictureInPicture() {
        if (enterPipListener != null) {
            enterPipListener.onEnterPictureInPicture();
        }
    }

    public void notifyLeavePictureInPicture() {
        if (leavePipListener != null) {
            leavePipListener.onLeavePictureInPicture();
        }
    }

    /**
     * Handles a playback error and reports it to the error listener.
     *
     * @param exception exception
     */
    public void handlePlaybackError(Exception exception) {
        // A pending error puts the view in the error state, stops time updates, shows the error at
        // the current position, and reports source 1, level 1. Without a pending error it is only
        // reported, as source 2, level 2.
        if (errorPending) {
            errorPending = false;
            setErrorState();
            if (timeUpdateListener != null) {
                timeUpdateHandler.removeMessages(0);
            }

            hostView.showErrorState(getCurrentPosition());
            reportError(1, 1, exception);
        } else {
            reportError(2, 2, exception);
        }
    }

    /**
     * Checks the cause before the exception itself. A timeout cause gives type 2, code 201. A
     * socket-timeout cause gives type 1, code 201. Any other IOException gives type 2, code 202,
     * and anything else gives type 3, code 200. Example: an IOException caused by a
     * SocketTimeoutException reports type 1, code 201. Nothing is sent without a listener or with
     * a null exception.
     */
    public final void reportError(int errorFrom, int errorLevel, Exception exception) {
        if (errorListener != null && exception != null) {
            if (exception.getCause() instanceof ExoTimeoutException) {
                errorListener.onError(errorFrom, errorLevel, 2, 201, TIMEOUT_ERROR_MESSAGE);
            } else if (exception.getCause() instanceof SocketTimeoutException) {
                errorListener.onError(errorFrom, errorLevel, 1, 201, SOCKET_TIMEOUT_MESSAGE);
            } else if (exception instanceof IOException) {
                errorListener.onError(errorFrom, errorLevel, 2, 202, IO_ERROR_MESSAGE);
            } else {
                errorListener.onError(errorFrom, errorLevel, 3, 200, UNKNOWN_ERROR_MESSAGE);
            }
        }
    }

    /**
     * Notifies the host view that playback paused.
     */
    public void notifyHostPaused() {
        hostView.onPlaybackPause();
    }

    /**
     * A context that is not a LifecycleOwner counts as not started.
     */
    public final boolean isActivityStarted() {
        if (!(getContext() instanceof LifecycleOwner)) {
            return false;
        }
        return ((LifecycleOwner) getContext()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Returns whether the current process is reported as in the foreground. A null context gives
     * false.
     */
    public final boolean isAudioAvailable() {
        Context safeContext = getContext();
        if (safeContext == null) {
            return false;
        }
        return PackageNameUtil.isProcessForeground(safeContext, PackageNameUtil.getCurrentProcessName(safeContext));
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        if (renderedFirstFrameListener != null) {
            renderedFirstFrameListener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onSourceChanged(String source) {
        if (hostView != null) {
            hostView.notifySourceChanged(source);
        }
    }

    @Override
    public void onProgress(int currentPosition, int duration, long bytesLoaded) {
        if (hostView != null) {
            hostView.onBufferProgress(currentPosition, duration, bytesLoaded);
        }
    }

    @Override
    public void onPlayerReady(ExoPlayer exoPlayer) {
        // The outside listener receives the player before the host's overlays are reset.
        if (preparedListener2 != null) {
            preparedListener2.onPrepared(exoPlayer);
        }
        hostView.resetOverlays();
    }

    @Override
    public void onPlaybackError(Exception exception) {
        // Marking the error pending first sends it down the failure path of handlePlaybackError,
        // which clears the flag again.
        this.errorPending = true;
        handlePlaybackError(exception);
    }

    @Override
    public void onIoError(IOException exception) {
        // Leaves errorPending as it is. Since onPlaybackError clears it right after setting it, an
        // I/O error here is normally reported as source 2, level 2 with no state change.
        handlePlaybackError(exception);
    }

    @Override
    public void onPlaybackStateChanged(boolean autoPlay, int mediaPlaybackState) {
        switch (mediaPlaybackState) {
            case Player.STATE_READY:
                // Time updates are posted only when a listener is set.
                if (timeUpdateListener != null) {
                    timeUpdateHandler.sendEmptyMessage(0);
                }
                hostView.hideOverlays();
                break;
            case Player.STATE_BUFFERING:
                if (timeUpdateListener != null) {
                    timeUpdateHandler.removeMessages(0);
                }
                hostView.onBuffering();
                break;
            // The listener hears of completion before the view's state is marked completed.
            case Player.STATE_ENDED:
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                setStateCompleted();
                hostView.showCompletedState();
                if (timeUpdateListener != null) {
                    timeUpdateHandler.removeMessages(0);
                }
                break;
            default:
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the orientation the host saved, when the view leaves the window while full
        // screen.
        if (hostView.isFullScreenActive()) {
            Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext()));
            if (activity != null) {
                activity.setRequestedOrientation(hostView.getOriginOrientation());
            }
        }
    }

    @Override
    public void onIdle() {
        if (idleListener2 != null) {
            idleListener2.onIdle();
        }
        hostView.onPlaybackStopped();
        if (timeUpdateListener != null) {
            timeUpdateHandler.removeMessages(0);
        }
    }

    @Override
    public void onPreparing() {
        if (preparingListener2 != null) {
            preparingListener2.onPreparing();
        }
        hostView.showLoadingIndicator();
    }

    @Override
    public void onPause() {
        if (pauseListener2 != null) {
            pauseListener2.onPause();
        }
        notifyHostPaused();
        if (timeUpdateListener != null) {
            timeUpdateHandler.removeMessages(0);
        }
    }

    @Override
    public void onPlaying() {
        hostView.onPlaybackCompleteWithPoster();
        if (playingListener2 != null) {
            playingListener2.onPlaying();
        }
        if (timeUpdateListener != null) {
            timeUpdateHandler.sendEmptyMessage(0);
        }
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener2 = preparedListener;
    }

    public void setOnPreparingListener(OnPreparingListener preparingListener) {
        this.preparingListener2 = preparingListener;
    }

    public boolean getUserPaused() {
        return userPaused2;
    }

    /**
     * Keeps this flag and the base class's user-pause state the same.
     */
    public void setUserPaused(boolean userPaused) {
        this.userPaused2 = userPaused;
        super.setUserPause(userPaused);
    }

    public void setOnIdleListener(OnIdleListener idleListener) {
        this.idleListener2 = idleListener;
    }

    public void setOnRenderedFirstFrameListener(OnRenderedFirstFrameListener listener) {
        renderedFirstFrameListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnPauseListener(OnPauseListener pauseListener) {
        this.pauseListener2 = pauseListener;
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        this.timeUpdateListener = listener;
    }

    public void setOnPlayingListener(OnPlayingListener playingListener) {
        this.playingListener2 = playingListener;
    }

    public void setOnEnterPictureInPictureListener(OnEnterPictureInPictureListener enterPipListener) {
        this.enterPipListener = enterPipListener;
    }

    public void setOnLeavePictureInPictureListener(OnLeavePictureInPictureListener leavePipListener) {
        this.leavePipListener = leavePipListener;
    }

    public void setMediaController(VideoController videoFunction) {
    }

    @Override
    public void onSurfaceTextureAvailable() {
        hostView.onSurfaceAvailable();
    }

    @Override
    public void onSurfaceTextureDestroyed() {
        hostView.onSurfaceDestroyed();
    }

    /**
     * interface OnErrorListener
     */
    public interface OnErrorListener {
        /**
         * Receives the source and level given to reportError, then the type, code and detail that
         * reportError chose.
         */
        boolean onError(int type, int level, int errorType, int errorCode, String errorDetail);
    }

    /**
     * interface OnCompletionListener
     */
    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * interface OnTimeUpdateListener
     */
    public interface OnTimeUpdateListener {
        void onTimeUpdate();
    }

    /**
     * interface OnPauseListener
     */
    public interface OnPauseListener {
        void onPause();
    }

    /**
     * interface OnEnterPictureInPictureListener
     */
    public interface OnEnterPictureInPictureListener {
        void onEnterPictureInPicture();
    }

    /**
     * interface OnLeavePictureInPictureListener
     */
    public interface OnLeavePictureInPictureListener {
        void onLeavePictureInPicture();
    }

    /**
     * interface OnPlayingListener
     */
    public interface OnPlayingListener {
        void onPlaying();
    }

    /**
     * interface OnPreparedListener
     */
    public interface OnPreparedListener {
        void onPrepared(ExoPlayer player);
    }

    /**
     * interface OnPreparingListener
     */
    public interface OnPreparingListener {
        void onPreparing();
    }

    /**
     * interface OnIdleListener
     */
    public interface OnIdleListener {
        void onIdle();
    }

    /**
     * interface OnRenderedFirstFrameListener
     */
    public interface OnRenderedFirstFrameListener {
        void onRenderedFirstFrame();
    }

    /**
     * interface OnStartListener
     */
    public interface OnStartListener {
        void onStart();
    }

    /**
     * interface OnSeekedListener
     */
    public interface OnSeekedListener {
        void onSeeked(int currentDuration);
    }

    /**
     * interface OnSeekingListener
     */
    public interface OnSeekingListener {
        void onSeeking(int currentDuration);
    }

    /**
     * interface BufferProgressListener
     */
    public interface BufferProgressListener {
        void onBufferProgress(int currentPosition, int duration, long bytesLoaded);
    }

    /**
     * interface OnSourceChangedListener
     */
    public interface OnSourceChangedListener {
        void onSourceChanged(String source);
    }

    /**
     * class TimeUpdateHandler
     */
    public class TimeUpdateHandler extends Handler {
        /**
         * Sends one time update, then re-posts itself after 250 ms only while the state is 7, so
         * the loop ends once playback leaves that state.
         */
        @Override
        public void handleMessage(Message message) {
            if (timeUpdateListener != null) {
                timeUpdateListener.onTimeUpdate();
            }
            // Removing before re-posting keeps at most one message queued, even when READY and
            // onPlaying both send one.
            removeMessages(0);
            if (getCurrentState() == 7) {
                sendMessageDelayed(obtainMessage(0), HANDLER_DELAY_MS);
            }
        }
    }

    @Override
    public void start() {
        // A user pause blocks every start request.
        if (userPaused2) {
            return;
        }
        // Start is blocked only when the process is not in the foreground and the activity is not
        // started either. Either condition alone lets playback start.
        if (!isAudioAvailable() && !isActivityStarted()) {
            return;
        }

        // onStart is not fired when the target state is already 7.
        if (getTargetState() != 7 && startListener != null) {
            startListener.onStart();
        }
        hostView.hideOverlays();
        super.start();
    }
}
