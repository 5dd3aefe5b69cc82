/*
 * A TextureView that plays one video URI through an ExoPlayer, drawing decoded frames into its own
 * SurfaceTexture and sizing itself from the frame size and an object-fit mode. openVideo is the
 * one path into playback: once a URI, a texture and a data source factory exist, it drops any old
 * player, wraps the texture in a Surface, builds a player and a source chosen by content type, and
 * prepares it, seeking to a saved resume point. currentState records what the player has reached
 * and targetState what callers asked for, so a start issued during loading is carried out when the
 * player reports ready.
 */
package com.huawei.fastapp.webapp.component.video;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;

import androidx.annotation.Nullable;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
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

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Implementing MediaController.MediaPlayerControl lets a MediaController drive the view through
 * start, pause, seekTo and the canPause and canSeek queries. Most listener callbacks only forward
 * to the interface defaults. The ones that act are onPlayerStateChanged, onPlayerError, the
 * media-source onLoadError and onVideoSizeChanged(VideoSize).
 */
@UnstableApi
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl, Player.Listener,
        AudioRendererEventListener, VideoRendererEventListener, MediaSourceEventListener, AnalyticsListener {
    /**
     * Values held in currentState and targetState. The numbers do not follow the order of
     * playback, and the class compares raw literals such as 1, 4, 5, 6, 7, 8 and -1 instead of
     * these names. A changed value must therefore be changed at every such comparison as well.
     */
    public static final int STATE_BUFFERING = 5;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSED = 8;
    public static final int STATE_PAUSED_READY = 4;
    public static final int STATE_PLAYBACK_READY = 6;
    public static final int STATE_PLAYING = 7;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_STOPPED = 9;
    public static final String TAG = "TextureVideoView";
    /**
     * One bandwidth meter serves every instance. It is passed as the transfer listener of each
     * data source factory built with the meter enabled, so its estimate carries over from earlier
     * loads to later videos.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(null);
    /**
     * Shared by every instance and installed by the constructor as the process-wide default
     * CookieHandler. HttpURLConnection consults that handler, so cookies set by a video server are
     * stored and sent back on later requests from any view.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent the
        // response.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    public int audioSessionId;
    public DataSource.Factory dataSourceFactory;
    public Handler handler;
    /**
     * Extra HTTP request headers. They are read only when createDataSourceFactory builds a
     * factory, which openVideoWithHeaders does before opening.
     */
    public Map<String, String> headers;
    /**
     * Cached result refreshed only inside getDuration. canSeek, getCurrentPosition, pause and
     * start read this cached value rather than asking the player.
     */
    public boolean isLiveStream;
    /**
     * Read by openVideo when it builds the source. setLoop also changes the repeat mode of a
     * player that is already running.
     */
    public boolean looping = false;
    /**
     * Kept across players because each open builds a new player. onPlayerStateChanged applies it
     * again when the new player first becomes ready.
     */
    public boolean muted = false;
    public MediaSource pendingMediaSource;
    /**
     * Set by start and cleared by pause, releasePlayer, markStopped and markError. isPlaying also
     * requires isPlayerReady.
     */
    public boolean playing;
    public SimpleExoPlayer player;
    /**
     * Resume point in milliseconds. It pairs with resumeWindowIndex, where -1 means no window is
     * saved. releasePlayer saves both when the duration is positive, and openVideo seeks to them
     * before prepare. A refused seekTo stores only this position, and onSurfaceTextureSizeChanged
     * seeks to it later.
     */
    public int resumePosition;
    public int resumeWindowIndex;
    /**
     * True by default. False keeps the texture and the player through one
     * onSurfaceTextureDestroyed, after which the flag is set back to true.
     */
    public boolean shouldReleaseSurface;
    /**
     * The Surface over surfaceTexture that the player renders into. openVideo creates it, and
     * releasePlayer or stopPlayback releases it and sets it to null.
     */
    public Surface surface;
    public SurfaceStateListener surfaceStateListener;
    /**
     * Set on the first onSurfaceTextureAvailable. It survives a destroy when shouldReleaseSurface
     * is false and is put back on the view when the view gets a texture again.
     */
    public SurfaceTexture surfaceTexture = null;
    /**
     * The state last asked for. start sets it to 7 and pause sets it to 8 even when the player is
     * not ready, so the request is carried out later by onPlayerStateChanged.
     */
    public int targetState;
    public DefaultTrackSelector trackSelector;
    public int videoHeight = 0;
    public Uri videoUri;
    public int videoWidth = 0;
    public VideoListeners.PreparedListener preparedListener;
    public VideoListeners.LoadedMetadataListener loadedMetadataListener;
    public boolean audioFocusEnabled = true;
    public PauseListener pauseListener;
    public PlayingListener playingListener;
    public PreparingListener preparingListener;
    public IdleListener idleListener;
    public VideoListeners.ErrorListener internalErrorListener;
    /**
     * These three flags are set when the player first becomes ready (the seek flags only if
     * getDuration is positive) and cleared by releasePlayer.
     */
    public boolean canPause;
    public boolean canSeekBackward;
    public boolean canSeekForward;
    public VideoListeners.StateListener playerListener;
    public VideoListeners.WaitingListener waitingListener;
    /**
     * The state playback has actually reached. isPlayerReady decides from it whether player calls
     * may be made.
     */
    public int currentState;
    /**
     * Set from outside through setUserPause. While it is true, resume does not reopen a live
     * stream.
     */
    public boolean userPaused;
    /**
     * One of fill, none, cover, contain or scale-down, read by computeScaledSize. Any other string
     * gets the same size as contain. Null throws NullPointerException during measure, because a
     * switch on a null String throws.
     */
    public String objectFitType = "contain";
    public int reservedState;
    /**
     * Links the player's life to the view's texture. The first texture is stored, a later texture
     * is replaced by the stored one, a size change can trigger a wanted start, and a destroy
     * releases everything unless shouldReleaseSurface asked for one reprieve.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // First texture: store it and notify surfaceStateListener. Nothing is opened here.
            // openVideo returns early until surfaceTexture is set, so a URI given earlier opens
            // only on a later call such as start or resume.
            if (TextureVideoView.this.surfaceTexture == null) {
                TextureVideoView.this.surfaceTexture = surface;
                if (TextureVideoView.this.surfaceStateListener != null) {
                    TextureVideoView.this.surfaceStateListener.onSurfaceTextureAvailable();
                    return;
                }
                return;
            }
            // A texture was kept from an earlier detach. Putting the stored texture back on the
            // view instead of the new one keeps the existing Surface and player drawing into the
            // same buffer without a reopen.
            TextureVideoView textureVideoView = TextureVideoView.this;
            textureVideoView.setSurfaceTexture(textureVideoView.surfaceTexture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Acts only when a player exists, a start is wanted (targetState 7) and both sides are
            // positive. A pending position from a refused seekTo is applied first, then playback
            // starts.
            boolean wantsPlaying = TextureVideoView.this.targetState == 7;
            boolean hasSize = width > 0 && height > 0;
            if (TextureVideoView.this.player != null && wantsPlaying && hasSize) {
                if (TextureVideoView.this.resumePosition != 0) {
                    TextureVideoView textureVideoView = TextureVideoView.this;
                    textureVideoView.seekTo(textureVideoView.resumePosition);
                }
                TextureVideoView.this.start();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Release path: the texture is released and cleared, the owner is told, and
            // releasePlayer(true) saves the resume point, resets targetState to 1 and fires the
            // idle listener.
            if (TextureVideoView.this.shouldReleaseSurface) {
                if (TextureVideoView.this.surfaceTexture != null) {
                    TextureVideoView.this.surfaceTexture.release();
                    TextureVideoView.this.surfaceTexture = null;
                }
                if (TextureVideoView.this.surfaceStateListener != null) {
                    TextureVideoView.this.surfaceStateListener.onSurfaceTextureDestroyed();
                }
                TextureVideoView.this.releasePlayer(true);
            } else {
                // Keep the texture and player this once. Resetting the flag makes the next destroy
                // release normally unless the caller clears it again.
                TextureVideoView.this.shouldReleaseSurface = true;
            }
            // The return value tells TextureView whether it should release the texture itself. It
            // is false while this class still holds the texture for reuse.
            return TextureVideoView.this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Fired by this view: onIdle from releasePlayer(true) and stopPlayback, onPause from pause,
     * and onPlaying from start.
     */
    public interface IdleListener {
        void onIdle();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface PlayingListener {
        void onPlaying();
    }

    public interface PreparingListener {
        void onPreparing();
    }

    /**
     * Tells the owner when the first texture becomes available and when a texture is released on
     * destroy. The owner registers through setSurfaceTextureListener(SurfaceStateListener).
     */
    public interface SurfaceStateListener {
        void onSurfaceTextureAvailable();

        void onSurfaceTextureDestroyed();
    }

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the first data source factory with the bandwidth meter, installs the shared cookie
     * manager, hooks the texture listener, and starts with both states at 1 and
     * shouldReleaseSurface true.
     */
    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetResumeState();
        this.dataSourceFactory = createDataSourceFactory(true);
        // new Handler() binds to the Looper of the constructing thread. Media-source events
        // registered with it in createMediaSource are delivered on that thread, so the constructor
        // must run on a thread that has a Looper.
        this.handler = new Handler();
        // Installs the manager only when it is not already the default. This replaces any other
        // default CookieHandler set elsewhere in the process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        setSurfaceTextureListener(this.surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.shouldReleaseSurface = true;
        this.currentState = 1;
        this.targetState = 1;
    }

    /**
     * HTTP loads use the user agent from ArrayUtils3.getUserAgent, 8000 ms connect and read
     * timeouts, redirects between http and https, and headers as default request properties. Other
     * schemes go through DefaultDataSourceFactory. With useBandwidthMeter false no transfer
     * listener is set, so those loads leave the shared estimate alone. createMediaSource uses that
     * for DASH and SmoothStreaming manifests.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        // Without an application context this returns null. The factory is built in the
        // constructor and rebuilt on each open with headers, so openVideo then never opens anything
        // for this view.
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context applicationContext = getContext().getApplicationContext();
        String userAgent = ArrayUtils3.getUserAgent(applicationContext, applicationContext.getApplicationInfo().name);
        DefaultBandwidthMeter meter = useBandwidthMeter ? bandwidthMeter : null;
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.setUserAgent(userAgent);
        httpFactory.setTransferListener(meter);
        httpFactory.setConnectTimeoutMs(8000);
        httpFactory.setReadTimeoutMs(8000);
        httpFactory.setAllowCrossProtocolRedirects(true);
        if (this.headers != null) {
            httpFactory.setDefaultRequestProperties(this.headers);
        }
        return new DefaultDataSourceFactory(applicationContext, meter, httpFactory);
    }

    /**
     * Picks the source from the value returned by ArrayUtils3.inferContentType: 0 builds DASH, 1
     * SmoothStreaming, 2 HLS and 4 progressive, and any other value returns null. Each source
     * registers this view as its event listener on the given handler, which is how load failures
     * reach onLoadError.
     */
    private MediaSource createMediaSource(Uri uri, @Nullable Handler handler, @Nullable MediaSourceEventListener eventListener) {
        int contentType = ArrayUtils3.inferContentType(uri);
        if (contentType != 0) {
            if (contentType != 1) {
                if (contentType != 2) {
                    if (contentType != 4) {
                        return null;
                    }
                    BaseMediaSource progressiveSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                    progressiveSource.addEventListener(handler, this);
                    return progressiveSource;
                }
                BaseMediaSource hlsSource = new HlsMediaSource.Factory(this.dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                hlsSource.addEventListener(handler, this);
                return hlsSource;
            }
            // SmoothStreaming chunks load through dataSourceFactory, which is metered. The
            // manifest uses a second factory built without the meter.
            DefaultSsChunkSource.Factory ssChunkFactory =
                    new DefaultSsChunkSource.Factory(this.dataSourceFactory);
            BaseMediaSource ssSource =
                    new SsMediaSource.Factory(ssChunkFactory, createDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            ssSource.addEventListener(handler, this);
            return ssSource;
        }
        // DASH uses the same split: segments go through the metered factory and the manifest
        // through an unmetered one built by createDataSourceFactory(false).
        DefaultDashChunkSource.Factory dashChunkFactory = new DefaultDashChunkSource.Factory(this.dataSourceFactory);
        BaseMediaSource dashSource =
                new DashMediaSource.Factory(dashChunkFactory, createDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
        dashSource.addEventListener(handler, this);
        return dashSource;
    }

    private void resetResumeState() {
        // -1 marks that no window is saved, so openVideo prepares from the start instead of
        // seeking.
        this.resumeWindowIndex = -1;
        this.resumePosition = 0;
    }

    // Clears the surface texture to black through a temporary EGL context.
    private void releaseEglSurfaceContext() {
        // Nothing to clear before the first texture arrives or after it has been released on
        // destroy.
        if (this.surfaceTexture == null) {
            return;
        }
        // Works only through the EGL10 interface. Otherwise the texture is left as it is.
        if (EGLContext.getEGL() instanceof EGL10) {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(display, null);
            // The attribute list is passed unchanged to eglChooseConfig. Only one config is
            // requested, and configs[0] is used for both the context and the surface.
            int[] configAttributes = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344, 0, 12344};
            EGLConfig[] configs = new EGLConfig[1];
            egl10.eglChooseConfig(display, configAttributes, configs, 1, new int[1]);
            EGLConfig config = configs[0];
            EGLContext noContext = EGL10.EGL_NO_CONTEXT;
            EGLContext eglContext = egl10.eglCreateContext(display, config, noContext, new int[]{12440, 2, 12344});
            // GLES20 draws into whatever surface is current, so a window surface over the texture
            // is made current with the new context before clearing.
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(display, config, this.surfaceTexture, new int[]{12344});
            egl10.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(16384);
            // Swapping posts the cleared frame to the texture. The window surface is then
            // destroyed and the context unbound before the context and display are dropped, so EGL
            // no longer holds the texture when the player attaches a new Surface.
            egl10.eglSwapBuffers(display, eglSurface);
            egl10.eglDestroySurface(display, eglSurface);
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            egl10.eglMakeCurrent(display, noSurface, noSurface, noContext);
            egl10.eglDestroyContext(display, eglContext);
            egl10.eglTerminate(display);
        }
    }

    /**
     * Builds a new player with an adaptive DefaultTrackSelector on each open and registers this
     * view for player and analytics events. The video output is this.surface, so openVideo must
     * create the Surface before this call or the player gets no surface.
     */
    private void createPlayer() {
        // Without an application context no player is built and player stays null. openVideo then
        // skips the seek and prepare.
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        this.trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
        this.pendingMediaSource = null;
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getContext().getApplicationContext());
        // The extension renderer mode is set to 0 before the player is built. It cannot be changed on an
        // existing player.
        defaultRenderersFactory.setExtensionRendererMode(0);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext(), defaultRenderersFactory);
        builder.setTrackSelector(this.trackSelector);
        this.player = builder.build();
        this.player.addListener(this);
        this.player.addAnalyticsListener(this);
        ExoPlayer.VideoComponent videoComponent = this.player.getVideoComponent();
        if (videoComponent != null) {
            videoComponent.setVideoSurface(this.surface);
        }
    }

    /**
     * Player calls are allowed only with a player and a state other than -1, 1 or 5. State 5 is
     * what openVideo sets before prepare, so a start or seek during loading only records its
     * request.
     */
    private boolean isPlayerReady() {
        int state = this.currentState;
        return this.player != null && state != -1 && state != 1 && state != 5;
    }

    /**
     * Only an HLS manifest can make this true. No manifest yet, or DASH, SmoothStreaming or
     * progressive content, gives false, although getDuration can still flag such content as live.
     */
    private boolean isLiveStream() {
        if (this.player == null) {
            return false;
        }
        Object manifest = this.player.getCurrentManifest();
        if (manifest == null) {
            return false;
        }
        if (!(manifest instanceof HlsManifest)) {
            return false;
        }
        // An HLS playlist that is missing or has no end tag is live.
        HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
        return playlist == null || !playlist.hasEndTag;
    }

    private void openVideo() {
        // If any of the three is missing, it returns with nothing changed. Callers can call it
        // again once the last one arrives, as start does when there is no player.
        if (this.videoUri == null || this.surfaceTexture == null || this.dataSourceFactory == null) {
            return;
        }
        // releasePlayer(false) keeps targetState, so a start requested earlier still runs once the
        // new player is ready. It also releases and nulls surface, which is why the Surface is
        // built after this call.
        releasePlayer(false);
        if (this.surface == null) {
            this.surface = new Surface(this.surfaceTexture);
        }
        // Focus is requested on every open and abandoned in releasePlayer and stopPlayback, both
        // only while audioFocusEnabled is set and a listener exists.
        if (this.audioFocusEnabled && this.audioFocusChangeListener != null) {
            ((AudioManager) getContext().getApplicationContext().getSystemService("audio")).requestAudioFocus(this.audioFocusChangeListener, 3, 1);
        }
        // Set before the player exists, so isPlayerReady stays false until onPlayerStateChanged
        // moves the state to 6.
        this.currentState = 5;
        createPlayer();
        MediaSource mediaSource = createMediaSource(this.videoUri, this.handler, this);
        // Example: suspend saved window 0 at 42000 ms. The player seeks to (0, 42000), and prepare
        // is told not to reset the position, so playback continues there. With no saved window,
        // prepare resets to the start.
        boolean hasResumeWindow = this.resumeWindowIndex != -1;
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (hasResumeWindow) {
                simpleExoPlayer.seekTo(this.resumeWindowIndex, this.resumePosition);
            }
            // Looping is fixed here when the source is built: the source is wrapped in a LoopingMediaSource. setLoop
            // on a running player only changes the repeat mode.
            if (this.looping) {
                this.player.prepare(new LoopingMediaSource(mediaSource), !hasResumeWindow, false);
            } else {
                this.player.prepare(mediaSource, !hasResumeWindow, false);
            }
        }
    }

    /**
     * Saves the resume point first, because getDuration and getCurrentPosition need the player
     * before it is released. With shouldSetStopState true (texture destroyed, suspend),
     * targetState drops to 1 and the idle listener fires. openVideo passes false so a pending
     * start survives the reopen. The playing and capability flags are cleared even when no player
     * exists.
     */
    private void releasePlayer(boolean shouldSetStopState) {
        if (this.player != null) {
            // getDuration also refreshes isLiveStream, and a positive result means the player was
            // ready and the content was not live.
            if (getDuration() > 0) {
                saveResumeState();
            }
            this.currentState = 1;
            this.player.release();
            this.player = null;
            IdleListener idleListener = this.idleListener;
            if (idleListener != null && shouldSetStopState) {
                idleListener.onIdle();
            }
            if (shouldSetStopState) {
                this.targetState = 1;
            }
            Surface surface = this.surface;
            if (surface != null) {
                surface.release();
                this.surface = null;
            }
            // Abandons focus only if the service really is an AudioManager. openVideo casts
            // without that check.
            if (this.audioFocusEnabled && this.audioFocusChangeListener != null && getContext().getApplicationContext().getSystemService("audio") instanceof AudioManager) {
                ((AudioManager) getContext().getApplicationContext().getSystemService("audio")).abandonAudioFocus(this.audioFocusChangeListener);
            }
        }
        this.playing = false;
        this.canSeekBackward = false;
        this.canSeekForward = false;
        this.canPause = false;
    }

    /**
     * Must run while the player still exists. The window comes from the player, and the position
     * from getCurrentPosition, which applies the ready and live checks.
     */
    private void saveResumeState() {
        this.resumeWindowIndex = this.player.getCurrentMediaItemIndex();
        this.resumePosition = getCurrentPosition();
    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
        VideoRendererEventListener.super.onRenderedFirstFrame(output, renderTimeMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long incrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(incrementMs);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {
        AnalyticsListener.super.onTracksChanged(eventTime, tracks);
    }

    @Override
    public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {
        VideoRendererEventListener.super.onVideoInputFormatChanged(format, evaluation);
    }

    /**
     * This analytics variant only forwards. Load failures reach internalErrorListener through the
     * media-source variant of onLoadError, registered in createMediaSource.
     */
    @Override
    public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        AudioRendererEventListener.super.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRemoved(eventTime);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    /**
     * Frame size is handled in the Player.Listener variant onVideoSizeChanged(VideoSize), not in
     * this analytics variant.
     */
    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
    }

    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void onSeekForwardIncrementChanged(AnalyticsListener.EventTime eventTime, long incrementMs) {
        AnalyticsListener.super.onSeekForwardIncrementChanged(eventTime, incrementMs);
    }

    @Override
    public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionAcquired(eventTime);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    /**
     * This analytics variant only forwards. State handling lives in the Player.Listener variant
     * onPlayerStateChanged(boolean, int).
     */
    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
    }

    @Override
    public void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
    }

    @Override
    public void onPlayerErrorChanged(AnalyticsListener.EventTime eventTime, PlaybackException error) {
        AnalyticsListener.super.onPlayerErrorChanged(eventTime, error);
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, totalProcessingOffsetUs, frameCount);
    }

    // media3 1.4.1 no longer declares this callback; its default did nothing.
    public void onSeekProcessed(AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onAudioSessionIdChanged(int sessionId) {
        Player.Listener.super.onAudioSessionIdChanged(sessionId);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    /**
     * Main state hook, reported in the player's own numbers. Every change goes to playerListener,
     * and player state 2 also fires waitingListener. Player state 3 moves this view to 6,
     * reapplies muted to the new player, tells preparedListener and carries out a requested start.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        VideoListeners.StateListener stateListener = this.playerListener;
        if (stateListener != null) {
            stateListener.onStateChanged(playWhenReady, playbackState);
        }
        if (playbackState == 2) {
            VideoListeners.WaitingListener waitingListener = this.waitingListener;
            if (waitingListener != null) {
                waitingListener.onWaiting();
            }
        }
        // Skipped while already playing (7) or paused (8). Coming back from a stall then neither
        // fires onPrepared again nor moves the state back to 6.
        if (playbackState == 3 && this.currentState != 7 && this.currentState != 8) {
            this.currentState = 6;
            this.canPause = true;
            // getDuration also refreshes isLiveStream. Content under one second still sets the
            // seek flags, but canSeek refuses it because getDuration has flagged it as live.
            if (getDuration() > 0) {
                this.canSeekBackward = true;
                this.canSeekForward = true;
            }
            setMuted(this.muted);
            VideoListeners.PreparedListener preparedListener = this.preparedListener;
            if (preparedListener != null) {
                preparedListener.onPrepared(this.player);
            }
            // Example: start() during loading only set targetState to 7. Here the state is now 6,
            // so start passes isPlayerReady and playback begins.
            if (this.targetState == 7) {
                start();
            }
        }
    }

    @Override
    public void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean isPlaying) {
        AnalyticsListener.super.onIsPlayingChanged(eventTime, isPlaying);
    }

    @Override
    public void onEvents(Player player, AnalyticsListener.Events events) {
        AnalyticsListener.super.onEvents(player, events);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onDeviceInfoChanged(AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {
        AnalyticsListener.super.onDeviceInfoChanged(eventTime, deviceInfo);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(AnalyticsListener.EventTime eventTime, long maxSeekToPreviousPositionMs) {
        AnalyticsListener.super.onMaxSeekToPreviousPositionChanged(eventTime, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {
        AnalyticsListener.super.onPositionDiscontinuity(eventTime, reason);
    }

    @Override
    public void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int repeatMode) {
        AnalyticsListener.super.onRepeatModeChanged(eventTime, repeatMode);
    }

    @Override
    public void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {
        AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason);
    }

    @Override
    public void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onDownstreamFormatChanged(eventTime, mediaLoadData);
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    // media3 1.4.1 no longer declares this callback; its default did nothing.
    public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
    }

    @Override
    public void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysLoaded(eventTime);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmSessionReleased(eventTime);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        AnalyticsListener.super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
    }

    /**
     * Failures from the media sources registered in createMediaSource go to internalErrorListener,
     * including loads reported as canceled. Player errors follow a separate route through
     * onPlayerError.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
        VideoListeners.ErrorListener errorListener = this.internalErrorListener;
        if (errorListener != null) {
            errorListener.onInternalError(e);
        }
    }

    @Override
    public void onPlaylistMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
        AnalyticsListener.super.onPlaylistMetadataChanged(eventTime, mediaMetadata);
    }

    @Override
    public void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
        AnalyticsListener.super.onAudioCodecError(eventTime, error);
    }

    /**
     * The playing field is kept by start, pause and the release paths, not by this callback.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format, evaluation);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean isMuted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, isMuted);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
    }

    @Override
    public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
        AnalyticsListener.super.onIsLoadingChanged(eventTime, isLoading);
    }

    @Override
    public void onTrackSelectionParametersChanged(AnalyticsListener.EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {
        AnalyticsListener.super.onTrackSelectionParametersChanged(eventTime, trackSelectionParameters);
    }

    @Override
    public void onDeviceVolumeChanged(AnalyticsListener.EventTime eventTime, int volume, boolean isMuted) {
        AnalyticsListener.super.onDeviceVolumeChanged(eventTime, volume, isMuted);
    }

    @Override
    public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error) {
        AnalyticsListener.super.onDrmSessionManagerError(eventTime, error);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
        AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, reason);
    }

    @Override
    public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {
        AnalyticsListener.super.onMetadata(eventTime, metadata);
    }

    @Override
    public void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height) {
        AnalyticsListener.super.onSurfaceSizeChanged(eventTime, width, height);
    }

    @Override
    public void onCues(AnalyticsListener.EventTime eventTime, List cues) {
        AnalyticsListener.super.onCues(eventTime, cues);
    }

    /**
     * Playback errors reach only playerListener. currentState stays as it was unless markError is
     * called.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        VideoListeners.StateListener stateListener = this.playerListener;
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }

    /**
     * Left empty, so this event is dropped instead of being passed to the interface default.
     */
    @Override
    public void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime, boolean enabled) {
    }

    @Override
    public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime, int state) {
        AnalyticsListener.super.onDrmSessionAcquired(eventTime, state);
    }

    @Override
    public void onAudioEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean enabled) {
    }

    @Override
    public void onAvailableCommandsChanged(AnalyticsListener.EventTime eventTime, Player.Commands availableCommands) {
        AnalyticsListener.super.onAvailableCommandsChanged(eventTime, availableCommands);
    }

    /**
     * This analytics variant only forwards. Player errors are reported from the Player.Listener
     * variant onPlayerError(PlaybackException).
     */
    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
        AnalyticsListener.super.onPlayerError(eventTime, error);
    }

    @Override
    public void onAudioSinkError(Exception error) {
        AudioRendererEventListener.super.onAudioSinkError(error);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    /**
     * True from the first ready event until releasePlayer clears it. stopPlayback does not change
     * it.
     */
    @Override
    public boolean canPause() {
        return this.canPause;
    }

    /**
     * Uses the live flag cached by the last getDuration call, not a fresh check of the manifest.
     */
    public boolean canSeek() {
        return isPlayerReady() && !this.isLiveStream;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeek() && this.canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeek() && this.canSeekForward;
    }

    @Override
    public void onVideoDecoderReleased(String decoderName) {
        VideoRendererEventListener.super.onVideoDecoderReleased(decoderName);
    }

    @Override
    public void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
        AnalyticsListener.super.onVideoCodecError(eventTime, error);
    }

    @Override
    public void onSeekBackIncrementChanged(AnalyticsListener.EventTime eventTime, long incrementMs) {
        AnalyticsListener.super.onSeekBackIncrementChanged(eventTime, incrementMs);
    }

    /**
     * Marks state 4 without touching the player. For non-live content, start then seeks back to 0
     * and pause does nothing.
     */
    public void markStopped() {
        this.playing = false;
        this.currentState = 4;
    }

    /**
     * Stores the frame size read by onMeasure and computeScaledSize. It also sets the texture's
     * default buffer size to match and asks for a new layout. Zero sizes are stored but trigger
     * neither step.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        int width = this.videoWidth = videoSize.width;
        int height = this.videoHeight = videoSize.height;
        if (width != 0 && height != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(this.videoWidth, this.videoHeight);
            requestLayout();
        }
    }

    @Override
    public void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
        AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
    }

    // media3 1.4.1 no longer declares this callback; its default did nothing.
    public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
    }

    /**
     * Both states become -1. isPlayerReady then turns false, so start, pause, seekTo and position
     * reads leave the player alone until a release or reopen changes currentState.
     */
    public void markError() {
        this.currentState = -1;
        this.targetState = -1;
        this.playing = false;
    }

    @Override
    public void onAudioDecoderReleased(String decoderName) {
        AudioRendererEventListener.super.onAudioDecoderReleased(decoderName);
    }

    @Override
    public void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int playbackState) {
        AnalyticsListener.super.onPlaybackStateChanged(eventTime, playbackState);
    }

    @Override
    public void onSeekBackIncrementChanged(long incrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(incrementMs);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AudioRendererEventListener.super.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int sessionId) {
        AnalyticsListener.super.onAudioSessionIdChanged(eventTime, sessionId);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    @Override
    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    /**
     * Returns 0 when there is no player.
     */
    @Override
    public int getBufferPercentage() {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            return simpleExoPlayer.getBufferedPercentage();
        }
        return 0;
    }

    /**
     * Milliseconds truncated to int. Returns -1 while the player is not ready or the cached live
     * flag is set.
     */
    @Override
    public int getCurrentPosition() {
        if (isPlayerReady() && !this.isLiveStream) {
            return (int) this.player.getCurrentPosition();
        }
        return -1;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * Side effect: isLiveStream is refreshed from the manifest on every call. A player that is not
     * ready, or live HLS, gives -1, and -1 also flags the content as live until a later call
     * recomputes it. Example: a 0.8 s clip returns 800, but 800 / 1000 is 0, so the clip is
     * flagged live and canSeek becomes false.
     */
    @Override
    public int getDuration() {
        this.isLiveStream = isLiveStream();
        int duration;
        if (isPlayerReady() && !this.isLiveStream) {
            duration = Math.max(0, (int) this.player.getDuration());
        } else {
            duration = -1;
        }
        // Content without a duration of at least one second is handled like a live stream.
        if (!this.isLiveStream && (duration <= 0 || duration / 1000 == 0)) {
            this.isLiveStream = true;
        }
        return duration;
    }

    public boolean getMuted() {
        return this.muted;
    }

    public int getTargetState() {
        return this.targetState;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public Uri getVideoURI() {
        return this.videoUri;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, evaluation);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    /**
     * The parameters videoWidth and videoHeight are the fitted size from onMeasure. The fields
     * this.videoWidth and this.videoHeight are the decoded frame size. playerWidth and
     * playerHeight are the sizes from the measure specs.
     */
    public final Point computeScaledSize(int videoWidth, int videoHeight, int playerWidth, int playerHeight) {
        Point point = new Point();
        String fitType = this.objectFitType;
        switch (fitType) {
            // Stretches to the spec box and ignores the frame's aspect ratio.
            case "fill":
                point.set(playerWidth, playerHeight);
                break;
            // Shows the frame at its decoded size, whatever the box is.
            case "none":
                point.set(this.videoWidth, this.videoHeight);
                break;
            // Scales the frame to cover the whole box while keeping its ratio. Example: a
            // 1920x1080 frame in a 1000x1000 box fails the test 1920000 < 1080000, so it becomes
            // 1920*1000/1080 = 1777 by 1000.
            case "cover": {
                int sourceWidth = this.videoWidth;
                int sourceHeight = this.videoHeight;
                if (sourceWidth * playerHeight < playerWidth * sourceHeight) {
                    point.set(playerWidth, sourceHeight * playerWidth / sourceWidth);
                    break;
                }
                point.set(sourceWidth * playerHeight / sourceHeight, playerHeight);
                break;
            }
            // Keeps the aspect-fitted size that onMeasure computed.
            case "contain":
                point.set(videoWidth, videoHeight);
                break;
            // Uses the decoded size only when it is smaller than the fitted size in both
            // dimensions, otherwise the fitted size. Example: a 640x360 frame against a fitted
            // 1000x562 stays 640x360.
            case "scale-down": {
                int sourceWidth = this.videoWidth;
                if (sourceWidth < videoWidth) {
                    int sourceHeight = this.videoHeight;
                    if (sourceHeight < videoHeight) {
                        point.set(sourceWidth, sourceHeight);
                        break;
                    }
                }
                point.set(videoWidth, videoHeight);
                break;
            }
            default:
                point.set(videoWidth, videoHeight);
                break;
        }
        return point;
    }

    @Override
    public void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {
        AudioRendererEventListener.super.onAudioInputFormatChanged(format, evaluation);
    }

    // media3 1.4.1 no longer declares this callback; its default did nothing.
    public void onAudioInputFormatChanged(Format format) {
    }

    @Override
    public void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
        AnalyticsListener.super.onMediaMetadataChanged(eventTime, mediaMetadata);
    }

    /**
     * Requires both a usable player state and the playing flag from start.
     */
    @Override
    public boolean isPlaying() {
        return isPlayerReady() && this.playing;
    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {
        VideoRendererEventListener.super.onDroppedFrames(droppedFrames, elapsedMs);
    }

    @Override
    public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {
        AnalyticsListener.super.onAudioAttributesChanged(eventTime, audioAttributes);
    }

    @Override
    public void onAudioCodecError(Exception error) {
        AudioRendererEventListener.super.onAudioCodecError(error);
    }

    @Override
    public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
        AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playbackParameters);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int reason) {
        AnalyticsListener.super.onTimelineChanged(eventTime, reason);
    }

    public boolean isInPlaybackState() {
        return this.currentState == 5;
    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {
        AudioRendererEventListener.super.onAudioEnabled(decoderCounters);
    }

    @Override
    public void onAudioDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
    }

    @Override
    public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onPlayerReleased(eventTime);
    }

    @Override
    public void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
        VideoRendererEventListener.super.onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        VideoRendererEventListener.super.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    // media3 1.4.1 no longer declares this callback; its default did nothing.
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    public int defaultSizeOf(int decidedSize, int measureSpec) {
        return View.getDefaultSize(decidedSize, measureSpec);
    }

    /**
     * Reports this class name to accessibility services in place of TextureView's.
     */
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

    /**
     * Before a frame size is known, both sizes come from View.getDefaultSize with 0. That gives
     * the spec size, or 0 when the spec imposes none, and no object-fit is applied.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        Point scaledSize;
        // With a known frame size the box keeps the frame's ratio. Ratios are compared by
        // cross-multiplying, so no fractions are needed.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // Both modes are 1073741824: the box is fixed and the frame is fitted inside it.
            // Example: 1920x1080 in 1000x1000 gives 1920000 > 1080000, so height = 1080*1000/1920
            // = 562 and width = 1000.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                int sourceWidth = this.videoWidth;
                int sourceHeight = this.videoHeight;
                if (sourceWidth * heightSize < widthSize * sourceHeight) {
                    width = sourceWidth * heightSize / sourceHeight;
                    height = heightSize;
                } else if (sourceWidth * heightSize > widthSize * sourceHeight) {
                    height = sourceHeight * widthSize / sourceWidth;
                    width = widthSize;
                } else {
                    width = widthSize;
                    height = heightSize;
                }
            } else if (widthMode == 1073741824) {
                int scaledHeight = this.videoHeight * widthSize / this.videoWidth;
                height = heightMode == Integer.MIN_VALUE && scaledHeight > heightSize ? heightSize : scaledHeight;
                width = widthSize;
            } else if (heightMode != 1073741824) {
                int sourceWidth = this.videoWidth;
                int sourceHeight = this.videoHeight;
                if (heightMode == Integer.MIN_VALUE && sourceHeight > heightSize) {
                    width = heightSize * sourceWidth / sourceHeight;
                    height = heightSize;
                } else {
                    width = sourceWidth;
                    height = sourceHeight;
                }
                if (widthMode == Integer.MIN_VALUE && width > widthSize) {
                    height = sourceHeight * widthSize / sourceWidth;
                    width = widthSize;
                }
            } else {
                // Only height has mode 1073741824. Width follows the ratio and is capped at
                // widthSize when the width mode is Integer.MIN_VALUE.
                int scaledWidth = this.videoWidth * heightSize / this.videoHeight;
                width = widthMode == Integer.MIN_VALUE && scaledWidth > widthSize ? widthSize : scaledWidth;
                height = heightSize;
            }
            // Object-fit then replaces the fitted size. The plain width and height are used only
            // when no frame size is known.
            scaledSize = computeScaledSize(width, height, widthSize, heightSize);
        } else {
            scaledSize = null;
        }
        setMeasuredSize(scaledSize, width, height);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {
        VideoRendererEventListener.super.onVideoEnabled(decoderCounters);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    public final void setMeasuredSize(Point scaledSize, int width, int height) {
        if (scaledSize != null) {
            setMeasuredDimension(scaledSize.x, scaledSize.y);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Ignored for non-live content already in state 4. targetState 8 is set before the ready
     * check, so a pause during loading also stops the automatic start in onPlayerStateChanged.
     */
    @Override
    public void pause() {
        if (!this.isLiveStream && this.currentState == 4) {
            return;
        }
        this.targetState = 8;
        if (isPlayerReady()) {
            this.player.setPlayWhenReady(false);
            this.currentState = 8;
            this.playing = false;
            PauseListener pauseListener = this.pauseListener;
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {
        VideoRendererEventListener.super.onVideoDisabled(decoderCounters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int reason) {
        AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, reason);
    }

    @Override
    public void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception error) {
        AnalyticsListener.super.onAudioSinkError(eventTime, error);
    }

    /**
     * Rebuilds the factory because headers are read only when a factory is built. resumePosition
     * is cleared so the new URI does not start at the previous video's position. requestLayout and
     * invalidate ask for a fresh measure and draw.
     */
    public void openVideoWithHeaders(Uri uri, Map<String, String> headers) {
        this.resumePosition = 0;
        this.videoUri = uri;
        this.headers = headers;
        this.dataSourceFactory = createDataSourceFactory(true);
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {
        AnalyticsListener.super.onVolumeChanged(eventTime, volume);
    }

    /**
     * Reopens through openVideo, which seeks to the point saved by releasePlayer. A live stream
     * that the user paused stays closed.
     */
    public void resume() {
        if (!this.userPaused || !this.isLiveStream) {
            openVideo();
        }
    }

    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {
        AudioRendererEventListener.super.onAudioDisabled(decoderCounters);
    }

    @Override
    public void onCues(AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {
        AnalyticsListener.super.onCues(eventTime, cueGroup);
    }

    @Override
    public void onAudioPositionAdvancing(AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {
        AnalyticsListener.super.onAudioPositionAdvancing(eventTime, playoutStartSystemTimeMs);
    }

    /**
     * When seeking is refused (player not ready, or live), the position is kept in resumePosition,
     * and onSurfaceTextureSizeChanged seeks to it before a start. A successful seek clears it so
     * it is not applied twice. Example: seekTo(30000) during loading stores 30000.
     */
    @Override
    public void seekTo(int seekToPosition) {
        if (canSeek()) {
            this.player.seekTo(seekToPosition);
            this.resumePosition = 0;
        } else {
            this.resumePosition = seekToPosition;
        }
    }

    public void setInternalErrorListener(VideoListeners.ErrorListener listener) {
        this.internalErrorListener = listener;
    }

    public void setListener(VideoListeners.StateListener listener) {
        this.playerListener = listener;
    }

    /**
     * A running player gets repeat mode 2 or 0. The flag also makes the next openVideo wrap its
     * source in LoopingMediaSource.
     */
    public void setLoop(boolean isLooping) {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (isLooping) {
                simpleExoPlayer.setRepeatMode(2);
            } else {
                simpleExoPlayer.setRepeatMode(0);
            }
        }
        this.looping = isLooping;
    }

    /**
     * Volume is 0 when muted and 1 otherwise. The flag is kept and applied again to each new
     * player when it becomes ready.
     */
    public void setMuted(boolean isMuted) {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (isMuted) {
                simpleExoPlayer.setVolume(0.0f);
            } else {
                simpleExoPlayer.setVolume(1.0f);
            }
        }
        this.muted = isMuted;
    }

    /**
     * Layout is requested because the fit mode takes effect in onMeasure through
     * computeScaledSize.
     */
    public void setObjectFitType(String fitType) {
        this.objectFitType = fitType;
        requestLayout();
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        this.audioFocusChangeListener = audioFocusChangeListener;
    }

    public void setOnIdleListener(IdleListener listener) {
        this.idleListener = listener;
    }

    public void setOnLoadedMetadataListener(VideoListeners.LoadedMetadataListener listener) {
        this.loadedMetadataListener = listener;
    }

    public void setOnPauseListener(PauseListener listener) {
        this.pauseListener = listener;
    }

    public void setOnPlayingListener(PlayingListener listener) {
        this.playingListener = listener;
    }

    public void setOnPreparedListener(VideoListeners.PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnPreparingListener(PreparingListener listener) {
        this.preparingListener = listener;
    }

    public void setOnWaitingListener(VideoListeners.WaitingListener listener) {
        this.waitingListener = listener;
    }

    /**
     * Applies to the next texture destroy only, since the destroy callback sets the flag back to
     * true.
     */
    public void setShouldReleaseSurface(boolean shouldRelease) {
        this.shouldReleaseSurface = shouldRelease;
    }

    /**
     * Speeds of zero or below are ignored, and pitch stays at 1. The speed is not stored, so a
     * player built later by openVideo plays at its default speed.
     */
    public void setSpeed(float speed) {
        if (speed <= 0.0f) {
            return;
        }
        if (this.player != null) {
            new StringBuilder().append("set video speed :").append(speed);
            this.player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        }
    }

    /**
     * This overload takes a SurfaceStateListener and only stores it. The TextureView listener
     * installed by the constructor is left in place.
     */
    public void setSurfaceTextureListener(SurfaceStateListener listener) {
        this.surfaceStateListener = listener;
    }

    public void setUserPause(boolean paused) {
        this.userPaused = paused;
    }

    /**
     * Parses the path and opens it without extra headers.
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Same as openVideoWithHeaders with null headers, so any previously set headers are dropped.
     */
    public void setVideoURI(Uri uri) {
        openVideoWithHeaders(uri, null);
    }

    /**
     * Decides how to restart before recording the target. With no player it opens one. A paused
     * live stream is reopened rather than resumed, and non-live content in state 4 seeks to 0. If
     * the player is not ready yet, onPlayerStateChanged calls start again once it is.
     */
    @Override
    public void start() {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (this.isLiveStream && this.currentState == 8) {
                openVideo();
            } else if (!this.isLiveStream && this.currentState == 4) {
                seekTo(0);
            }
        } else {
            openVideo();
        }
        this.targetState = 7;
        if (isPlayerReady()) {
            this.currentState = 7;
            this.player.setPlayWhenReady(true);
            this.playing = true;
            PlayingListener playingListener = this.playingListener;
            if (playingListener != null) {
                playingListener.onPlaying();
            }
        }
    }

    /**
     * Stops and releases the player without calling saveResumeState, so no new resume point is
     * kept. Both states go to 1, the idle listener fires and audio focus is abandoned.
     */
    public void stopPlayback() {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            this.player.release();
            this.player = null;
            this.currentState = 1;
            this.targetState = 1;
            IdleListener idleListener = this.idleListener;
            if (idleListener != null) {
                idleListener.onIdle();
            }
            if (this.audioFocusEnabled && this.audioFocusChangeListener != null) {
                ((AudioManager) getContext().getApplicationContext().getSystemService("audio")).abandonAudioFocus(this.audioFocusChangeListener);
            }
        }
        // This runs even when there is no player, so a kept texture is always blanked on stop.
        // Unlike suspend, the texture itself is not released here, only the Surface object.
        releaseEglSurfaceContext();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
    }

    /**
     * Release that keeps the resume point, so resume or start reopens at the saved position.
     * targetState drops to 1, so after resume the player waits for an explicit start.
     */
    public void suspend() {
        releasePlayer(true);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * Timeline changes are not watched here. The live flag is refreshed only when getDuration
     * runs.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        AnalyticsListener.super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
        AnalyticsListener.super.onLoadingChanged(eventTime, isLoading);
    }

    @Override
    public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void onAudioPositionAdvancing(long playoutStartSystemTimeMs) {
        AudioRendererEventListener.super.onAudioPositionAdvancing(playoutStartSystemTimeMs);
    }

    @Override
    public void onVideoEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onVideoCodecError(Exception error) {
        VideoRendererEventListener.super.onVideoCodecError(error);
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        AnalyticsListener.super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
    }

    @Override
    public void onVideoDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {
        AnalyticsListener.super.onDrmKeysRestored(eventTime);
    }

    @Override
    public void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
        AnalyticsListener.super.onAudioDecoderReleased(eventTime, decoderName);
    }

    /**
     * Of the media-source callbacks, only onLoadError acts. Completed, started, canceled and
     * discarded loads go to the interface defaults.
     */
    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onVideoDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
        AnalyticsListener.super.onVideoDecoderReleased(eventTime, decoderName);
    }
}
