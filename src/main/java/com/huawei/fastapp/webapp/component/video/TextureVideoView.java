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
import androidx.media3.common.g;
import androidx.media3.common.j;
import androidx.media3.common.l;
import androidx.media3.common.q;
import androidx.media3.common.t;
import androidx.media3.common.u;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.h;
import androidx.media3.exoplayer.source.m;
import androidx.media3.exoplayer.source.n;
import androidx.media3.exoplayer.source.s;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.huawei.fastapp.AnalyticsListenerDefaults;
import com.huawei.fastapp.ArrayUtils3;
import com.huawei.fastapp.AudioRendererEvents;
import com.huawei.fastapp.AudioRendererListenerDefaults;
import com.huawei.fastapp.CueGroup;
import com.huawei.fastapp.DecoderCounters;
import com.huawei.fastapp.HlsManifestHolder;
import com.huawei.fastapp.LoadEventInfo;
import com.huawei.fastapp.MediaSourceEventHandlers;
import com.huawei.fastapp.PlayerEventDispatch;
import com.huawei.fastapp.SampleHolder;
import com.huawei.fastapp.TrackGroupState;
import com.huawei.fastapp.VideoRendererEventListener;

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

@UnstableApi
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl, Player.d,
        androidx.media3.exoplayer.audio.a_2, VideoRendererEventListener, n, AnalyticsListener {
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
     * This meter is static, so every view in the process shares one bandwidth estimate.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.n(null);
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // Cookies are accepted only from the server that set them. The policy is set once for the
        // shared manager.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    public int audioSessionId;
    public androidx.media3.datasource.a_2.a_3 dataSourceFactory;
    public Handler handler;
    public Map<String, String> headers;
    public boolean isLiveStream;
    public boolean looping = false;
    public boolean muted = false;
    public TrackGroupState pendingMediaSource;
    public boolean playing;
    public SimpleExoPlayer player;
    /**
     * A position in milliseconds waiting to be applied. It is 0 when nothing is pending, and
     * seekTo(0) therefore leaves nothing pending.
     */
    public int resumePosition;
    /**
     * The value -1 means there is no saved window.
     */
    public int resumeWindowIndex;
    /**
     * This is a one-shot opt-out: each destroyed texture with the flag off turns it back on.
     */
    public boolean shouldReleaseSurface;
    public Surface surface;
    public SurfaceStateListener surfaceStateListener;
    /**
     * null means no texture is kept. The listener sets it on the first attach and clears it only
     * when the texture is released on destroy.
     */
    public SurfaceTexture surfaceTexture = null;
    /**
     * The same values as currentState. STATE_PLAYING means playback should begin once the player
     * is ready and the surface is sized.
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
    public boolean canPause;
    public boolean canSeekBackward;
    public boolean canSeekForward;
    public VideoListeners.StateListener playerListener;
    public VideoListeners.WaitingListener waitingListener;
    public int currentState;
    public boolean userPaused;
    public String objectFitType = "contain";
    public int reservedState;
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (TextureVideoView.this.surfaceTexture == null) {
                TextureVideoView.this.surfaceTexture = surface;
                if (TextureVideoView.this.surfaceStateListener != null) {
                    TextureVideoView.this.surfaceStateListener.onSurfaceTextureAvailable();
                    return;
                }
                return;
            }
            TextureVideoView textureVideoView = TextureVideoView.this;
            // A texture kept from an earlier attach is pushed back into the view, so frames
            // already rendered into it stay on screen. The new texture passed in is not stored.
            textureVideoView.setSurfaceTexture(textureVideoView.surfaceTexture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Starting is deferred to the first usable size only when playback was requested. A
            // zero-sized texture is ignored.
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
                // When release is off, this one destroy keeps the texture and player, then re-arms
                // the flag so the next destroy releases everything. A caller must call
                // setShouldReleaseSurface(false) again before each detach it wants to survive.
                TextureVideoView.this.shouldReleaseSurface = true;
            }
            // Returning false keeps the texture alive for reuse by the next attach; it returns
            // true only after the texture was released and cleared above. Under the TextureView
            // contract, true means the view will not use it again.
            return TextureVideoView.this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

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

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetResumeState();
        this.dataSourceFactory = createDataSourceFactory(true);
        this.handler = new Handler();
        // This sets the process-wide default cookie handler, shared by every HTTP stack in the
        // app, not just this view. The identity check avoids resetting it on every new view.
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

    private androidx.media3.datasource.a_2.a_3 createDataSourceFactory(boolean useBandwidthMeter) {
        // Without an application context this returns null. The factory is built only in the
        // constructor, so openVideo then never opens anything for this view.
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context applicationContext = getContext().getApplicationContext();
        String userAgent = ArrayUtils3.getUserAgent(applicationContext, applicationContext.getApplicationInfo().name);
        // Only media loads feed the shared bandwidth meter. The DASH and SmoothStreaming manifest
        // factories are built with false and get no meter.
        DefaultBandwidthMeter meter = useBandwidthMeter ? bandwidthMeter : null;
        androidx.media3.datasource.b.b_2 httpFactory = new androidx.media3.datasource.b.b_2();
        httpFactory.k(userAgent);
        httpFactory.j(meter);
        httpFactory.e(8000);
        httpFactory.i(8000);
        httpFactory.d(true);
        return new DefaultDataSourceFactory(applicationContext, meter, httpFactory);
    }

    private m createMediaSource(Uri uri, @Nullable Handler handler, @Nullable n eventListener) {
        // Content types 0, 1, 2 and 4 each get a source. Any other value returns null.
        int contentType = ArrayUtils3.inferContentType(uri);
        if (contentType != 0) {
            if (contentType != 1) {
                if (contentType != 2) {
                    if (contentType != 4) {
                        return null;
                    }
                    androidx.media3.exoplayer.source.a_2 progressiveSource = new s.b(this.dataSourceFactory).d(j.d(uri));
                    // The source always reports its events to this view. The handler and
                    // eventListener passed in are not what it is registered with.
                    progressiveSource.a(handler, this);
                    return progressiveSource;
                }
                androidx.media3.exoplayer.source.a_2 hlsSource = new HlsMediaSource.Factory(this.dataSourceFactory).d(j.d(uri));
                hlsSource.a(handler, this);
                return hlsSource;
            }
            androidx.media3.exoplayer.smoothstreaming.a_2.a_3 ssChunkFactory =
                    new androidx.media3.exoplayer.smoothstreaming.a_2.a_3(this.dataSourceFactory);
            androidx.media3.exoplayer.source.a_2 ssSource =
                    new SsMediaSource.Factory(ssChunkFactory, createDataSourceFactory(false)).d(j.d(uri));
            ssSource.a(handler, this);
            return ssSource;
        }
        androidx.media3.exoplayer.dash.b.a_2 dashChunkFactory = new androidx.media3.exoplayer.dash.b.a_2(this.dataSourceFactory);
        androidx.media3.exoplayer.source.a_2 dashSource =
                new DashMediaSource.Factory(dashChunkFactory, createDataSourceFactory(false)).d(j.d(uri));
        dashSource.a(handler, this);
        return dashSource;
    }

    private void resetResumeState() {
        this.resumeWindowIndex = -1;
        this.resumePosition = 0;
    }

    // Clears the surface texture to black through a temporary EGL context.
    private void releaseEglSurfaceContext() {
        if (this.surfaceTexture == null) {
            return;
        }
        // This runs only when a texture is kept. It is called from stopPlayback after the player
        // is released, so the player no longer draws into the texture. The temporary context,
        // surface and display are torn down in reverse order of creation, so nothing stays bound.
        if (EGLContext.getEGL() instanceof EGL10) {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(display, null);
            int[] configAttributes = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344, 0, 12344};
            EGLConfig[] configs = new EGLConfig[1];
            egl10.eglChooseConfig(display, configAttributes, configs, 1, new int[1]);
            EGLConfig config = configs[0];
            EGLContext noContext = EGL10.EGL_NO_CONTEXT;
            EGLContext eglContext = egl10.eglCreateContext(display, config, noContext, new int[]{12440, 2, 12344});
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(display, config, this.surfaceTexture, new int[]{12344});
            egl10.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(16384);
            egl10.eglSwapBuffers(display, eglSurface);
            egl10.eglDestroySurface(display, eglSurface);
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            egl10.eglMakeCurrent(display, noSurface, noSurface, noContext);
            egl10.eglDestroyContext(display, eglContext);
            egl10.eglTerminate(display);
        }
    }

    private void createPlayer() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        androidx.media3.exoplayer.trackselection.a_2.b trackSelectionFactory =
                new androidx.media3.exoplayer.trackselection.a_2.b();
        this.trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
        this.pendingMediaSource = null;
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getContext().getApplicationContext());
        // Renderer setting r is set to 0 before the player is built. It cannot be changed on an
        // existing player.
        defaultRenderersFactory.r(0);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext(), defaultRenderersFactory);
        builder.u(this.trackSelector);
        this.player = builder.b();
        // The view registers itself as the player's listener and analytics listener. The playback
        // and video size callbacks in this class are driven from here.
        this.player.A1(this);
        this.player.E1(this);
        ExoPlayer.e videoComponent = this.player.Z();
        if (videoComponent != null) {
            videoComponent.l(this.surface);
        }
    }

    private boolean isPlayerReady() {
        int state = this.currentState;
        // BUFFERING is treated as not ready along with ERROR and IDLE. The view enters that state
        // on every open and leaves it only in the ready callback.
        return this.player != null && state != -1 && state != 1 && state != 5;
    }

    private boolean isLiveStream() {
        if (this.player == null) {
            return false;
        }
        Object manifest = this.player.b0();
        if (manifest == null) {
            return false;
        }
        if (!(manifest instanceof HlsManifestHolder)) {
            return false;
        }
        // An HLS playlist that is missing or has no end tag is live.
        HlsMediaPlaylist playlist = ((HlsManifestHolder) manifest).mediaPlaylist;
        // HLS content counts as live when the playlist is missing or lacks its end flag. Any other
        // manifest type, or no manifest, counts as not live.
        return playlist == null || !playlist.o;
    }

    private void openVideo() {
        if (this.videoUri == null || this.surfaceTexture == null || this.dataSourceFactory == null) {
            return;
        }
        // Passing false keeps targetState and skips the idle listener, so reopening from start()
        // or resume() still plays when ready.
        releasePlayer(false);
        if (this.surface == null) {
            this.surface = new Surface(this.surfaceTexture);
        }
        if (this.audioFocusEnabled && this.audioFocusChangeListener != null) {
            ((AudioManager) getContext().getApplicationContext().getSystemService("audio")).requestAudioFocus(this.audioFocusChangeListener, 3, 1);
        }
        // The buffering state keeps isPlayerReady false until the player reports ready. Until
        // then, start, pause and seekTo only record intent.
        this.currentState = 5;
        // The Surface must exist before createPlayer, which attaches it to the new player.
        createPlayer();
        m mediaSource = createMediaSource(this.videoUri, this.handler, this);
        // A resume window of -1 means no saved position; resetResumeState sets it that way in the
        // constructor.
        boolean hasResumeWindow = this.resumeWindowIndex != -1;
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            // The saved window and position are applied before the source is set. The matching
            // reset flag is then false, so that seek is not discarded.
            if (hasResumeWindow) {
                simpleExoPlayer.K1(this.resumeWindowIndex, this.resumePosition);
            }
            // Looping is fixed here when the source is built: the source is wrapped in h. setLoop
            // on a running player only changes the repeat mode.
            if (this.looping) {
                this.player.M0(new h(mediaSource), !hasResumeWindow, false);
            } else {
                this.player.M0(mediaSource, !hasResumeWindow, false);
            }
        }
    }

    private void releasePlayer(boolean shouldSetStopState) {
        if (this.player != null) {
            this.currentState = 1;
            if (getDuration() > 0) {
                saveResumeState();
            }
            this.player.release();
            this.player = null;
            IdleListener idleListener = this.idleListener;
            // Only a full stop notifies idle and clears the target. An internal reopen passes
            // false to keep both.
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
            if (this.audioFocusEnabled && this.audioFocusChangeListener != null && getContext().getApplicationContext().getSystemService("audio") instanceof AudioManager) {
                ((AudioManager) getContext().getApplicationContext().getSystemService("audio")).abandonAudioFocus(this.audioFocusChangeListener);
            }
        }
        // The capability flags are cleared even when there was no player, so they are false until
        // the next ready report.
        this.playing = false;
        this.canSeekBackward = false;
        this.canSeekForward = false;
        this.canPause = false;
    }

    private void saveResumeState() {
        this.resumeWindowIndex = this.player.n1();
        this.resumePosition = getCurrentPosition();
    }

    @Override
    public void A(Object output, long renderTimeMs) {
        AudioRendererEvents.onRenderedFirstFrame(this, output, renderTimeMs);
    }

    @Override
    public void A0(long incrementMs) {
        PlayerEventDispatch.onSeekForwardIncrementChanged(this, incrementMs);
    }

    @Override
    public void A1(float volume) {
        PlayerEventDispatch.onVolumeChanged(this, volume);
    }

    @Override
    public void B(Metadata metadata) {
        PlayerEventDispatch.onMetadata(this, metadata);
    }

    @Override
    public void B0(AnalyticsListener.a_2 eventTime, t tracks) {
        AnalyticsListenerDefaults.onTracksChanged(this, eventTime, tracks);
    }

    @Override
    public void B1(AnalyticsListener.a_2 eventTime, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        AnalyticsListenerDefaults.onLoadCompleted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void C(g format, DecoderReuseEvaluation evaluation) {
        AudioRendererEvents.onVideoInputFormatChanged(this, format, evaluation);
    }

    @Override
    public void C0(AnalyticsListener.a_2 eventTime, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsListenerDefaults.onLoadError(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void C1(androidx.media3.common.a_2 audioAttributes) {
        PlayerEventDispatch.onAudioAttributesChanged(this, audioAttributes);
    }

    @Override
    public void D(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        AudioRendererListenerDefaults.onAudioUnderrun(this, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void D0(t tracks) {
        PlayerEventDispatch.onTracksChanged(this, tracks);
    }

    @Override
    public void D1(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onDrmKeysRemoved(this, eventTime);
    }

    @Override
    public void E(boolean isLoading) {
        PlayerEventDispatch.onLoadingChanged(this, isLoading);
    }

    @Override
    public void E0(AnalyticsListener.a_2 eventTime, u videoSize) {
        AnalyticsListenerDefaults.onVideoSizeChanged(this, eventTime, videoSize);
    }

    @Override
    public void E1(AnalyticsListener.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        AnalyticsListenerDefaults.onVideoSizeChanged(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void F0(AnalyticsListener.a_2 eventTime, long incrementMs) {
        AnalyticsListenerDefaults.onSeekForwardIncrementChanged(this, eventTime, incrementMs);
    }

    @Override
    public void F1(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onDrmSessionAcquired(this, eventTime);
    }

    @Override
    public void G(int windowIndex, m.b mediaPeriodId, SampleHolder mediaLoadData) {
        MediaSourceEventHandlers.onDownstreamFormatChanged(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void G0(DeviceInfo deviceInfo) {
        PlayerEventDispatch.onDeviceInfoChanged(this, deviceInfo);
    }

    @Override
    public void G1(AnalyticsListener.a_2 eventTime, boolean playWhenReady, int playbackState) {
        AnalyticsListenerDefaults.onPlayerStateChanged(this, eventTime, playWhenReady, playbackState);
    }

    @Override
    public void H(AnalyticsListener.a_2 eventTime, SampleHolder mediaLoadData) {
        AnalyticsListenerDefaults.onUpstreamDiscarded(this, eventTime, mediaLoadData);
    }

    @Override
    public void H1(AnalyticsListener.a_2 eventTime, PlaybackException error) {
        AnalyticsListenerDefaults.onPlayerErrorChanged(this, eventTime, error);
    }

    @Override
    public void I(int windowIndex, m.b mediaPeriodId, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        MediaSourceEventHandlers.onLoadStarted(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void I0(AnalyticsListener.a_2 eventTime, long totalProcessingOffsetUs, int frameCount) {
        AnalyticsListenerDefaults.onVideoFrameProcessingOffset(this, eventTime, totalProcessingOffsetUs, frameCount);
    }

    @Override
    public void I1(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onSeekProcessed(this, eventTime);
    }

    @Override
    public void J(int sessionId) {
        PlayerEventDispatch.onAudioSessionIdChanged(this, sessionId);
    }

    @Override
    public void J0(boolean playWhenReady, int reason) {
        PlayerEventDispatch.onPlayWhenReadyChanged(this, playWhenReady, reason);
    }

    @Override
    public void J1(boolean playWhenReady, int playbackState) {
        VideoListeners.StateListener stateListener = this.playerListener;
        if (stateListener != null) {
            stateListener.onStateChanged(playWhenReady, playbackState);
        }
        // Playback state 2 is forwarded to the waiting listener on every report, including after
        // playback has begun.
        if (playbackState == 2) {
            VideoListeners.WaitingListener waitingListener = this.waitingListener;
            if (waitingListener != null) {
                waitingListener.onWaiting();
            }
        }
        // Only the first ready report after opening moves to STATE_PLAYBACK_READY. Once playing or
        // paused, later ready reports are ignored, so prepare listeners and auto-start do not fire
        // again after rebuffering.
        if (playbackState == 3 && this.currentState != 7 && this.currentState != 8) {
            this.currentState = 6;
            this.canPause = true;
            // Seeking backward and forward is enabled only for content with a positive duration.
            // getDuration also marks short content as live, which makes canSeek false.
            if (getDuration() > 0) {
                this.canSeekBackward = true;
                this.canSeekForward = true;
            }
            // The player is new after each open, so the stored mute choice is applied again here
            // rather than only when setMuted is called.
            setMuted(this.muted);
            VideoListeners.PreparedListener preparedListener = this.preparedListener;
            if (preparedListener != null) {
                preparedListener.onPrepared(this.player);
            }
            // A start() that came before the player was ready only recorded the target. This is
            // where that deferred start actually happens.
            if (this.targetState == 7) {
                start();
            }
        }
    }

    @Override
    public void K(AnalyticsListener.a_2 eventTime, boolean isPlaying) {
        AnalyticsListenerDefaults.onIsPlayingChanged(this, eventTime, isPlaying);
    }

    @Override
    public void K0(Player player, AnalyticsListener.b events) {
        AnalyticsListenerDefaults.onEvents(this, player, events);
    }

    @Override
    public void K1(MediaMetadata mediaMetadata) {
        PlayerEventDispatch.onPlaylistMetadataChanged(this, mediaMetadata);
    }

    @Override
    public void L(boolean shuffleModeEnabled) {
        PlayerEventDispatch.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void L0(AnalyticsListener.a_2 eventTime, DeviceInfo deviceInfo) {
        AnalyticsListenerDefaults.onDeviceInfoChanged(this, eventTime, deviceInfo);
    }

    @Override
    public void L1(AnalyticsListener.a_2 eventTime, long maxSeekToPreviousPositionMs) {
        AnalyticsListenerDefaults.onMaxSeekToPreviousPositionChanged(this, eventTime, maxSeekToPreviousPositionMs);
    }

    @Override
    public void M(AnalyticsListener.a_2 eventTime, int reason) {
        AnalyticsListenerDefaults.onPositionDiscontinuity(this, eventTime, reason);
    }

    @Override
    public void M1(AnalyticsListener.a_2 eventTime, int repeatMode) {
        AnalyticsListenerDefaults.onRepeatModeChanged(this, eventTime, repeatMode);
    }

    @Override
    public void N(AnalyticsListener.a_2 eventTime, boolean playWhenReady, int reason) {
        AnalyticsListenerDefaults.onPlayWhenReadyChanged(this, eventTime, playWhenReady, reason);
    }

    @Override
    public void N0(AnalyticsListener.a_2 eventTime, SampleHolder mediaLoadData) {
        AnalyticsListenerDefaults.onDownstreamFormatChanged(this, eventTime, mediaLoadData);
    }

    @Override
    public void N1(AnalyticsListener.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListenerDefaults.onVideoDecoderInitialized(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void O(AnalyticsListener.a_2 eventTime, g format) {
        AnalyticsListenerDefaults.onAudioInputFormatChanged(this, eventTime, format);
    }

    @Override
    public void O0(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onDrmKeysLoaded(this, eventTime);
    }

    @Override
    public void O1(PlaybackException error) {
        PlayerEventDispatch.onPlayerErrorChanged(this, error);
    }

    @Override
    public void P(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onDrmSessionReleased(this, eventTime);
    }

    @Override
    public void P0(Player.e oldPosition, Player.e newPosition, int reason) {
        PlayerEventDispatch.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
    }

    @Override
    public void P1(long maxSeekToPreviousPositionMs) {
        PlayerEventDispatch.onMaxSeekToPreviousPositionChanged(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void Q(AnalyticsListener.a_2 eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        AnalyticsListenerDefaults.onBandwidthEstimate(this, eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
    }

    @Override
    public void Q0(int windowIndex, @Nullable m.b mediaPeriodId, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData, IOException e, boolean wasCanceled) {
        VideoListeners.ErrorListener errorListener = this.internalErrorListener;
        if (errorListener != null) {
            // Only the IOException from a failed load is forwarded. The window and load details
            // are dropped.
            errorListener.onInternalError(e);
        }
    }

    @Override
    public void Q1(AnalyticsListener.a_2 eventTime, MediaMetadata mediaMetadata) {
        AnalyticsListenerDefaults.onPlaylistMetadataChanged(this, eventTime, mediaMetadata);
    }

    @Override
    public void R(AnalyticsListener.a_2 eventTime, Exception error) {
        AnalyticsListenerDefaults.onAudioCodecError(this, eventTime, error);
    }

    @Override
    public void R0(boolean isPlaying) {
        PlayerEventDispatch.onIsPlayingChanged(this, isPlaying);
    }

    @Override
    public void R1(AnalyticsListener.a_2 eventTime, g format, DecoderReuseEvaluation evaluation) {
        AnalyticsListenerDefaults.onVideoInputFormatChanged(this, eventTime, format, evaluation);
    }

    @Override
    public void S(int volume, boolean isMuted) {
        PlayerEventDispatch.onDeviceVolumeChanged(this, volume, isMuted);
    }

    @Override
    public void S0(int reason) {
        PlayerEventDispatch.onPlaybackSuppressionReasonChanged(this, reason);
    }

    @Override
    public void T(MediaMetadata mediaMetadata) {
        PlayerEventDispatch.onMediaMetadataChanged(this, mediaMetadata);
    }

    @Override
    public void T0(AnalyticsListener.a_2 eventTime, Object output, long renderTimeMs) {
        AnalyticsListenerDefaults.onRenderedFirstFrame(this, eventTime, output, renderTimeMs);
    }

    @Override
    public void U(AnalyticsListener.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListenerDefaults.onAudioDecoderInitialized(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void U0(AnalyticsListener.a_2 eventTime, boolean isLoading) {
        AnalyticsListenerDefaults.onIsLoadingChanged(this, eventTime, isLoading);
    }

    @Override
    public void V(AnalyticsListener.a_2 eventTime, TrackSelectionParameters trackSelectionParameters) {
        AnalyticsListenerDefaults.onTrackSelectionParametersChanged(this, eventTime, trackSelectionParameters);
    }

    @Override
    public void V0(AnalyticsListener.a_2 eventTime, int volume, boolean isMuted) {
        AnalyticsListenerDefaults.onDeviceVolumeChanged(this, eventTime, volume, isMuted);
    }

    @Override
    public void W(AnalyticsListener.a_2 eventTime, Exception error) {
        AnalyticsListenerDefaults.onDrmSessionManagerError(this, eventTime, error);
    }

    @Override
    public void W0(int playbackState) {
        PlayerEventDispatch.onPlaybackStateChanged(this, playbackState);
    }

    @Override
    public void X(AnalyticsListener.a_2 eventTime, j mediaItem, int reason) {
        AnalyticsListenerDefaults.onMediaItemTransition(this, eventTime, mediaItem, reason);
    }

    @Override
    public void X0(AnalyticsListener.a_2 eventTime, Metadata metadata) {
        AnalyticsListenerDefaults.onMetadata(this, eventTime, metadata);
    }

    @Override
    public void Y(AnalyticsListener.a_2 eventTime, int width, int height) {
        AnalyticsListenerDefaults.onSurfaceSizeChanged(this, eventTime, width, height);
    }

    @Override
    public void Y0(AnalyticsListener.a_2 eventTime, List cues) {
        AnalyticsListenerDefaults.onCues(this, eventTime, cues);
    }

    @Override
    public void Z(PlaybackException error) {
        VideoListeners.StateListener stateListener = this.playerListener;
        if (stateListener != null) {
            // Player errors reach only the state listener. The view's own state is not changed
            // here; markError does that.
            stateListener.onError(error);
        }
    }

    @Override
    public void Z0(AnalyticsListener.a_2 eventTime, boolean enabled) {
    }

    @Override
    public void a0(AnalyticsListener.a_2 eventTime, int state) {
        AnalyticsListenerDefaults.onDrmSessionAcquired(this, eventTime, state);
    }

    @Override
    public void a1(AnalyticsListener.a_2 eventTime, DecoderCounters decoderCounters) {
        AnalyticsListenerDefaults.onAudioEnabled(this, eventTime, decoderCounters);
    }

    @Override
    public void b(boolean enabled) {
    }

    @Override
    public void b0(AnalyticsListener.a_2 eventTime, Player.b availableCommands) {
        AnalyticsListenerDefaults.onAvailableCommandsChanged(this, eventTime, availableCommands);
    }

    @Override
    public void b1(AnalyticsListener.a_2 eventTime, PlaybackException error) {
        AnalyticsListenerDefaults.onPlayerError(this, eventTime, error);
    }

    @Override
    public void c(Exception error) {
        AudioRendererListenerDefaults.onAudioSinkError(this, error);
    }

    @Override
    public void c0(Player.b availableCommands) {
        PlayerEventDispatch.onAvailableCommandsChanged(this, availableCommands);
    }

    @Override
    public boolean canPause() {
        return this.canPause;
    }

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
    public void d(String decoderName) {
        AudioRendererEvents.onDecoderReleased(this, decoderName);
    }

    @Override
    public void d0(AnalyticsListener.a_2 eventTime, Exception error) {
        AnalyticsListenerDefaults.onVideoCodecError(this, eventTime, error);
    }

    @Override
    public void d1(AnalyticsListener.a_2 eventTime, long incrementMs) {
        AnalyticsListenerDefaults.onSeekBackIncrementChanged(this, eventTime, incrementMs);
    }

    /**
     * STATE_PAUSED_READY marks playback as finished. The next start rewinds non-live content to
     * zero, and pause ignores this state.
     */
    public void markStopped() {
        this.playing = false;
        this.currentState = 4;
    }

    @Override
    public void e(u videoSize) {
        int width = this.videoWidth = videoSize.a;
        int height = this.videoHeight = videoSize.b;
        // The buffer size and layout are updated only when both dimensions are nonzero. The stored
        // size is overwritten even with zeros, and onMeasure then falls back to default sizing.
        if (width != 0 && height != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(this.videoWidth, this.videoHeight);
            requestLayout();
        }
    }

    @Override
    public void e0(AnalyticsListener.a_2 eventTime, boolean shuffleModeEnabled) {
        AnalyticsListenerDefaults.onShuffleModeChanged(this, eventTime, shuffleModeEnabled);
    }

    @Override
    public void e1(AnalyticsListener.a_2 eventTime, g format) {
        AnalyticsListenerDefaults.onVideoInputFormatChanged(this, eventTime, format);
    }

    public void markError() {
        // The target is set to error as well, so a later ready report does not auto-start.
        this.currentState = -1;
        this.targetState = -1;
        this.playing = false;
    }

    @Override
    public void f(String decoderName) {
        AudioRendererListenerDefaults.onAudioDecoderReleased(this, decoderName);
    }

    @Override
    public void f0(AnalyticsListener.a_2 eventTime, int playbackState) {
        AnalyticsListenerDefaults.onPlaybackStateChanged(this, eventTime, playbackState);
    }

    @Override
    public void f1(long incrementMs) {
        PlayerEventDispatch.onSeekBackIncrementChanged(this, incrementMs);
    }

    @Override
    public void g(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AudioRendererListenerDefaults.onAudioDecoderInitialized(this, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void g0(AnalyticsListener.a_2 eventTime, int sessionId) {
        AnalyticsListenerDefaults.onAudioSessionIdChanged(this, eventTime, sessionId);
    }

    @Override
    public void g1(TrackSelectionParameters trackSelectionParameters) {
        PlayerEventDispatch.onTrackSelectionParametersChanged(this, trackSelectionParameters);
    }

    @Override
    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            // The buffer percentage is 0 when there is no player.
            return simpleExoPlayer.a1();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isPlayerReady() && !this.isLiveStream) {
            // The position is -1 whenever the player is not ready or the content is treated as
            // live.
            return (int) this.player.getCurrentPosition();
        }
        return -1;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public int getDuration() {
        // The live flag is recomputed on every call, so it is only as fresh as the last
        // getDuration call.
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
    public void h(CueGroup cueGroup) {
        PlayerEventDispatch.onCues(this, cueGroup);
    }

    @Override
    public void h0(AnalyticsListener.a_2 eventTime, g format, DecoderReuseEvaluation evaluation) {
        AnalyticsListenerDefaults.onAudioInputFormatChanged(this, eventTime, format, evaluation);
    }

    @Override
    public void h1() {
        PlayerEventDispatch.onRenderedFirstFrame(this);
    }

    public final Point computeScaledSize(int videoWidth, int videoHeight, int playerWidth, int playerHeight) {
        Point point = new Point();
        String fitType = this.objectFitType;
        switch (fitType) {
            case "fill":
                // Fill stretches to the full measured player size and ignores the aspect ratio.
                point.set(playerWidth, playerHeight);
                break;
            case "none":
                point.set(this.videoWidth, this.videoHeight);
                break;
            case "cover": {
                int sourceWidth = this.videoWidth;
                int sourceHeight = this.videoHeight;
                // Cover scales the video to fill the larger dimension of the player. For example,
                // video 1920x1080 in player 1000x1000: 1,920,000 < 1,080,000 is false, so the
                // result is 1920*1000/1080 = 1777 by 1000.
                if (sourceWidth * playerHeight < playerWidth * sourceHeight) {
                    point.set(playerWidth, sourceHeight * playerWidth / sourceWidth);
                    break;
                }
                point.set(sourceWidth * playerHeight / sourceHeight, playerHeight);
                break;
            }
            case "contain":
                // Contain keeps the aspect-fitted size from onMeasure unchanged; unknown fit types
                // do the same.
                point.set(videoWidth, videoHeight);
                break;
            case "scale-down": {
                int sourceWidth = this.videoWidth;
                // The decoded size is used only when it is smaller than the fitted size in both
                // dimensions. Otherwise the fitted size is kept.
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
    public void i(g format, DecoderReuseEvaluation evaluation) {
        AudioRendererListenerDefaults.onAudioInputFormatChanged(this, format, evaluation);
    }

    @Override
    public void i0(g format) {
        AudioRendererListenerDefaults.onAudioInputFormatChanged(this, format);
    }

    @Override
    public void i1(AnalyticsListener.a_2 eventTime, MediaMetadata mediaMetadata) {
        AnalyticsListenerDefaults.onMediaMetadataChanged(this, eventTime, mediaMetadata);
    }

    @Override
    public boolean isPlaying() {
        return isPlayerReady() && this.playing;
    }

    @Override
    public void j(int droppedFrames, long elapsedMs) {
        AudioRendererEvents.onDroppedFrames(this, droppedFrames, elapsedMs);
    }

    @Override
    public void j0(AnalyticsListener.a_2 eventTime, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        AnalyticsListenerDefaults.onLoadCanceled(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void j1(AnalyticsListener.a_2 eventTime, androidx.media3.common.a_2 audioAttributes) {
        AnalyticsListenerDefaults.onAudioAttributesChanged(this, eventTime, audioAttributes);
    }

    @Override
    public void k(Exception error) {
        AudioRendererListenerDefaults.onAudioCodecError(this, error);
    }

    @Override
    public void k0(AnalyticsListener.a_2 eventTime, l playbackParameters) {
        AnalyticsListenerDefaults.onPlaybackParametersChanged(this, eventTime, playbackParameters);
    }

    @Override
    public void k1(j mediaItem, int reason) {
        PlayerEventDispatch.onMediaItemTransition(this, mediaItem, reason);
    }

    @Override
    public void l0(int windowIndex, m.b mediaPeriodId, SampleHolder mediaLoadData) {
        MediaSourceEventHandlers.onUpstreamDiscarded(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void l1(AnalyticsListener.a_2 eventTime, int reason) {
        AnalyticsListenerDefaults.onTimelineChanged(this, eventTime, reason);
    }

    public boolean isInPlaybackState() {
        // This is true only in STATE_BUFFERING, which isPlayerReady treats as not ready.
        return this.currentState == 5;
    }

    @Override
    public void m(DecoderCounters decoderCounters) {
        AudioRendererListenerDefaults.onAudioEnabled(this, decoderCounters);
    }

    @Override
    public void m0(AnalyticsListener.a_2 eventTime, DecoderCounters decoderCounters) {
        AnalyticsListenerDefaults.onAudioDisabled(this, eventTime, decoderCounters);
    }

    @Override
    public void m1(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onPlayerReleased(this, eventTime);
    }

    @Override
    public void n(long totalProcessingOffsetUs, int frameCount) {
        AudioRendererEvents.onVideoFrameProcessingOffset(this, totalProcessingOffsetUs, frameCount);
    }

    @Override
    public void n0(Player player, Player.c events) {
        PlayerEventDispatch.onEvents(this, player, events);
    }

    @Override
    public void n1(AnalyticsListener.a_2 eventTime, Player.e oldPosition, Player.e newPosition, int reason) {
        AnalyticsListenerDefaults.onPositionDiscontinuity(this, eventTime, oldPosition, newPosition, reason);
    }

    @Override
    public void o(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AudioRendererEvents.onDecoderInitializedDetails(this, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void o0(g format) {
        AudioRendererEvents.onVideoInputFormatChanged(this, format);
    }

    @Override
    public void o1(int width, int height) {
        PlayerEventDispatch.onSurfaceSizeChanged(this, width, height);
    }

    public int defaultSizeOf(int decidedSize, int measureSpec) {
        return View.getDefaultSize(decidedSize, measureSpec);
    }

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

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        Point scaledSize;
        // Aspect fitting needs a known video size. Without one, the view takes the default size
        // from the measure specs.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                int sourceWidth = this.videoWidth;
                int sourceHeight = this.videoHeight;
                // With both sides fixed, the video fits inside. For example, 1920x1080 in
                // 1000x1000 gives 1000x562, since 1080*1000/1920 = 562 with integer division.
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
                // The width is fixed and the height follows the aspect. It is capped at heightSize
                // only when the height mode is Integer.MIN_VALUE.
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
                // Starting from the natural size, or from the height-capped size, the width is
                // then capped too, with the height rescaled to keep the aspect.
                if (widthMode == Integer.MIN_VALUE && width > widthSize) {
                    height = sourceHeight * widthSize / sourceWidth;
                    width = widthSize;
                }
            } else {
                int scaledWidth = this.videoWidth * heightSize / this.videoHeight;
                width = widthMode == Integer.MIN_VALUE && scaledWidth > widthSize ? widthSize : scaledWidth;
                height = heightSize;
            }
            // The width and height computed above become the parameters that shadow videoWidth and
            // videoHeight in computeScaledSize. Inside that method, "this." refers to the decoded
            // video size instead.
            scaledSize = computeScaledSize(width, height, widthSize, heightSize);
        } else {
            scaledSize = null;
        }
        setMeasuredSize(scaledSize, width, height);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerEventDispatch.onRepeatModeChanged(this, repeatMode);
    }

    @Override
    public void p(DecoderCounters decoderCounters) {
        AudioRendererEvents.onVideoEnabled(this, decoderCounters);
    }

    @Override
    public void p1(int windowIndex, m.b mediaPeriodId, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        MediaSourceEventHandlers.onLoadCanceled(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    public final void setMeasuredSize(Point scaledSize, int width, int height) {
        if (scaledSize != null) {
            setMeasuredDimension(scaledSize.x, scaledSize.y);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void pause() {
        // After markStopped, a non-live video ignores pause entirely; neither the target nor the
        // listeners change.
        if (!this.isLiveStream && this.currentState == 4) {
            return;
        }
        // The target is recorded even when the player is not ready yet. That way the ready
        // callback does not auto-start a video the caller already paused.
        this.targetState = 8;
        if (isPlayerReady()) {
            this.player.q1(false);
            this.currentState = 8;
            this.playing = false;
            PauseListener pauseListener = this.pauseListener;
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    @Override
    public void q(DecoderCounters decoderCounters) {
        AudioRendererEvents.onVideoDisabled(this, decoderCounters);
    }

    @Override
    public void q0(AnalyticsListener.a_2 eventTime, int reason) {
        AnalyticsListenerDefaults.onPlaybackSuppressionReasonChanged(this, eventTime, reason);
    }

    @Override
    public void q1(AnalyticsListener.a_2 eventTime, Exception error) {
        AnalyticsListenerDefaults.onAudioSinkError(this, eventTime, error);
    }

    public void openVideoWithHeaders(Uri uri, Map<String, String> headers) {
        // Only the position is cleared. A saved resume window index is kept and still causes a
        // seek on open.
        this.resumePosition = 0;
        this.videoUri = uri;
        this.headers = headers;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void r0(AnalyticsListener.a_2 eventTime, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        AnalyticsListenerDefaults.onLoadStarted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void r1(AnalyticsListener.a_2 eventTime, float volume) {
        AnalyticsListenerDefaults.onVolumeChanged(this, eventTime, volume);
    }

    public void resume() {
        // Reopening is skipped only for a live stream the user paused. Every other case rebuilds
        // the player from the saved state.
        if (!this.userPaused || !this.isLiveStream) {
            openVideo();
        }
    }

    @Override
    public void s(DecoderCounters decoderCounters) {
        AudioRendererListenerDefaults.onAudioDisabled(this, decoderCounters);
    }

    @Override
    public void s0(AnalyticsListener.a_2 eventTime, CueGroup cueGroup) {
        AnalyticsListenerDefaults.onCues(this, eventTime, cueGroup);
    }

    @Override
    public void s1(AnalyticsListener.a_2 eventTime, long playoutStartSystemTimeMs) {
        AnalyticsListenerDefaults.onAudioPositionAdvancing(this, eventTime, playoutStartSystemTimeMs);
    }

    @Override
    public void seekTo(int seekToPosition) {
        if (canSeek()) {
            this.player.seekTo(seekToPosition);
            this.resumePosition = 0;
        } else {
            // Not seekable yet, so the position is kept. onSurfaceTextureSizeChanged applies it
            // once the view is sized and the target is playing. A successful seek clears it so it
            // is not applied twice.
            this.resumePosition = seekToPosition;
        }
    }

    public void setInternalErrorListener(VideoListeners.ErrorListener listener) {
        this.internalErrorListener = listener;
    }

    public void setListener(VideoListeners.StateListener listener) {
        this.playerListener = listener;
    }

    public void setLoop(boolean isLooping) {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (isLooping) {
                simpleExoPlayer.setRepeatMode(2);
            } else {
                simpleExoPlayer.setRepeatMode(0);
            }
        }
        // The flag is stored even without a player, so the next open wraps the source in h.
        this.looping = isLooping;
    }

    public void setMuted(boolean isMuted) {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            if (isMuted) {
                simpleExoPlayer.d(0.0f);
            } else {
                simpleExoPlayer.d(1.0f);
            }
        }
        // Stored without a player as well; the ready callback applies it to the next player.
        this.muted = isMuted;
    }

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

    public void setShouldReleaseSurface(boolean shouldRelease) {
        this.shouldReleaseSurface = shouldRelease;
    }

    public void setSpeed(float speed) {
        // Non-positive speeds are rejected. The speed is not stored, so it has no effect before a
        // player exists and is lost on reopen.
        if (speed <= 0.0f) {
            return;
        }
        if (this.player != null) {
            new StringBuilder().append("set video speed :").append(speed);
            this.player.h(new l(speed, 1.0f));
        }
    }

    public void setSurfaceTextureListener(SurfaceStateListener listener) {
        this.surfaceStateListener = listener;
    }

    public void setUserPause(boolean paused) {
        this.userPaused = paused;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        openVideoWithHeaders(uri, null);
    }

    @Override
    public void start() {
        SimpleExoPlayer simpleExoPlayer = this.player;
        if (simpleExoPlayer != null) {
            // A paused live stream is reopened instead of resumed. A stopped non-live video
            // rewinds to zero first.
            if (this.isLiveStream && this.currentState == 8) {
                openVideo();
            } else if (!this.isLiveStream && this.currentState == 4) {
                seekTo(0);
            }
        } else {
            openVideo();
        }
        // The target must be set after any reopen above. If the player is still buffering, the
        // ready callback reads it and starts playback then.
        this.targetState = 7;
        if (isPlayerReady()) {
            this.currentState = 7;
            this.player.q1(true);
            this.playing = true;
            PlayingListener playingListener = this.playingListener;
            if (playingListener != null) {
                playingListener.onPlaying();
            }
        }
    }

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
        // Unlike suspend, the texture itself and the Surface object are not released here.
        releaseEglSurfaceContext();
    }

    public void suspend() {
        // Suspend releases through the same path as a destroyed texture: the target is reset to
        // idle and the idle listener fires.
        releasePlayer(true);
    }

    @Override
    public void t(l playbackParameters) {
        PlayerEventDispatch.onPlaybackParametersChanged(this, playbackParameters);
    }

    @Override
    public void t0(q timeline, int reason) {
        PlayerEventDispatch.onTimelineChanged(this, timeline, reason);
    }

    @Override
    public void t1(AnalyticsListener.a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        AnalyticsListenerDefaults.onAudioUnderrun(this, eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void u(List cues) {
        PlayerEventDispatch.onCues(this, cues);
    }

    @Override
    public void u0(AnalyticsListener.a_2 eventTime, boolean isLoading) {
        AnalyticsListenerDefaults.onLoadingChanged(this, eventTime, isLoading);
    }

    @Override
    public void u1(AnalyticsListener.a_2 eventTime, String decoderName, long initializationDurationMs) {
        AnalyticsListenerDefaults.onAudioDecoderInitialized(this, eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void v(long playoutStartSystemTimeMs) {
        AudioRendererListenerDefaults.onAudioPositionAdvancing(this, playoutStartSystemTimeMs);
    }

    @Override
    public void v0(AnalyticsListener.a_2 eventTime, DecoderCounters decoderCounters) {
        AnalyticsListenerDefaults.onVideoEnabled(this, eventTime, decoderCounters);
    }

    @Override
    public void v1(int reason) {
        PlayerEventDispatch.onPositionDiscontinuity(this, reason);
    }

    @Override
    public void w(Exception error) {
        AudioRendererEvents.onVideoCodecError(this, error);
    }

    @Override
    public void w0(AnalyticsListener.a_2 eventTime, int droppedFrames, long elapsedMs) {
        AnalyticsListenerDefaults.onDroppedVideoFrames(this, eventTime, droppedFrames, elapsedMs);
    }

    @Override
    public void w1(AnalyticsListener.a_2 eventTime, DecoderCounters decoderCounters) {
        AnalyticsListenerDefaults.onVideoDisabled(this, eventTime, decoderCounters);
    }

    @Override
    public void x0(AnalyticsListener.a_2 eventTime, String decoderName, long initializationDurationMs) {
        AnalyticsListenerDefaults.onVideoDecoderInitialized(this, eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void x1(boolean isLoading) {
        PlayerEventDispatch.onIsLoadingChanged(this, isLoading);
    }

    @Override
    public void y0(AnalyticsListener.a_2 eventTime) {
        AnalyticsListenerDefaults.onDrmKeysRestored(this, eventTime);
    }

    @Override
    public void y1(AnalyticsListener.a_2 eventTime, String decoderName) {
        AnalyticsListenerDefaults.onAudioDecoderReleased(this, eventTime, decoderName);
    }

    @Override
    public void z0(int windowIndex, m.b mediaPeriodId, LoadEventInfo loadEventInfo, SampleHolder mediaLoadData) {
        MediaSourceEventHandlers.onLoadCompleted(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void z1(AnalyticsListener.a_2 eventTime, String decoderName) {
        AnalyticsListenerDefaults.onVideoDecoderReleased(this, eventTime, decoderName);
    }
}
