/*
 * Plays a single audio URL in an Android service using a MediaPlayer, and keeps its own playState
 * code instead of asking the player for its state. Bound clients drive it through PlayerBinder.
 * Notification and system controls arrive as start-command intents and broadcasts. Both paths end
 * in the play, pause, stop and seek methods, which update playState, the MediaSessionManager2
 * reporter, the optional notification manager and the PlayerListener2 callback. While playing, a
 * Timer reports progress every 250 ms, and a static AtomicInteger gate serialises scheduling and
 * cancelling that timer.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AudioFocusManager2;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.MediaSessionManager2;
import com.huawei.fastapp.PlaybackStateSource;
import com.huawei.fastapp.PlayerListener2;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.VideoPlayer;
import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PlayService
 */
public class BasePlayService extends Service implements MediaPlayer.OnCompletionListener, PlaybackStateSource {

    /**
     * Binder returned from onBind. Each VideoPlayer method forwards to this service, and several
     * of them drive a service operation with a different name: volume, stream type, notification
     * visibility, toggle or stored seek. Calls go through the service field, which onCreate sets
     * before any bind can happen.
     */
    public class PlayerBinder extends Binder implements VideoPlayer {
        @Override
        public void setSpeed(float f) {
            // The value reaches setVolume, so it acts as a volume ratio clamped to 0..1 there.
            BasePlayService.this.service.setVolume(f);
        }

        @Override
        public void seekTo2(int i) {
            // seekTo seeks at once only while playing; in other states the position is kept for
            // the next startPlayback.
            BasePlayService.this.service.seekTo(i);
        }

        @Override
        public void setDataSourceWithHeaders(String url, Map<String, String> headers) {
            // Only records the source and returns to idle; nothing is opened until play() takes
            // its idle branch. Clearing loadedDataSent lets onLoadedData fire once for the new
            // source.
            BasePlayService.this.loadedDataSent = false;
            BasePlayService.this.url = url;
            BasePlayService.this.headers = headers;
            BasePlayService.this.playState = 0;
            if (BasePlayService.this.listener != null) {
                BasePlayService.this.listener.onRegOrUnregBackgroundRun(false);
            }
        }

        @Override
        public void stop() {
            BasePlayService.this.service.stopPlay();
        }

        @Override
        public int getCurrentPosition2() {
            // Returns the playState code, for example 3 while playing, not a time position.
            return BasePlayService.this.playState;
        }

        @Override
        public void setMuted(boolean muted) {
            BasePlayService.this.service.setMuted(muted);
        }

        @Override
        public void pause() {
            BasePlayService.this.service.pause(true);
        }

        @Override
        public void setDataSource(String str) {
            // The string goes to setStreamType, which acts only on "voicecall" or "music" and
            // ignores anything else.
            BasePlayService.this.service.setStreamType(str);
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            // Only toggles notification visibility; it does not start playback.
            BasePlayService.this.service.setNotifictionVisible(autoPlay);
        }

        @Override
        public void setCaption(String caption) {
            // Caption, title and cover are only stored here. setCoverUrl is the one setter that
            // pushes all three through refreshMoreParams, so it should come after the other two.
            BasePlayService.this.service.artist = caption;
        }

        @Override
        public void setTitle(String title) {
            BasePlayService.this.service.title = title;
        }

        @Override
        public void setCoverUrl(String coverUrl) {
            BasePlayService.this.service.album = coverUrl;
            BasePlayService.this.service.refreshMoreParams();
        }

        @Override
        public void setListener(PlayerListener2 playerListener2) {
            BasePlayService.this.listener = playerListener2;
        }

        @Override
        public void prepare() {
            // Drops the listener, so no callbacks are delivered until setListener is called again.
            BasePlayService.this.listener = null;
        }

        @Override
        public void setLooping(boolean looping) {
            BasePlayService.this.service.setLooping(looping);
        }

        @Override
        public void release() {
            // Toggles through playPause; the player itself is not released here.
            BasePlayService.this.service.playPause();
        }

        @Override
        public void setScalingMode(int i) {
            // Stored as the pending seek position, which the next startPlayback applies and then
            // clears.
            BasePlayService.this.service.setSeekPosition(i);
        }

        @Override
        public void setRepeatMode(int i) {
            // Overwrites playState directly without touching the MediaPlayer.
            BasePlayService.this.playState = i;
        }
    }

    /**
     * musicNotification
     */
    public INotifyManager notifyManager = null;
    /**
     * Created by startProgressTimer and cancelled and nulled by stopProgressTimer; both are
     * guarded by progressGate.
     */
    public Timer progressTimer = null;
    public TimerTask progressTask;
    public static final String DEFAULT_VALUE = "1";


    /**
     * IDLE
     */
    public static final int STATE_IDLE = 0;
    /**
     * PREPARING
     */
    public static final int STATE_PREPARING = 1;
    /**
     * PREPARED
     */
    public static final int STATE_PREPARED = 2;
    /**
     * PLAYING
     */
    public static final int STATE_PLAYING = 3;
    /**
     * PAUSED_FROM_PLAYING
     */
    public static final int STATE_PAUSED = 4;
    /**
     * PAUSED_FROM_PREPARING
     */
    public static final int STATE_PREPARED_PAUSE = 5;

    /**
     * PAUSED_FROM_PREPARED
     */
    public static final int STATE_PAUSED_PREPARED = 6;
    /**
     * STATE_COMPLETED
     */
    public static final int STATE_COMPLETED = 7;
    /**
     * STATE_ERROR
     */
    public static final int STATE_ERROR = -1;

    /**
     * Loaded by reflection in loadNotifyManager. When the class is absent, notifyManager stays
     * null and every notification call is skipped.
     */
    public static final String NOTIFY_MANAGER_CLASS_NAME = "com.huawei.fastapp.api.module.service.NotifyManager";
    public static final String GET_INSTANCE_METHOD = "getInstance";

    /**
     * BasePlayService Class Name
     */
    public static final String BASE_PLAY_SERVICE_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.BasePlayService";
    /**
     * PlayService0
     */
    public static final String PLAY_SERVICE_0_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService0";
    /**
     * PlayService1
     */
    public static final String PLAY_SERVICE_1_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService1";
    /**
     * PlayService2
     */
    public static final String PLAY_SERVICE_2_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService2";
    /**
     * PlayService3
     */
    public static final String PLAY_SERVICE_3_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService3";
    /**
     * PlayService4
     */
    public static final String PLAY_SERVICE_4_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService4";
    /**
     * PlayService5
     */
    public static final String PLAY_SERVICE_5_CLASS_NAME =
            "com.huawei.fastapp.api.module.audio.service.PlayService5";

    /**
     * TAG
     */
    public static final String TAG = "PlayService";

    /**
     * intent key for record system start source exact handset or not.
     */
    public static final String EXTRA_START_SOURCE = "intent_key_start_source";
    /**
     * intent value to identify start from handset
     */
    public static final String START_SOURCE_HANDSET = "handset_start_source";

    /**
     * Broadcast action sent when audio output is about to become noisy.
     */
    public static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";

    /**
     * When false, metadata and progress go straight to the media session reporter in
     * refreshMoreParams and updateProgress.
     */
    public boolean useNotification = true;
    /**
     * Built from the package name in onCreate; senders to the status bar receiver must hold this
     * permission.
     */
    public String receiverPermission;
    /**
     * Gates the show and cancel calls made during playback and completion; set by
     * setNotifictionVisible.
     */
    public boolean notificationVisible;
    /**
     * Created in initAudioFocus. startPlayback dereferences it, so focus must be initialised
     * first, by onBind or by play from idle.
     */
    public AudioFocusManager2 audioFocus;
    /**
     * Created in onCreate through preparePlayer. releasePlayer and onDestroy set it to null, and
     * preparePlayer creates it again on the next idle play.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Self reference assigned in onCreate; PlayerBinder routes every call through it.
     */
    public BasePlayService service;
    /**
     * Only STREAM_MUSIC or STREAM_VOICE_CALL is ever assigned, by setStreamType and
     * switchToMusicStream. openMediaPlayer applies it to each newly opened source.
     */
    public int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Pending seek in milliseconds. startPlayback applies it right after starting and resets it to
     * 0, which means no pending seek.
     */
    public int seekPosition;

    public String title;
    public String artist;
    public String album;
    public boolean looping;
    /**
     * Spin limits for progressGate: 20 ms when scheduling the timer, 25 ms when cancelling it.
     */
    private static final int LOCK_WAIT_TIME_OUT_MS = 20;
    private static final int LOCK_HANDLE_TIME_OUT_MS = 25;
    /**
     * Static, so every instance of this class in the process shares it; 0 means free and 1 means
     * held.
     */
    public static final AtomicInteger progressGate = new AtomicInteger(0);
    private static final int GATE_IDLE = 0;
    public static final String LAUNCHER_PACKAGE_0 = ProcessUtils.LAUNCHER_PACKAGE_0;
    public static final String LAUNCHER_PACKAGE_1 = ProcessUtils.LAUNCHER_PACKAGE_1;
    public static final String LAUNCHER_PACKAGE_2 = ProcessUtils.LAUNCHER_PACKAGE_2;
    public static final String LAUNCHER_PACKAGE_3 = ProcessUtils.LAUNCHER_PACKAGE_3;
    public static final String LAUNCHER_PACKAGE_4 = ProcessUtils.LAUNCHER_PACKAGE_4;
    public static final String LAUNCHER_PACKAGE_5 = ProcessUtils.LAUNCHER_PACKAGE_5;

    /**
     * Holds one of the STATE_ constants. Most branches test this value instead of asking the
     * MediaPlayer.
     */
    public int playState = STATE_IDLE; // Default
    public MediaSessionManager2 playReporter;
    public AudioManager audioManager;
    public PlayerListener2 listener;

    /**
     * Set by the binder's setDataSourceWithHeaders. play and openMediaPlayer do nothing while it
     * is null.
     */
    public String url;
    public Map<String, String> headers;
    public boolean loadedDataSent;

    /**
     * Pauses on the becoming-noisy broadcast only when the focus manager exists and reports that
     * playback is allowed. pause(false) keeps the notification shown.
     */
    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                    && audioFocus != null && audioFocus.getCanPlay())) {
                return;
            }
            pause(false);
        }
    };



    private void setSeekPosition(int seekPos) {
        seekPosition = seekPos;
    }

    /**
     * Clamps the ratio to 0..1, then scales it to a volume index. The endpoints are handled
     * separately, so 1.0 gives exactly the maximum. For example, 0.5 with a maximum of 15 gives
     * (int) 7.5 = 7, and 1.3 clamps to the maximum. Nothing happens before initAudioFocus has set
     * audioManager.
     */
    private void setVolume(float volumeRatio) {
        float volumeRatioTmp = volumeRatio;
        if (volumeRatioTmp > 1.0f) {
            volumeRatioTmp = 1.0f;
        }
        if (volumeRatioTmp < 0.0f) {
            volumeRatioTmp = 0.0f;
        }

        if (audioManager != null) {
            int index;
            if (FloatUtil.floatsEqual(volumeRatioTmp, 1.0f)) {
                index = audioManager.getStreamMaxVolume(streamType);
            } else if (FloatUtil.floatsEqual(volumeRatioTmp, 0.0f)) {
                index = 0;
            } else {
                index = (int) (audioManager.getStreamMaxVolume(streamType) * volumeRatioTmp);
            }
            // any stream other than music is set on STREAM_VOICE_CALL
            if (streamType == AudioManager.STREAM_MUSIC) {
                audioManager.setStreamVolume(streamType, index, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, index, 0);
            }
        }
    }

    /**
     * Called from registerNoisyReceiver during onCreate; receiverPermission must already be set at
     * that point.
     */
    public void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver();
        IntentFilter statusBarFilter = new IntentFilter();
        statusBarFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS");
        FastLogUtils.d(TAG, "this=" + this);
        registerReceiver(statusBarReceiver, statusBarFilter, receiverPermission, null);
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    public void unregisterStatusBarReceiver() {
        if (statusBarReceiver != null) {
            unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }

    /**
     * Ignores prepared callbacks unless the state is still PREPARING. A source that was stopped or
     * reset to idle during preparation therefore never starts.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (!BasePlayService.this.isPreparing()) {
                return;
            }
            startIfReadyInternal();
        }
    };
    public StatusBarReceiver statusBarReceiver;

    /**
     * Errors where what equals -38 or Integer.MIN_VALUE are absorbed with no state change.
     * Returning true in every case means MediaPlayer does not go on to call onCompletion for the
     * error.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            FastLogUtils.d(TAG, " onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);

            if (what == -38 || what == Integer.MIN_VALUE) {
                return true;
            } else {
                // Any other error is final: the state becomes STATE_ERROR, and play() then resets
                // and reopens the source.
                playState = STATE_ERROR;
                playReporter.onPlayFailed();
                if (listener != null) {
                    listener.onError(what, extra);
                    listener.onRegOrUnregBackgroundRun(false);
                }
                return true;
            }
        }
    };

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * True only for STATE_PAUSED; the two prepared-pause states do not count, so
     * getCurrentPosition returns 0 for them.
     */
    @Override
    public boolean isPausing() {
        return playState == STATE_PAUSED;
    }

    /**
     * Stored as well as applied, so preparePlayer and openMediaPlayer can apply it again after
     * each reset.
     */
    private void setLooping(boolean looping) {
        FastLogUtils.d(TAG, "setLoop isloop= " + looping);
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * stop() resets to idle first, and the listener then supplies the next source.
     */
    private void playNext() {
        stop();
        if (listener != null) {
            listener.onNext();
        }
    }

    private void playPrevious() {
        stop();
        if (listener != null) {
            listener.onPrevious();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (notifyManager != null) {
            notifyManager.onConfigurationChanged();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Any Throwable during lookup or invocation, or an instance of the wrong type, yields null.
     * Callers treat null as running without notifications.
     */
    public static INotifyManager loadNotifyManager() {
        try {
            Class<?> notifyManagerClass = Class.forName(NOTIFY_MANAGER_CLASS_NAME);
            Method getInstance = notifyManagerClass.getMethod(GET_INSTANCE_METHOD, new Class[]{});
            Object instance = getInstance.invoke(null, new Object[]{});
            if (instance instanceof INotifyManager) {
                return (INotifyManager) instance;
            }
        } catch (Throwable e) {
            // notification manager is not available
        }
        return null;
    }

    /**
     * The order matters. service and receiverPermission must be set before registerNoisyReceiver
     * registers the permission-protected receiver, and playReporter must exist before any error
     * path calls it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.service = this;
        receiverPermission = getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        preparePlayer();
        playReporter = new MediaSessionManager2(this);
        notifyManager = loadNotifyManager();
        if (notifyManager != null) {
            notifyManager.init(this, this);
        }
        registerNoisyReceiver();
    }

    /**
     * Runs its body only while audioManager is null. releasePlayer clears it, so the next idle
     * play requests focus again. If the system service is not an AudioManager, the focus manager
     * is still built, with a null manager.
     */
    public final void initAudioFocus() {
        if (audioManager == null) {
            Object systemService = getSystemService(Context.AUDIO_SERVICE);
            if (systemService instanceof AudioManager) {
                audioManager = (AudioManager) systemService;
                audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN);
            }
            audioFocus = new AudioFocusManager2(this, audioManager);
        }

    }

    /**
     * Reuses an existing player, but always resets it to the idle state first.
     */
    public final void preparePlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.mediaPlayer.reset();
        this.mediaPlayer.setLooping(looping);
    }

    /**
     * Preparation is asynchronous. The state becomes PREPARING only after prepareAsync returns,
     * and preparedListener then starts playback. If any exception is thrown, playState keeps its
     * value and the failure goes to the reporter and the listener.
     */
    public final void openMediaPlayer() {
        if (url == null) {
            return;
        }
        try {
            mediaPlayer.setLooping(looping);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            playState = STATE_PREPARING;
            loadedDataSent = false;
        } catch (IOException e) {
            playReporter.onPlayFailed();
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        } catch (Exception e) {
            playReporter.onPlayFailed();
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        }
    }

    /**
     * Acts only from idle, completed or error. Idle builds focus and the player, while completed
     * or error reset the existing player. Every other state, including paused, is left alone;
     * resuming goes through startIfReadyInternal.
     */
    public final void play() {
        if (url == null) {
            FastLogUtils.print2Ide(Log.ERROR, "play:mUrl == null");
            return;
        }
        FastLogUtils.d(TAG, "play mPlayState=" + playState);
        switch (playState) {
            case STATE_IDLE:
                initAudioFocus();
                preparePlayer();
                openMediaPlayer();
                break;
            case STATE_COMPLETED:
            case STATE_ERROR:
                // A completed or failed player must be reset before setDataSource can be called on
                // it again.
                mediaPlayer.reset();
                openMediaPlayer();
                break;
            default:
                break;
        }

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder. Initialising focus here gives startPlayback a non-null
        // audioFocus even when the first start does not come from an idle play.
        initAudioFocus();
        return new PlayerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * getDuration is valid here because the state is already COMPLETED. The final time update
     * reports the full length in seconds, for example 185400 ms gives 185.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playState = STATE_COMPLETED;
        if (listener != null) {
            listener.onComplete();
            listener.onRegOrUnregBackgroundRun(false);
        }
        if (notificationVisible && notifyManager != null) {
            notifyManager.showPause(getCurrentSong(), true);
        }
        if (listener != null) {
            listener.onTimeUpdate(getDuration() / 1000);
        }
        stopProgressTimer();
    }

    /**
     * Receivers and the timer are released before the player, so no progress task runs against a
     * released player.
     */
    @Override
    public void onDestroy() {
        unregisterNoisyReceiver();
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Also registers the status bar receiver, so a single call covers both receivers;
     * unregisterNoisyReceiver mirrors it.
     */
    public final void registerNoisyReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
        registerStatusBarReceiver();
    }

    public final void unregisterNoisyReceiver() {
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        unregisterStatusBarReceiver();
    }

    /**
     * Returns the configured package name, which the notification manager uses to identify the
     * current item.
     */
    public final String getCurrentSong() {
        return AudioModuleConfig.getInstance().getPackageName();
    }

    /**
     * The notification and the reporter are updated independently; either one, both or neither may
     * run.
     */
    public final void refreshMoreParams() {
        if (notificationVisible && notifyManager != null) {
            notifyManager.showMoreParamsNotification(title, artist, album);
        }

        if (!useNotification) {
            playReporter.updateMetadata(title, artist, album, getDuration());
        }

    }


    /**
     * Switches the stream while keeping the position where possible. When playing, it saves the
     * position, stops, switches, reopens through play and then stores seekPosition; the prepare
     * finishes asynchronously, so startPlayback seeks there afterwards. When paused, it saves the
     * position but stays idle until the next play. When preparing, it restarts preparation. In any
     * other state it only switches the type.
     */
    public final void switchToMusicStream() {
        FastLogUtils.d(TAG, "music setStreamType mPlayState =" + playState + " mStreamType =" + streamType);
        if (mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            stopPlay();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            play();
            seekPosition = currentPosition;
        } else if (playState == STATE_PAUSED) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            stopPlay();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            seekPosition = currentPosition;
        } else {
            if (playState == STATE_PREPARING) {
                stop();
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(streamType);
                play();
            } else {
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(streamType);
            }

        }
    }

    /**
     * Sends the same action, marked as coming from the handset, to this class and the six
     * PlayService class names. startService creates each service that is not running yet.
     */
    public static void startHandsetCommand(Context context, String action) {
        String[] classNames = {BASE_PLAY_SERVICE_CLASS_NAME, PLAY_SERVICE_0_CLASS_NAME,
                PLAY_SERVICE_1_CLASS_NAME, PLAY_SERVICE_2_CLASS_NAME, PLAY_SERVICE_3_CLASS_NAME,
                PLAY_SERVICE_4_CLASS_NAME, PLAY_SERVICE_5_CLASS_NAME};

        for (String className : classNames) {
            Intent startIntent = new Intent();
            startIntent.setClassName(context, className);
            startIntent.setAction(action);
            startIntent.putExtra(EXTRA_START_SOURCE, START_SOURCE_HANDSET);
            context.startService(startIntent);
        }

    }

    /**
     * Only PREPARING, reached from preparedListener, or PAUSED, reached from the resume path of
     * playPause, can start playback.
     */
    public final void startIfReadyInternal() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        startPlayback();
    }

    /**
     * If focus is refused, nothing changes and the state stays where it was. The state is set to
     * PLAYING before getDuration is called, so the real duration is read, and it is reported in
     * seconds, for example 240000 ms gives 240. The pending seek is applied after start().
     */
    public final void startPlayback() {
        if (audioFocus.requestFocus()) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
            if (seekPosition != 0) {
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            }
            String pkgName = getCurrentSong();
            int duration = getDuration();
            if (notificationVisible && notifyManager != null) {
                notifyManager.showPlay(pkgName);
            }
            playReporter.updateMetadata(title, artist, album, duration);
            playReporter.onPlayStateChanged();
            if (duration > 0 && listener != null) {
                listener.onDurationChange(duration / 1000);
            }
            startProgressTimer();
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(true);
            }
        }
    }

    /**
     * Handset-sourced toggles are honoured only while the focus manager allows playback; toggles
     * from any other source always run.
     */
    public final void handlePlayPauseIntent(Intent intent) {
        if (START_SOURCE_HANDSET.equals(intent.getStringExtra(EXTRA_START_SOURCE))) {
            if (audioFocus == null || !audioFocus.getCanPlay()) {
                return;
            }
            playPause();
        } else {
            playPause();
        }
    }

    /**
     * Every path returns START_NOT_STICKY. Intents that are null, marked as tests or have no
     * action are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return Service.START_NOT_STICKY;
        }
        if (intent.getAction() == null) {
            return Service.START_NOT_STICKY;
        }
        FastLogUtils.d(TAG, "onStartCommand, action: " + intent.getAction());
        switch (intent.getAction()) {
            case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE":
                handlePlayPauseIntent(intent);
                break;
            case "fastapp.module.audio.ACTION_MEDIA_PAUSE":
                pause(false);
                break;
            case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                playNext();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                playPrevious();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_SEEKTO":
                // The position arrives as a long and is truncated to an int millisecond value.
                int msec = (int) intent.getLongExtra("position", 0);
                doHarmoneySeekTo(msec);
                break;
            case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                // From API 31 on, the stop skips the notification update, because all
                // notifications are cancelled just below anyway.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    stop(false);
                } else {
                    stop();
                }

                // The player is released and the service stops itself, so a later play must
                // rebuild focus and the player from idle.
                releasePlayer();
                if (notificationVisible && notifyManager != null) {
                    notifyManager.cancelAll();
                }
                stopSelf();
                break;
            default:
                break;
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Always updates the notification; the flag only chooses whether it is hidden.
     */
    public void pause(boolean isHideNotify) {
        pause(true, isHideNotify);
    }

    /**
     * Returns at once when already PAUSED. PLAYING moves to PAUSED, and PREPARED_PAUSE moves to
     * PAUSED_PREPARED. Every other state keeps its value, yet the notification, reporter, timer
     * and listener steps below still run.
     */
    public void pause(boolean changedNotify, boolean isHideNotify) {
        FastLogUtils.d(TAG, "pause, changedNotify: " + changedNotify + ", isHideNotify: " + isHideNotify);
        if (playState == STATE_PAUSED) {
            return;
        }
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
        } else if (playState == STATE_PREPARED_PAUSE) {
            mediaPlayer.pause();
            playState = STATE_PAUSED_PREPARED;
        }
        if (notificationVisible && notifyManager != null && changedNotify) {
            notifyManager.showPause(getCurrentSong(), isHideNotify);
        }
        playReporter.onPlayStateChanged();
        stopProgressTimer();
        if (listener != null) {
            listener.onPause();
        }

    }

    /**
     * Does nothing before initAudioFocus has set audioManager.
     */
    public void setMuted(boolean isMute) {
        if (audioManager != null) {
            audioManager.setStreamMute(streamType, isMute);
        }
    }

    /**
     * Spins until the gate reads 0, then claims it with compareAndSet, which fails if another
     * thread claims it first. On timeout the gate is forced back to 0 and false is returned. For
     * example, with the gate held for 30 ms and a limit of 20 ms, this returns false and clears
     * the gate.
     */
    public final boolean tryAcquireProgressGate(long timeoutMs) {
        long start = System.currentTimeMillis();
        do {
            if (System.currentTimeMillis() - start >= timeoutMs) {
                resetProgressGate();
                return false;
            }
        } while (progressGate.get() != GATE_IDLE);
        return progressGate.compareAndSet(GATE_IDLE, 1);
    }

    public final void resetProgressGate() {
        progressGate.set(GATE_IDLE);
    }

    /**
     * Leaves mediaPlayer null and the state idle. A later play rebuilds both through
     * initAudioFocus and preparePlayer, because audioManager is also cleared.
     */
    public void releasePlayer() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (audioFocus != null) {
            audioFocus.setCanPlay(false);
            audioFocus.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
        stopProgressTimer();
    }

    /**
     * Pauses first to stop the timer and notify listeners, then resets the player. A later play
     * must therefore reopen the source from idle.
     */
    public void stop(boolean changedNotify) {
        if (isIdle()) {
            return;
        }
        pause(changedNotify, changedNotify);
        mediaPlayer.reset();
        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
    }

    public void stop() {
        stop(true);
    }

    /**
     * Uses MediaPlayer.stop rather than reset. The next idle play resets the player in
     * preparePlayer before opening, and the notifications are cancelled here.
     */
    public void stopPlay() {
        if (isIdle()) {
            return;
        }
        if (playReporter != null) {
            playReporter.onPlaying();
        }
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (listener != null) {
            listener.onStop();
        }
        if (notificationVisible && notifyManager != null) {
            notifyManager.cancelAll();
        }
        playState = STATE_IDLE;
    }

    /**
     * stopProgressTimer nulls both objects, so a fresh Timer and task are always built; a
     * cancelled TimerTask cannot be scheduled again. If the gate cannot be claimed within 20 ms,
     * the timer is created but never scheduled.
     */
    public void startProgressTimer() {
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
        }
        if (!tryAcquireProgressGate(LOCK_WAIT_TIME_OUT_MS)) {
            return;
        }
        if (progressTimer != null) {
            // Runs immediately, then every 250 ms on the Timer's own thread.
            progressTimer.schedule(progressTask, 0, 250);
        }
        resetProgressGate();
    }

    /**
     * Runs on the Timer thread. The time is reported in whole seconds, for example 1500 ms gives
     * 1. onLoadedData fires once per source, at the first positive position.
     */
    public final void updateProgress() {
        FastLogUtils.d(TAG, "updateProgress reset befire isloop= " + mediaPlayer.isLooping());
        final int currentPosition = getCurrentPosition();
        if (!useNotification) {
            playReporter.onProgressChanged(currentPosition, getCurrentState());
        }
        if (listener != null) {
            listener.onTimeUpdate(currentPosition / 1000);
            if (currentPosition > 0 && !loadedDataSent) {
                listener.onLoadedData();
                loadedDataSent = true;
            }
        }
    }

    /**
     * Seeks immediately only while playing with a non-negative value, and then clears the pending
     * seek. Otherwise the value stays in seekPosition for startPlayback, including a negative
     * value passed while playing.
     */
    public void seekTo(int msec) {
        FastLogUtils.d(TAG, "seekTo mPlayState=" + playState + ",msec=" + msec);
        seekPosition = msec;
        if (playState == STATE_PLAYING && msec >= 0) {
            try {
                mediaPlayer.seekTo(msec);
                seekPosition = 0;
            } catch (IllegalStateException e) {
                FastLogUtils.print2Ide(Log.ERROR, "seekTo error: ");
                playReporter.onPlayFailed();
                if (listener != null) {
                    listener.onError("seek fail dueto IllegalStateException");
                }
            }
        }
    }

    /**
     * Seeks whatever the state; an IllegalStateException from the player is reported as an error.
     * Unless playing, seekPosition is kept, so the next startPlayback seeks there again.
     */
    public void doHarmoneySeekTo(int msec) {
        FastLogUtils.d(TAG, "doHarmoneySeekTo mPlayState=" + playState + ",msec=" + msec);
        seekPosition = msec;
        try {
            mediaPlayer.seekTo(msec);
            if (playState == STATE_PLAYING) {
                seekPosition = 0;
            }
            playReporter.onProgressChanged(msec, getCurrentState());
        } catch (IllegalStateException e) {
            FastLogUtils.print2Ide(Log.ERROR, "seekTo error: ");
            playReporter.onPlayFailed();
            if (listener != null) {
                listener.onError("seek fail dueto IllegalStateException");
            }
        }
    }

    /**
     * The result of the acquire is ignored, so cancellation goes ahead after waiting at most 25
     * ms. The gate is always released afterwards.
     */
    public void stopProgressTimer() {
        tryAcquireProgressGate(LOCK_HANDLE_TIME_OUT_MS); // wait briefly for the progress gate before cancelling
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        resetProgressGate();
    }

    /**
     * The player is queried only while playing or paused; every other state reports 0.
     */
    public int getCurrentPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Maps playState to the code passed to the reporter: preparing or playing gives 3, paused
     * gives 2, completed gives 1, either prepared-pause state gives 6, and idle, prepared or error
     * give 0.
     */
    public int getCurrentState() {
        if (isPreparing() || isPlaying()) {
            return 3;
        } else if (isPausing()) {
            return 2;
        } else {
            switch (playState) {
                case STATE_COMPLETED:
                    return 1;
                case STATE_PREPARED_PAUSE:
                case STATE_PAUSED_PREPARED:
                    return 6;
                default:
                    return 0;
            }
        }
    }

    /**
     * Returns the real duration only while playing, paused or completed, and 0 otherwise,
     * including when no player exists.
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return (isPlaying() || isPausing() || playState == STATE_COMPLETED) ? mediaPlayer.getDuration() : 0;
    }

    public boolean isUseNotifaction() {
        return useNotification;
    }

    /**
     * Marks focus as playable first, so later noisy and handset checks allow playback. Preparing
     * cancels, playing pauses, paused resumes, and anything else goes to play. onPlay fires after
     * a resume or play even when play() itself does nothing in that state.
     */
    public void playPause() {
        if (audioFocus != null) {
            audioFocus.setCanPlay(true);
        }

        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause(false);
        } else if (isPausing()) {
            startIfReadyInternal();
            notifyPlayStarted();
        } else {
            play();
            notifyPlayStarted();
        }
    }

    public final void notifyPlayStarted() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    /**
     * Loads the notification manager if onCreate could not. Showing picks play or pause from the
     * current state. Preparing, idle and error show neither, and only the metadata is refreshed.
     */
    public void setNotifictionVisible(boolean show) {
        FastLogUtils.d(TAG, "setNotifictionVisible: " + show);
        this.notificationVisible = show;
        if (notifyManager == null) {
            notifyManager = loadNotifyManager();
            if (notifyManager != null) {
                notifyManager.init(this, this);
            }
        }
        if (notifyManager == null) {
            return;
        }
        if (show) {
            String currentSong = getCurrentSong();
            if (playState == STATE_PLAYING) {
                notifyManager.showPlay(currentSong);
            } else if (playState == STATE_PAUSED || playState == STATE_PAUSED_PREPARED
                    || playState == STATE_COMPLETED) {
                notifyManager.showPause(getCurrentSong(), true);
            }
            notifyManager.showMoreParamsNotification(title, artist, album);
        } else {
            notifyManager.cancelAll();
        }
    }

    /**
     * Needs both a player and an audioManager, and audioManager exists only after initAudioFocus.
     * Empty or unknown type strings change nothing.
     */
    public void setStreamType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Mirrors switchToMusicStream with STREAM_VOICE_CALL, including the rule that a paused
        // item stays idle, keeping its saved position, until the next play.
        if ("voicecall".equals(type)) {
            if (mediaPlayer != null && audioManager != null) {
                FastLogUtils.d(TAG, "voiceCall setStreamType mPlayState =" + playState);
                if (mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    stopPlay();
                    streamType =  AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(streamType);
                    play();
                    seekPosition = currentPosition;
                } else if (playState == STATE_PAUSED) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    stopPlay();
                    streamType =  AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(streamType);
                    seekPosition = currentPosition;
                } else {
                    if (playState == STATE_PREPARING) {
                        stop();
                        streamType =  AudioManager.STREAM_VOICE_CALL;
                        mediaPlayer.setAudioStreamType(streamType);
                        play();
                    } else {
                        streamType =  AudioManager.STREAM_VOICE_CALL;
                        mediaPlayer.setAudioStreamType(streamType);
                    }

                }
            }
        } else if ("music".equals(type) && mediaPlayer != null && audioManager != null) {
            switchToMusicStream();
        }
    }
}
