/*
 * Plays a video URI into this TextureView through an ExoPlayer and exposes MediaController-style
 * controls plus listener hooks for the surrounding component. prepareSource is the central path:
 * it drops any previous player, wraps the view's SurfaceTexture in a Surface, builds a new player
 * and a DASH, SmoothStreaming, HLS or progressive source over a cache-backed HTTP data source, and
 * prepares it looped playCount times. currentState and targetState hold playback state, and start
 * and pause record the caller's request in targetState. When the player first reports READY,
 * onPlayerStateChanged finishes a start that was requested too early. savedWindowIndex and
 * savedPosition carry the playback point across the player rebuilds done by setBuffer, setCodec,
 * resume and start.
 */
package com.huawei.fastapp.api.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.LoopingMediaSource;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.huawei.fastapp.ArrayUtils3;
import com.huawei.fastapp.BufferConfig;
import com.huawei.fastapp.LicenseUrlDrmCallback;
import com.huawei.fastapp.VideoCacheUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Video view backed by a {@link TextureView} and an ExoPlayer instance.
 */
public class TextureVideoView extends TextureView
        implements android.widget.MediaController.MediaPlayerControl, Player.Listener, AnalyticsListener,
        VideoRendererEventListener, MediaSourceEventListener {

    public static final String TAG = "TextureVideoView";

    public static final int STATE_ERROR = -1;

    public static final int STATE_IDLE = 1;

    public static final int STATE_INITIALIZED = 2;

    public static final int STATE_PREPARING = 3;

    public static final int STATE_STOPPED = 4;

    public static final int STATE_PREPARED = 5;

    public static final int STATE_PLAYING = 6;

    public static final int STATE_PAUSED = 7;

    public static final int STATE_STARTED = 8;

    public static final int STATE_COMPLETED = 9;

    /**
     * Process-wide singleton meter; only the factory built in the constructor attaches it, because
     * later rebuilds pass false to createDataSourceFactory.
     */
    public static final DefaultBandwidthMeter DEFAULT_BANDWIDTH_METER =
            DefaultBandwidthMeter.getSingletonInstance(null);

    /**
     * Installed as the JVM default CookieHandler by the constructor, so cookies set by media
     * servers are kept across requests from every instance of this view.
     */
    public static final CookieManager COOKIE_MANAGER;

    /**
     * Wall-clock time in milliseconds when buffering began, or 0 once READY follows; only
     * onPlayerStateChanged writes it.
     */
    public long waitingStartTime = 0;

    public AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public VideoPlayerCallbacks.PlaybackStateListener playerListener;

    public PauseListener pauseListener;

    public IdleListener idleListener;

    public PlayingListener playingListener;

    public PreparingListener preparingListener;

    public VideoPlayerCallbacks.PlayerReadyListener preparedListener;

    public VideoPlayerCallbacks.IoErrorListener errorListener;

    public VideoPlayerCallbacks.SourceListener onWaitingListener;

    public VideoPlayerCallbacks.PlaybackProgressListener loadedMetadataListener;

    public SurfaceTextureCallback surfaceTextureCallback;

    public Uri videoUri;

    public boolean isLive;

    /**
     * Set to STATE_PREPARED by prepareSource and to STATE_PLAYING at the first READY. start()
     * stores STATE_PAUSED and pause() stores STATE_STARTED; isPaused and isPreparing test against
     * these same values.
     */
    public int currentState;

    /**
     * Holds the caller's last request: start() writes STATE_PAUSED, pause() writes STATE_STARTED.
     * The READY handler and the size-change listener call start() when it holds STATE_PAUSED, so a
     * start issued before the player is ready is completed later.
     */
    public int targetState;

    /**
     * C.INDEX_UNSET means there is nothing to resume; any other value makes prepareSource seek to
     * savedPosition before preparing.
     */
    public int savedWindowIndex;

    /**
     * Position in milliseconds to resume from, or a seek that arrived while seeking was not
     * possible; seekTo sets it to 0 once a seek reaches the player.
     */
    public int savedPosition;

    /**
     * The source as built by createMediaSource, before looping is added; start() wraps it again
     * when the play count changed.
     */
    public MediaSource mediaSource;

    /**
     * Stays 0 until onVideoSizeChanged reports a size; while either dimension is 0, onMeasure
     * keeps the default measured size.
     */
    public int videoWidth = 0;

    public int videoHeight = 0;

    public SimpleExoPlayer player;

    public DefaultTrackSelector trackSelector;

    /**
     * Wraps surfaceTexture for the player. prepareSource creates it and releasePlayer releases it,
     * while the texture itself can outlive several players.
     */
    public Surface surface;

    public SurfaceTexture surfaceTexture = null;

    public boolean canPause;

    public boolean canSeekBackward;

    public boolean canSeekForward;

    public Map<String, String> requestHeaders;

    public boolean isPlayingFlag;

    /**
     * Read by onSurfaceTextureDestroyed. When false, the next destroy keeps the texture and resets
     * this to true, so only one destroy is skipped per call to setShouldReleaseSurface(false).
     */
    public boolean shouldReleaseSurface;

    public boolean muted = false;

    public String userAgent;

    /**
     * Object-fit mode read by onMeasure: "fill", "scale-down", "contain" or "cover"; any other
     * string keeps the video's own size.
     */
    public String speedMode = "contain";

    public boolean isDrm = false;

    public String licenseUrl = "";

    public String provisionUrl = "";

    public String codec = "";

    /**
     * When non-empty, createDataSourceFactory prefixes the user agent with "Mark: " and this
     * value.
     */
    public String mark = "";
    /**
     * Set by setPlayCount and cleared whenever a LoopingMediaSource is prepared with the current
     * playCount.
     */
    public boolean playCountChanged = false;

    /**
     * Number of times the source plays, passed to LoopingMediaSource.
     */
    public int playCount = 1;

    public Handler mainHandler;

    public AudioManager audioManager;

    public int audioSessionId;

    public BufferConfig bufferConfig;

    /**
     * Read only by resume(), where a user pause on a live stream stops the player from being
     * rebuilt.
     */
    public boolean userPaused;

    /**
     * Applied to each new player by prepareSource; setSpeed keeps it above zero.
     */
    public float speed = 1.0f;

    /**
     * True between a BUFFERING report and the next READY, so the "end" waiting event is sent once
     * per buffering period.
     */
    public boolean waitingForBuffer = false;

    public MediaSource pendingSource;

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The first texture is adopted. When the view gets a new texture after a kept one, the
            // kept texture is reattached so the decoder output and the Surface built on it stay
            // valid.
            if (surfaceTexture == null) {
                surfaceTexture = surface;
            } else {
                setSurfaceTexture(surfaceTexture);
            }
            if (surfaceTextureCallback != null) {
                surfaceTextureCallback.onSurfaceTextureAvailable();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // STATE_PAUSED is the value start() writes, so playback resumes only when play was
            // last requested and the new size is non-zero.
            boolean isValidState = (targetState == STATE_PAUSED);
            boolean hasValidSize = (width > 0 && height > 0);
            if (player != null && isValidState && hasValidSize) {
                // A position stored while seeking was impossible is applied before playing again.
                if (savedPosition != 0) {
                    seekTo(savedPosition);
                }
                start();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // When release is allowed, the texture, the callback and the player are all torn down,
            // but targetState is kept because needCallback is false.
            if (shouldReleaseSurface) {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (surfaceTextureCallback != null) {
                    surfaceTextureCallback.onSurfaceTextureDestroyed();
                }
                releasePlayer(false);
            } else {
                // One destroy is skipped: the texture is kept and the flag re-armed so the next
                // destroy releases normally.
                shouldReleaseSurface = true;
            }
            // Follows the TextureView contract: returning true lets the view release the texture,
            // false means this class keeps it for reuse.
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // do nothing
        }
    };

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    public interface SurfaceTextureCallback {
        void onSurfaceTextureAvailable();
        void onSurfaceTextureDestroyed();
    }

    static {
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the host that sent
        // them.
        COOKIE_MANAGER = new CookieManager();
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public int computeDefaultSize(int size, int measureSpec) {
        return View.getDefaultSize(size, measureSpec);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These defaults are the result when the video size is not known yet.
        int width = computeDefaultSize(videoWidth, widthMeasureSpec);
        int height = computeDefaultSize(videoHeight, heightMeasureSpec);
        // Example with a 1920x1080 video in a 1080x1080 spec: widthRatio is 0.5625 and heightRatio
        // 1.0. "contain" gives 1080x607, "cover" gives 1920x1080. With a 640x360 video, "contain"
        // scales up to 1080x607, while "scale-down" caps the scale at 1 and keeps 640x360.
        if (videoWidth > 0 && videoHeight > 0) {
            int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
            int targetHeight = MeasureSpec.getSize(heightMeasureSpec);

            float widthRatio = (float) targetWidth / videoWidth;
            float heightRatio = (float) targetHeight / videoHeight;

            float scale = 1.0f;
            switch (speedMode) {
                case "fill":
                    // A scale of 0 marks that width and height are already final, so the scaling
                    // step below is skipped.
                    scale = 0.0f;
                    // "fill" uses the measure spec sizes as the measured dimension
                    width = targetWidth;
                    height = targetHeight;
                    break;
                case "scale-down":
                    scale = Math.min(widthRatio, heightRatio);
                    scale = Math.min(scale, 1.0f);
                    break;
                case "contain":
                    scale = Math.min(widthRatio, heightRatio);
                    break;
                case "cover":
                    scale = Math.max(widthRatio, heightRatio);
                    break;
                default:
                    break;
            }

            // Each mode except "fill" resizes the video by one factor, so the aspect ratio is
            // kept; the casts truncate, so 607.5 becomes 607.
            if (scale != 0.0f) {
                width = (int) (videoWidth * scale);
                height = (int) (videoHeight * scale);
            }
        }
        setMeasuredDimension(width, height);
    }

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Marks that there is no position to resume before any player exists.
        clearSavedPlayback();
        // Only this first factory gets the shared bandwidth meter.
        dataSourceFactory = createDataSourceFactory(true);
        // Bound to the thread that constructs the view; media source events are delivered on it.
        mainHandler = new Handler();
        // Replaces the process-wide cookie handler only when another handler is installed.
        if (CookieHandler.getDefault() != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }
        // Registers the TextureView listener; the overload below that takes a
        // SurfaceTextureCallback only stores the outer callback.
        setSurfaceTextureListener(surfaceListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        shouldReleaseSurface = true;
        initAudioManager();
    }

    public void clearVideoUri() {
        this.videoUri = null;
    }

    /**
     * Resets the position but not savedWindowIndex. prepareSource does nothing until a
     * SurfaceTexture exists, so an early call only stores the URI.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        savedPosition = 0;
        prepareSource();
        requestLayout();
        invalidate();
    }

    /**
     * Unlike suspend, this also frees the texture, so playback cannot restart until a new texture
     * arrives.
     */
    public void destroy() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        releasePlayer(true);
    }

    /**
     * The new headers reach only sources built after this call, that is, at the next
     * prepareSource.
     */
    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = headers;
        dataSourceFactory = createDataSourceFactory(false);
    }

    public void setStoppedState() {
        isPlayingFlag = false;
        currentState = STATE_STOPPED;
        targetState = STATE_STOPPED;
    }

    public void setErrorState() {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        isPlayingFlag = false;
    }

    public void setStateCompleted() {
        isPlayingFlag = false;
        currentState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
    }

    public void setListener(VideoPlayerCallbacks.PlaybackStateListener listener) {
        playerListener = listener;
    }

    public void setOnLoadedMetadataListener(VideoPlayerCallbacks.PlaybackProgressListener listener) {
        loadedMetadataListener = listener;
    }

    public void setObjectFitType(String type) {
        speedMode = type;
    }

    public void setOnPauseListener(PauseListener listener) {
        pauseListener = listener;
    }

    public void setOnPreparedListener(VideoPlayerCallbacks.PlayerReadyListener listener) {
        preparedListener = listener;
    }

    public void setOnPreparingListener(PreparingListener listener) {
        preparingListener = listener;
    }

    public void setOnPlayingListener(PlayingListener listener) {
        playingListener = listener;
    }

    public void setOnWaitingListener(VideoPlayerCallbacks.SourceListener listener) {
        onWaitingListener = listener;
    }

    public void setInternalErrorListener(VideoPlayerCallbacks.IoErrorListener listener) {
        errorListener = listener;
    }

    public void setOnIdleListener(IdleListener listener) {
        idleListener = listener;
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        audioFocusListener = listener;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Cases: with no player, or a live stream whose currentState is STATE_STARTED, the player is
     * rebuilt from scratch. A non-live stopped source is re-looped if needed and rewound to 0.
     * Otherwise only audio focus is requested. After a rebuild currentState is STATE_PREPARED, so
     * play is not set here; the READY handler calls start() again because targetState is
     * STATE_PAUSED.
     */
    @Override
    public void start() {
        if (player != null && (!isLive || currentState != STATE_STARTED)) {
            if (isLive || currentState != STATE_STOPPED) {
                requestAudioFocus();
            } else {
                if (playCountChanged) {
                    player.prepare(new LoopingMediaSource(mediaSource, playCount));
                    playCountChanged = false;
                }
                // STATE_STOPPED counts as playable, so for non-live media this seek reaches the
                // player instead of being stored.
                seekTo(0);
                requestAudioFocus();
            }
        } else {
            prepareSource();
        }
        targetState = STATE_PAUSED;

        if (isInPlayableState()) {
            currentState = STATE_PAUSED;
            player.setPlayWhenReady(true);
            isPlayingFlag = true;
            if (playingListener != null) {
                playingListener.onPlaying();
            }
        }
    }

    @Override
    public void pause() {
        // Non-live stopped media has nothing to pause, so even targetState stays unchanged.
        if (!isLive && currentState == STATE_STOPPED) {
            return;
        }
        targetState = STATE_STARTED;
        if (isInPlayableState()) {
            // Captured before the state changes, so onPause fires only on a real change and not on
            // repeated calls.
            boolean wasPaused = (currentState == STATE_STARTED);
            if (player != null) {
                player.setPlayWhenReady(false);
                currentState = STATE_STARTED;
                isPlayingFlag = false;
            }
            if (pauseListener != null && !wasPaused) {
                pauseListener.onPause();
            }
        }
    }

    /**
     * pause() runs first so targetState no longer asks to play; the rebuilt player with the new
     * load control then stays paused at the saved position when READY arrives.
     */
    public void setBuffer(BufferConfig buffer) {
        bufferConfig = buffer;
        if (player != null) {
            pause();
            saveCurrentPlayback();
            prepareSource();
        }
    }

    /**
     * No pause here, so a pending play request survives the rebuild; an equal codec string skips
     * the rebuild.
     */
    public void setCodec(String codec) {
        if (Objects.equals(this.codec, codec)) {
            return;
        }
        this.codec = codec;
        if (player != null) {
            saveCurrentPlayback();
            prepareSource();
        }
    }

    /**
     * Zero pauses playback and then stores the normal rate 1.0; negative values store 1.0 without
     * pausing. So 0 gives a paused player at 1.0, -2 gives 1.0, and 1.5 stays 1.5.
     */
    public void setSpeed(float speed) {
        if (speed == 0.0f) {
            pause();
        }
        float newSpeed = speed <= 0.0f ? 1.0f : speed;
        this.speed = newSpeed;
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(this.speed));
        }
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeek() && canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeek() && canSeekForward;
    }

    /**
     * Returns -1 for live streams and before the player is usable; saveCurrentPlayback stores this
     * value as it is.
     */
    @Override
    public int getCurrentPosition() {
        if (!isInPlayableState() || isLive) {
            return -1;
        }
        return (int) player.getCurrentPosition();
    }

    /**
     * Also recomputes isLive on each call. A non-live result of 0, or anything under one second,
     * marks the stream live: C.TIME_UNSET becomes 0, 800 ms gives 800/1000 = 0, and 1500 ms stays
     * non-live. When the view is not playable, duration stays -1 and isLive becomes true as well.
     */
    @Override
    public int getDuration() {
        isLive = isLiveStream();
        int duration = -1;
        if (isInPlayableState() && !isLive) {
            duration = (int) player.getDuration();
            duration = Math.max(0, duration);
        }
        if (!isLive) {
            if (duration <= 0 || duration / 1000 == 0) {
                isLive = true;
            }
        }
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return isInPlayableState() && isPlayingFlag;
    }

    public boolean isPaused() {
        return currentState == STATE_STARTED;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARED;
    }

    /**
     * Unlike releasePlayer, this does not save the position or reset seek capabilities. The idle
     * callback fires only when a player existed, and the texture is then painted black.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            if (idleListener != null) {
                idleListener.onIdle();
            }
        }
        abandonAudioFocus();
        clearSurfaceToBlack();
    }

    /**
     * Keeps the texture, so resume() can rebuild from the position that releasePlayer saved.
     */
    public void suspend() {
        releasePlayer(true);
    }

    /**
     * A live stream the user paused stays released; anything else rebuilds the player through
     * prepareSource.
     */
    public void resume() {
        if (userPaused && isLive) {
            return;
        }
        prepareSource();
    }

    /**
     * When seeking is not possible (not playable, or live), the target is kept in savedPosition
     * for prepareSource or the size-change listener to apply.
     */
    @Override
    public void seekTo(int msec) {
        if (canSeek()) {
            player.seekTo(msec);
            savedPosition = 0;
        } else {
            savedPosition = msec;
        }
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    public Uri getTextureVideoURI() {
        return videoUri;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getTargetState() {
        return targetState;
    }

    public boolean getMuted() {
        return muted;
    }

    /**
     * Without a player only the flag is stored; the READY handler applies it to the player later.
     */
    public void setMuted(boolean value) {
        if (player != null) {
            if (value) {
                player.setVolume(0);
            } else {
                player.setVolume(1);
            }
        }
        muted = value;
    }

    public void setUserPause(boolean userPaused) {
        this.userPaused = userPaused;
    }

    /**
     * Only a real change sets the flag; it takes effect at the next prepareSource or when start()
     * replays stopped media.
     */
    public void setPlayCount(int playCount) {
        if (playCount != this.playCount) {
            this.playCount = playCount;
            playCountChanged = true;
        }
    }

    public void setProvisionUrl(String provisionUrl) {
        this.provisionUrl = provisionUrl;
    }

    /**
     * The Boolean is unboxed on assignment, so the argument must not be null.
     */
    public void setIsDrm(Boolean isDrm) {
        this.isDrm = isDrm;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setShouldReleaseSurface(boolean shouldReleaseSurface) {
        this.shouldReleaseSurface = shouldReleaseSurface;
    }

    /**
     * An overload of TextureView's method that stores only the outer callback and leaves
     * surfaceListener registered.
     */
    public void setSurfaceTextureListener(SurfaceTextureCallback listener) {
        surfaceTextureCallback = listener;
    }

    public String getObjectFitType() {
        return speedMode;
    }

    /**
     * Reads the live player volume when a player exists, else the stored flag.
     */
    public boolean getMutedComputedStyle() {
        return player != null ? player.getVolume() <= 0.0F : muted;
    }

    public void setMark(String mark) {
        if (Objects.equals(this.mark, mark)) {
            return;
        }
        this.mark = mark;
        // Rebuilt without the bandwidth meter; like the headers, the new user agent reaches only
        // sources built later.
        dataSourceFactory = createDataSourceFactory(false);
    }

    /**
     * The source type comes from ArrayUtils3.inferContentType. 0 builds DASH, 1 SmoothStreaming, 2
     * HLS and 4 progressive; any other type returns null. All types share one DRM session manager
     * built per call.
     */
    public final MediaSource createMediaSource(Uri uri, @Nullable Handler mainHandler,
            @Nullable MediaSourceEventListener listener) {
        int mediaType = ArrayUtils3.inferContentType(uri);
        DefaultHttpDataSource.Factory provider = new DefaultHttpDataSource.Factory();
        LicenseUrlDrmCallback gcmProvider =
                new LicenseUrlDrmCallback(new HttpMediaDrmCallback(this.licenseUrl, provider), provisionUrl);
        final DrmSessionManager drmSessionManager =
                new DefaultDrmSessionManager.Builder().build(gcmProvider);
        final MediaItem.Builder thirdMediaBuilder = new MediaItem.Builder()
                .setUri(uri);
        // isDrm is a primitive, so this compares the unboxed value; only then does the item carry
        // Widevine settings and the license URI.
        if (isDrm == Boolean.TRUE) {
            thirdMediaBuilder.setDrmUuid(C.WIDEVINE_UUID)
                    .setDrmLicenseUri(licenseUrl)
                    .setDrmMultiSession(true);
        }
        String enclosureStr = VideoCacheUtils.getCacheKey(uri.toString());
        // An empty cache key leaves the default key in place.
        if (!TextUtils.isEmpty(enclosureStr)) {
            thirdMediaBuilder.setCustomCacheKey(enclosureStr);
        }
        MediaItem thirdMedia = thirdMediaBuilder.build();
        switch (mediaType) {
            case 0:
                DefaultDashChunkSource.Factory hoistFactory =
                        new DefaultDashChunkSource.Factory(this.dataSourceFactory);
                // DASH and SmoothStreaming load chunks through the dataSourceFactory field, but
                // their manifests through a new factory built here without the bandwidth meter.
                BaseMediaSource dynamicDashMediaSource =
                        new DashMediaSource.Factory(
                                hoistFactory,
                                createDataSourceFactory(false))
                                .setDrmSessionManagerProvider(e -> passDrmForDash(drmSessionManager, e))
                                .createMediaSource(thirdMedia);
                // Registering this view routes load errors to onLoadError and then to
                // errorListener; the same step follows for each type.
                dynamicDashMediaSource.addEventListener(mainHandler, this);
                return dynamicDashMediaSource;
            case 1:
                DefaultSsChunkSource.Factory ssChunkSourceFactory =
                        new DefaultSsChunkSource.Factory(this.dataSourceFactory);
                BaseMediaSource ssMediaSource =
                        new SsMediaSource.Factory(
                                ssChunkSourceFactory,
                                createDataSourceFactory(false))
                                .setDrmSessionManagerProvider(e -> passDrmForSmooth(drmSessionManager, e))
                                .createMediaSource(thirdMedia);
                ssMediaSource.addEventListener(mainHandler, this);
                return ssMediaSource;
            case 2:
                BaseMediaSource hlsMediaSource =
                        new HlsMediaSource.Factory(this.dataSourceFactory)
                                .setDrmSessionManagerProvider(e -> passDrmForHls(drmSessionManager, e))
                                .createMediaSource(thirdMedia);
                hlsMediaSource.addEventListener(mainHandler, this);
                return hlsMediaSource;
            case 4:
                BaseMediaSource extractorMediaSource =
                        new ProgressiveMediaSource.Factory(this.dataSourceFactory)
                                .setDrmSessionManagerProvider(e -> passDrmForProgressive(drmSessionManager, e))
                                .createMediaSource(thirdMedia);
                extractorMediaSource.addEventListener(mainHandler, this);
                return extractorMediaSource;
            default:
                return null;
        }

    }

    /**
     * Used as the DrmSessionManagerProvider for DASH; this and the three methods below return the
     * manager built in createMediaSource whatever the media item is.
     */
    public static DrmSessionManager passDrmForDash(DrmSessionManager drmSessionManager,
                                                   MediaItem mediaItem) {
        return drmSessionManager;
    }

    public static DrmSessionManager passDrmForSmooth(DrmSessionManager drmSessionManager,
                                                     MediaItem mediaItem) {
        return drmSessionManager;
    }

    public static DrmSessionManager passDrmForHls(DrmSessionManager drmSessionManager,
                                                  MediaItem mediaItem) {
        return drmSessionManager;
    }

    public static DrmSessionManager passDrmForProgressive(DrmSessionManager
                                                                  drmSessionManager, MediaItem mediaItem) {
        return drmSessionManager;
    }

    /**
     * Needs surface to be set first, because the new player renders into it; prepareSource creates
     * the surface before calling this. Each call makes a new track selector.
     */
    public void initPlayer() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        final AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(getContext(), videoTrackSelectionFactory);
        pendingSource = null;
        player = createPlayer(trackSelector);
        player.addListener(this);
        player.addAnalyticsListener(this);
        ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
        if (videoComponent != null) {
            videoComponent.setVideoSurface(surface);
        }
    }

    /**
     * Only HLS manifests are examined. It is live when the media playlist is missing or its end tag flag
     * is false; every other manifest type reports not live.
     */
    public final boolean isLiveStream() {
        if (player == null) {
            return false;
        }
        Object manifest = player.getCurrentManifest();
        if (manifest == null) {
            return false;
        }
        boolean isLive = false;
        if (manifest instanceof HlsManifest) {
            HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
            isLive = (playlist == null || !playlist.hasEndTag);
        }
        return isLive;
    }

    /**
     * Saves the position only when getDuration reports more than zero, so live and sub-second
     * media are not saved. needCallback false, as used by prepareSource, keeps targetState, so a
     * pending play request carries over to the next player. Seek and pause capabilities are
     * cleared until the next READY.
     */
    public final void releasePlayer(boolean needCallback) {
        if (player != null) {
            if (getDuration() > 0) {
                saveCurrentPlayback();
            }
            currentState = STATE_IDLE;
            player.release();
            player = null;
        }
        if (idleListener != null && needCallback) {
            idleListener.onIdle();
        }
        if (needCallback) {
            targetState = STATE_IDLE;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        abandonAudioFocus();
        isPlayingFlag = false;
        canSeekBackward = false;
        canSeekForward = false;
        canPause = false;
    }

    /**
     * STATE_PREPARED means a prepare is in progress, so the player exists but is not treated as
     * usable.
     */
    public final boolean isInPlayableState() {
        return player != null &&
                currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARED;
    }

    public boolean canSeek() {
        return isInPlayableState() && !isLive;
    }

    /**
     * Needs a non-null player; each caller checks this first.
     */
    public void saveCurrentPlayback() {
        savedWindowIndex = player.getCurrentMediaItemIndex();
        savedPosition = getCurrentPosition();
    }

    /**
     * Adapts the three-argument selector interface to selectDecoders; createPlayer installs it
     * only when codec is non-empty.
     */
    @NonNull
    private MediaCodecSelector getMediaCodecSelector() {
        return (str, requiresSecureDecoder, requiresTunnelingDecoder) ->
                selectDecoders(str, requiresSecureDecoder, requiresTunnelingDecoder);
    }

    /**
     * Does nothing without a URI, a texture or a data source factory. The order matters: the old
     * player is released (saving its position), the Surface exists before initPlayer attaches it,
     * and speed is re-applied to the new player. With savedWindowIndex 0 and savedPosition 42000
     * it seeks to 42 s and prepares with resetPosition false so the seek stays; with INDEX_UNSET
     * there is no seek and the position resets.
     */
    public final void prepareSource() {
        if (videoUri == null) {
            return;
        }
        if (surfaceTexture == null || dataSourceFactory == null) {
            return;
        }

        releasePlayer(false);
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        currentState = STATE_PREPARED;
        requestAudioFocus();
        initPlayer();
        // speed is above zero when set through setSpeed, so this call does not pause; it only
        // copies the rate onto the new player.
        setSpeed(speed);
        mediaSource = createMediaSource(videoUri, mainHandler, this);
        boolean haveResumePosition = savedWindowIndex != C.INDEX_UNSET;
        if (player != null) {
            if (haveResumePosition) {
                player.seekTo(savedWindowIndex, savedPosition);
            }
            final LoopingMediaSource newMediaSource = new LoopingMediaSource(mediaSource, playCount);
            final boolean resetPosition = !haveResumePosition;
            player.prepare(newMediaSource, resetPosition, false);
            playCountChanged = false;
        }
    }

    public SimpleExoPlayer createPlayer(DefaultTrackSelector trackSelector) {
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(
                getContext().getApplicationContext());
        // Extension renderers are off, so only platform decoders are used.
        defaultRenderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        if (!codec.isEmpty()) {
            defaultRenderersFactory.setMediaCodecSelector(getMediaCodecSelector());
        }
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(getContext(), defaultRenderersFactory);
        playerBuilder.setTrackSelector(trackSelector);
        // Without a buffer config the player keeps its default load control.
        if (bufferConfig != null) {
            playerBuilder.setLoadControl(createLoadControl(bufferConfig));
        }
        return playerBuilder.build();
    }

    /**
     * When the builder rejects the four durations, for example a minimum larger than the maximum,
     * a default load control is used instead of failing.
     */
    public final LoadControl createLoadControl(BufferConfig buffer) {
        try {
            return new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(buffer.getMinBufferMs(), buffer.getMaxBufferMs(),
                            buffer.getBufferForPlaybackMs(), buffer.getBufferForRebufferMs())
                    .build();
        } catch (IllegalStateException | IllegalArgumentException exception) {
            return new DefaultLoadControl.Builder().build();
        }
    }

    /**
     * Returns null when there is no application context; prepareSource then refuses to prepare.
     * Each call also overwrites userAgent.
     */
    public final DataSource.Factory createDataSourceFactory(boolean bandwidthMeter) {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context context = getContext().getApplicationContext();
        if (mark != null && !mark.isEmpty()) {
            userAgent = "Mark: " + mark + " "
                    + ArrayUtils3.getUserAgent(context, context.getApplicationInfo().name);
        } else {
            userAgent = ArrayUtils3.getUserAgent(context, context.getApplicationInfo().name);
        }
        DefaultBandwidthMeter defaultBandwidthMeter = bandwidthMeter ? DEFAULT_BANDWIDTH_METER : null;
        final DefaultHttpDataSource.Factory cdnpDataSourceFactory = new DefaultHttpDataSource.Factory();
        cdnpDataSourceFactory.setUserAgent(userAgent);
        cdnpDataSourceFactory.setTransferListener(defaultBandwidthMeter);
        // 8-second connect and read timeouts; cross-protocol redirects allow http and https to
        // redirect to each other.
        cdnpDataSourceFactory.setConnectTimeoutMs(8000);
        cdnpDataSourceFactory.setReadTimeoutMs(8000);
        cdnpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        if (requestHeaders != null) {
            cdnpDataSourceFactory.setDefaultRequestProperties(requestHeaders);
        }
        final DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, defaultBandwidthMeter, cdnpDataSourceFactory);
        // Cache-backed factory reading through to the upstream factory
        return new CacheDataSource.Factory()
                .setCache(VideoCacheUtils.getCache(context))
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Replaced by the constructor, setRequestHeaders and setMark; createMediaSource reads it when
     * it builds each source.
     */
    public DataSource.Factory dataSourceFactory;

    public final void clearSavedPlayback() {
        savedWindowIndex = C.INDEX_UNSET;
        savedPosition = 0;
    }

    /**
     * Focus is requested only when a focus listener was set; the same holds for abandonAudioFocus.
     */
    public void requestAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public final void initAudioManager() {
        Object systemService = getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        }
    }

    public void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Binds a temporary OpenGL ES 2 context to the texture, clears it to opaque black, shows that
     * one frame and tears the context down. stopPlayback calls it after releasing the player, so
     * the last decoded frame does not stay on screen.
     */
    public final void clearSurfaceToBlack() {
        if (surfaceTexture == null) {
            return;
        }
        EGL egl = EGLContext.getEGL();
        if (egl instanceof EGL10) {
            EGL10 egl10 = (EGL10) egl;
            EGLDisplay eglDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(eglDisplay, null);
            int[] configSpec = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE, 0,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only the first matching config is requested and used.
            egl10.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfigs);
            EGLConfig eglConfig = configs[0];
            int[] eglContextAttributes = {0x3098, 2, EGL10.EGL_NONE};
            EGLContext eglContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
                    eglContextAttributes);
            EGLSurface tempEGLSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture,
                    new int[]{EGL10.EGL_NONE});
            egl10.eglMakeCurrent(eglDisplay, tempEGLSurface, tempEGLSurface, eglContext);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            egl10.eglSwapBuffers(eglDisplay, tempEGLSurface);
            egl10.eglDestroySurface(eglDisplay, tempEGLSurface);
            egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl10.eglDestroyContext(eglDisplay, eglContext);
            egl10.eglTerminate(eglDisplay);
        }
    }

    public interface PreparingListener {
        void onPreparing();
    }

    public interface PlayingListener {
        void onPlaying();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface IdleListener {
        void onIdle();
    }

    /**
     * Only video MIME types are filtered, returning just the decoder whose name equals codec.
     * If none matches, and for audio, the full list is returned.
     */
    public final List<MediaCodecInfo> selectDecoders(String mimeType,
                                                    boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        if (mimeType.contains("video")) {
            for (MediaCodecInfo decoderInfo : MediaCodecUtil
                    .getDecoderInfos(mimeType,
                            requiresSecureDecoder, requiresTunnelingDecoder)) {
                if (decoderInfo.name.equals(codec)) {
                    return Collections.singletonList(decoderInfo);
                }
            }
        }
        return MediaCodecUtil.getDecoderInfos(mimeType,
                requiresSecureDecoder, requiresTunnelingDecoder);
    }

    /**
     * Only the IOException is forwarded; the load details are dropped.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        if (errorListener != null) {
            errorListener.onIoError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerListener != null) {
            playerListener.onPlaybackStateChanged(playWhenReady, playbackState);
        }

        // Buffering events are tracked only when a waiting listener exists; a null argument marks
        // the start of waiting.
        if (playbackState == Player.STATE_BUFFERING && onWaitingListener != null) {
            waitingStartTime = System.currentTimeMillis();
            waitingForBuffer = true;
            onWaitingListener.onSourceChanged(null);
        }

        // "end" is sent only if a matching start was recorded.
        if (playbackState == Player.STATE_READY && onWaitingListener != null && waitingForBuffer) {
            waitingStartTime = 0;
            waitingForBuffer = false;
            onWaitingListener.onSourceChanged("end");
        }

        // Reached at the first READY after prepare, while currentState is STATE_PREPARED; later
        // READY events in the pause or play states skip this setup. Seeking is enabled only for
        // media with a positive duration.
        if (playbackState == Player.STATE_READY
                && currentState != STATE_PAUSED
                && currentState != STATE_STARTED) {
            currentState = STATE_PLAYING;
            canPause = true;
            if (getDuration() > 0) {
                canSeekBackward = true;
                canSeekForward = true;
            }
            // Applies the mute flag stored while no player existed.
            setMuted(muted);
            if (preparedListener != null) {
                preparedListener.onPlayerReady(player);
            }
            // Completes a start() that ran before the player was ready.
            if (targetState == STATE_PAUSED) {
                start();
            }
        }
        // Sent on every READY, not only the first, with the size known so far and the duration,
        // which also updates isLive.
        if (playbackState == Player.STATE_READY && loadedMetadataListener != null) {
            loadedMetadataListener.onProgress(videoWidth, videoHeight, getDuration());
        }
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        if (playerListener != null) {
            playerListener.onPlaybackError(playbackException);
        }
    }

    /**
     * A zero dimension is stored but triggers no layout, so onMeasure keeps the default size until
     * a real size arrives.
     */
    @Override
    public void onVideoSizeChanged(VideoSize size) {
        videoWidth = size.width;
        videoHeight = size.height;
        if (videoWidth != 0 && videoHeight != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            requestLayout();
        }
    }
}
