/*
 * Runs audio playback inside an Android service that a bound client drives through PlayerBinder,
 * which stores the URL and headers and forwards play, pause, seek, stop and metadata calls to the
 * service. Playback moves through the STATE_ values held in playState. play() opens the
 * MediaPlayer asynchronously, then preparedListener calls startPlayback(). startPlayback() applies
 * any pending seek, starts the player, updates the stats reporter and the notification, and starts
 * a 250 ms timer that reports progress to the listener. Cancel and play/pause start commands, and
 * the noisy-audio broadcast, reach the same pause, stop and release paths. The notification
 * manager is loaded by reflection and may be null, so its uses are guarded by null checks.
 */
package com.huawei.fastapp.api.module.video.service;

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

import androidx.annotation.Nullable;

import com.huawei.fastapp.AudioFocusHelper;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.MediaSessionManager3;
import com.huawei.fastapp.PlaybackStateSource;
import com.huawei.fastapp.PlayerController;
import com.huawei.fastapp.PlayerListener;
import com.huawei.fastapp.api.module.video.receiver.NotificationBarReceiver;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service used to play audio in the background.
 */
public class BgPlayService extends Service implements MediaPlayer.OnCompletionListener, PlaybackStateSource {
    public static final String TAG = "BgPlayService";

    /**
     * Intent extra that names the sender of a start command; the handset value makes play/pause
     * depend on holding audio focus.
     */
    public static final String EXTRA_START_SOURCE = "intent_key_start_source";
    /**
     * info of start source
     */
    public static final String START_SOURCE_HANDSET = "handset_start_source";

    public static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";

    public static final String NOTIFY_ACTION_ONE = PackageNameUtil.LAUNCHER_PACKAGE_0;
    public static final String NOTIFY_ACTION_TWO = PackageNameUtil.LAUNCHER_PACKAGE_1;
    public static final String NOTIFY_ACTION_THREE = PackageNameUtil.LAUNCHER_PACKAGE_2;
    public static final String NOTIFY_ACTION_FOUR = PackageNameUtil.LAUNCHER_PACKAGE_3;
    public static final String NOTIFY_ACTION_FIVE = PackageNameUtil.LAUNCHER_PACKAGE_4;
    public static final String NOTIFY_ACTION_SIX = PackageNameUtil.LAUNCHER_PACKAGE_5;

    /**
     * playState transitions: PREPARING after prepareAsync, PLAYING after start, PAUSING after
     * pausing from PLAYING, PAUSED after pausing from BUFFERING, COMPLETE on completion, ERROR
     * from the error listener, and IDLE after a new source, stop or release.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_PREPARING = 1;

    public static final int STATE_LOADED = 2;

    public static final int STATE_PLAYING = 3;

    public static final int STATE_PAUSING = 4;

    public static final int STATE_BUFFERING = 5;

    public static final int STATE_PAUSED = 6;

    public static final int STATE_COMPLETE = 7;

    public static final int STATE_ERROR = -1;

    /**
     * startHandsetCommand sends the same command to each of these seven class names.
     */
    public static final String SERVICE_CLASS = "com.huawei.fastapp.api.module.video.service.BgPlayService";

    public static final String SERVICE_CLASS_0 = "com.huawei.fastapp.api.module.video.service.BgPlayService0";
    public static final String SERVICE_CLASS_1 = "com.huawei.fastapp.api.module.video.service.BgPlayService1";
    public static final String SERVICE_CLASS_2 = "com.huawei.fastapp.api.module.video.service.BgPlayService2";

    public static final String SERVICE_CLASS_3 = "com.huawei.fastapp.api.module.video.service.BgPlayService3";

    public static final String SERVICE_CLASS_4 = "com.huawei.fastapp.api.module.video.service.BgPlayService4";

    public static final String SERVICE_CLASS_5 = "com.huawei.fastapp.api.module.video.service.BgPlayService5";

    /**
     * Looked up by name together with its static getInstance factory; if it cannot be loaded,
     * notifyManager stays null.
     */
    public static final String NOTIFY_MANAGER_CLASS = "com.huawei.fastapp.api.module.service.BgPlayNotifyManager";

    public INotifyManager notifyManager;

    public static final String NOTIFY_MANAGER_FACTORY_METHOD = "getInstance";

    public Map<String, String> headers;

    public String audioPermission;

    public String subtitle;

    public String title;

    public String coverUrl;

    public String mediaUrl;

    public MediaPlayer mediaPlayer;

    public MediaSessionManager3 statsReporter;

    /**
     * Single source for isPlaying, isPausing, isPreparing and isIdle; written by binder calls,
     * MediaPlayer callbacks and the start-command paths.
     */
    public int playState = STATE_IDLE;

    public PlayerListener listener;

    public Timer progressTimer;

    public TimerTask progressTask;

    public int streamType = AudioManager.STREAM_MUSIC;

    public AudioManager audioManager;

    public AudioFocusHelper audioFocusHelper;

    /**
     * Pending start offset in milliseconds; startPlayback applies and clears it, and seekTo clears
     * it when it can seek at once.
     */
    public int seekPosition;

    public NotificationBarReceiver notificationReceiver;

    public boolean notificationVisible;

    /**
     * Makes onLoadedData fire once per opened source; openMediaPlayer and setDataSource clear it,
     * and updateProgress sets it.
     */
    public boolean loadedDataSent;

    /**
     * Set to this in onCreate; the binder methods and onDestroy call through it.
     */
    public BgPlayService instance;

    /**
     * On the platform's becoming-noisy broadcast (audio output about to switch to the speaker),
     * pauses only while the focus helper holds focus.
     */
    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (audioFocusHelper != null && audioFocusHelper.hasFocus()) {
                    pause();
                }
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // stop() may have been called while the player was preparing
            if (isPreparing()) {
                startPlayback();
            }
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            StringBuilder builder = new StringBuilder();
            builder.append(" onError ").append("——> STATE_ERROR ").append("———— what：").append(what)
                    .append(", extra: ").append(extra);
            // For these two codes the error is swallowed: state and listener are left untouched.
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            if (what == -38 || what == Integer.MIN_VALUE) {
                return true;
            }
            playState = STATE_ERROR;
            if (listener != null) {
                listener.onError(what, extra);
                listener.onRegOrUnregBackgroundRun(false);
            }
            return true;
        }
    };

    /**
     * Calls the static no-argument getInstance on the named class with a null receiver. Any
     * Throwable (class or method not found, or invocation failure) yields null, and so does a
     * result that is not an INotifyManager.
     */
    public static INotifyManager loadNotifyManager() {
        INotifyManager manager = null;
        try {
            Class<?> aClass = Class.forName(NOTIFY_MANAGER_CLASS);
            Method method = aClass.getMethod(NOTIFY_MANAGER_FACTORY_METHOD);
            Object instance = method.invoke(null);
            if (instance instanceof INotifyManager) {
                manager = (INotifyManager) instance;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        return manager;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Creating audioFocusHelper here, before a client can call start, matters because
        // startPlayback dereferences it without a null check.
        ensureAudioFocus();
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must be set before registerNoisyReceiver, which also registers the notification-bar
        // receiver guarded by this permission.
        audioPermission = getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        prepareMediaPlayer();
        statsReporter = new MediaSessionManager3(this);
        notifyManager = loadNotifyManager();
        if (notifyManager != null) {
            notifyManager.init(this, this);
        }
        // Registers the noisy receiver and the notification-bar receiver; onDestroy unregisters
        // both.
        registerNoisyReceiver();
    }

    /**
     * Does nothing while audioManager is set. releasePlayer clears audioManager, so the next play
     * requests focus again and builds a new helper.
     */
    private void ensureAudioFocus() {
        if (audioManager != null) {
            return;
        }

        Object service = getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            audioManager = (AudioManager) service;
            audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN);
        }
        audioFocusHelper = new AudioFocusHelper(this, audioManager);
    }

    /**
     * Reuses the existing player or creates one, then reset() returns it to the idle state, where
     * setDataSource is allowed.
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
    }

    /**
     * Without a URL nothing happens. On success, preparation continues asynchronously and
     * preparedListener takes over. On failure, the listener gets onError and playState keeps its
     * previous value.
     */
    private void openMediaPlayer() {
        if (mediaUrl == null) {
            return;
        }
        try {
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mediaUrl), headers);
            mediaPlayer.prepareAsync();
            // Set after prepareAsync, so a throw from any earlier call leaves the state unchanged.
            playState = STATE_PREPARING;
            loadedDataSent = false;
        } catch (IOException e) {
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        }
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    @Override
    public boolean isPausing() {
        return playState == STATE_PAUSING;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    private void refreshNotification() {
        if (notificationVisible) {
            if (notifyManager != null) {
                notifyManager.showMoreParamsNotification(title, subtitle);
            }
        }
    }

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    private String getMediaDescription() {
        return AudioModuleConfig.getInstance().getPackageName();
    }

    /**
     * Acts only from IDLE, COMPLETE or ERROR; other states are ignored. IDLE secures focus and a
     * fresh player, while COMPLETE and ERROR reset the existing player before reopening.
     */
    private void play() {
        if (mediaUrl == null) {
            FastLogUtils.print2Ide(6, "play:mUrl == null");
            return;
        }
        new StringBuilder().append("play mPlayState=").append(playState);
        switch (playState) {
            case STATE_IDLE:
                ensureAudioFocus();
                prepareMediaPlayer();
                openMediaPlayer();
                break;
            case STATE_COMPLETE:
            case STATE_ERROR:
                mediaPlayer.reset();
                openMediaPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Entered from PREPARING (via onPrepared) or PAUSING (resume); any other state returns. If
     * focus is refused, the state stays as it was. Example: setStartPosition(30000), then start,
     * then onPrepared leads to seekTo(30000), clears seekPosition, and starts the player.
     */
    private void startPlayback() {
        if (!isPreparing() && !isPausing()) {
            return;
        }

        if (!audioFocusHelper.requestFocus()) {
            return;
        }

        if (seekPosition != 0) {
            mediaPlayer.seekTo(seekPosition);
            seekPosition = 0;
        }
        mediaPlayer.start();

        playState = STATE_PLAYING;

        String mediaDescription = getMediaDescription();
        if (notificationVisible) {
            if (notifyManager != null) {
                notifyManager.showPlay(mediaDescription);
            }
        }
        // Runs after playState becomes PLAYING because getDuration returns 0 in PREPARING; a
        // duration of 185000 ms reaches the listener as 185 seconds.
        statsReporter.updateMetadata(mediaUrl, getDuration());
        statsReporter.updatePlaybackState();
        int duration = getDuration();
        if (duration > 0 && listener != null) {
            listener.onDurationChange(duration / 1000);
        }
        startProgressTimer();
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(true);
        }
    }

    private void notifyPlay() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    /**
     * Sends the current time in seconds first. Handset-sourced commands toggle only while the
     * helper holds focus; other sources toggle unconditionally.
     */
    private void handlePlayPauseIntent(Intent intent) {
        String source = intent.getStringExtra(EXTRA_START_SOURCE);

        int currentTime = getCurrentPosition();
        if (listener != null) {
            listener.onTimeUpdate(currentTime / 1000);
        }
        if (START_SOURCE_HANDSET.equals(source)) {
            if (audioFocusHelper != null && audioFocusHelper.hasFocus()) {
                playPause();
            }
        } else {
            playPause();
        }
    }

    /**
     * Makes one startService call per listed class name, each tagged as coming from the handset.
     */
    public static void startHandsetCommand(Context context, String action) {
        String[] classNames = new String[] {
                SERVICE_CLASS,
                SERVICE_CLASS_0,
                SERVICE_CLASS_1,
                SERVICE_CLASS_2,
                SERVICE_CLASS_3,
                SERVICE_CLASS_4,
                SERVICE_CLASS_5
        };
        for (String className : classNames) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            intent.setAction(action);
            intent.putExtra(EXTRA_START_SOURCE, START_SOURCE_HANDSET);
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents, intents with a test extra, and intents without an action are ignored.
        // Every path returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }

        switch (action) {
            case "fastapp.module.video.ACTION_MEDIA_CANCEL":
                // On Android 12 and later, stops without switching the notification to its paused
                // state before cancelling it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    stop(false);
                } else {
                    stop();
                }
                releasePlayer();
                if (notificationVisible) {
                    if (notifyManager != null) {
                        notifyManager.cancelAll();
                    }
                }
                stopSelf();
                break;
            case "fastapp.module.video.ACTION_MEDIA_PLAY_PAUSE":
                handlePlayPauseIntent(intent);
                break;
            default:
                break;
        }

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Client-facing controller. start() toggles through playPause, so calling it while playing
     * pauses, and calling it while preparing stops.
     */
    public class PlayerBinder extends Binder implements PlayerController {
        @Override
        public void setDataSource(String url, Map<String, String> headers) {
            // Only stores the new source; nothing loads until start. IDLE makes the next play
            // reset the player and open this URL.
            loadedDataSent = false;
            mediaUrl = url;
            BgPlayService.this.headers = headers;
            playState = STATE_IDLE;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
        }

        @Override
        public void setListener(PlayerListener listener) {
            BgPlayService.this.listener = listener;
        }

        @Override
        public void prepare() {
            // Loading begins when playback starts; the listener stays attached.
        }

        /**
         * Offset in milliseconds, applied by startPlayback after preparation.
         */
        @Override
        public void setStartPosition(int position) {
            seekPosition = position;
        }

        @Override
        public void seekTo(int position) {
            instance.seekTo(position);
        }

        @Override
        public void pause() {
            instance.pause();
        }

        @Override
        public void start() {
            instance.playPause();
        }

        @Override
        public void stop() {
            instance.stopPlay();
        }

        /**
         * closeForeground stops playback, releases the player and stops the service.
         */
        @Override
        public void release() {
            instance.closeForeground();
        }

        @Override
        public int getPlayState() {
            return playState;
        }

        @Override
        public void setSource(String stremMusic) {
            instance.setStreamType(stremMusic);
        }

        @Override
        public void setTitle(String title) {
            instance.title = title;
            instance.refreshNotification();
        }

        @Override
        public void setSubtitle(String subtitle) {
            instance.coverUrl = subtitle;
            instance.refreshNotification();
        }

        @Override
        public void setCoverUrl(String coverUrl) {
            // refreshNotification hands the subtitle field to the notify manager as the cover.
            instance.subtitle = coverUrl;
            instance.refreshNotification();
        }

        @Override
        public void setNotificationVisible(boolean visible) {
            instance.setNotifictionVisible(visible);
        }

        public void seekToPosition(int currentPlayTime) {
            instance.seekTo(currentPlayTime);
        }

        /**
         * Converts seconds to milliseconds: 12 becomes 12000.
         */
        @Override
        public void seekTo3(int second) {
            instance.seekTo(second * 1000);
        }

        @Override
        public int getCurrentPosition3() {
            // Milliseconds to seconds by integer division: 12500 becomes 12.
            return instance.getCurrentPosition() / 1000;
        }

        @Override
        public void setMuted2(boolean muted) {
            instance.setMuted(muted);
        }

        @Override
        public void setPlaybackSpeed(int playbackSpeed) {
            instance.setSeekPosition(playbackSpeed);
        }
    }

    private void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * startProgressTimer
     */
    public void startProgressTimer() {
        // Cancelling first leaves both fields null, so a new Timer and TimerTask are built each
        // time; a cancelled TimerTask cannot be scheduled again.
        cancelProgressTimer();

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

        // First run is immediate, then every 250 ms on the Timer's own background thread, not the
        // main thread.
        progressTimer.schedule(progressTask, 0, 250L);
    }

    /**
     * unregisterNotifBarReceiver
     */
    public void unregisterNotifBarReceiver() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    private void unregisterReceivers() {
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        unregisterNotifBarReceiver();
    }

    /**
     * stop() sets IDLE before calling back into this method, so the nested stop returns at once.
     * The second releasePlayer then finds the player and the audio manager already null.
     */
    public void closeForeground() {
        stop();
        releasePlayer();
        if (notificationVisible) {
            if (notifyManager != null) {
                notifyManager.cancelAll();
            }
        }
        stopSelf();
    }

    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
        registerNotifBarReceiver();
    }

    @Override
    public void onDestroy() {
        // Receivers go first. After closeForeground, playState is IDLE, so instance.stop() returns
        // immediately.
        unregisterReceivers();
        stopForeground(true);
        closeForeground();
        instance.stop();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before the time update, because getDuration answers only in PLAYING, PAUSING or
        // COMPLETE. A 185000 ms track therefore reports 185.
        playState = STATE_COMPLETE;
        if (listener != null) {
            listener.onComplete();
            listener.onRegOrUnregBackgroundRun(false);
        }
        if (notificationVisible) {
            if (notifyManager != null) {
                notifyManager.showPause(getMediaDescription());
            }
        }
        if (listener != null) {
            listener.onTimeUpdate(getDuration() / 1000);
        }
        cancelProgressTimer();
    }

    public void pause() {
        pause(true);
    }

    /**
     * play and pause
     */
    public void playPause() {
        if (audioFocusHelper != null) {
            audioFocusHelper.setActive(true);
        }

        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            startPlayback();
            notifyPlay();
        } else {
            play();
            notifyPlay();
        }
    }

    /**
     * releasePlayer
     */
    public void releasePlayer() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setActive(false);
            audioFocusHelper.release();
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
        cancelProgressTimer();
    }

    public void seekTo(int msec) {
        new StringBuilder().append("seekTo mPlayState=").append(playState).append(",msec=").append(msec);
        // Always kept as the pending offset. It is applied immediately only while PLAYING with a
        // non-negative value; otherwise startPlayback applies it later.
        seekPosition = msec;
        if (playState == STATE_PLAYING && msec >= 0) {
            try {
                mediaPlayer.seekTo(msec);
                seekPosition = 0;
            } catch (IllegalStateException e) {
                FastLogUtils.print2Ide(6, "seekTo error: ");
                if (listener != null) {
                    listener.onError("seek fail dueto IllegalStateException");
                }
            }
        }
    }

    /**
     * cancelProgressTimer
     */
    public void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * setMuted
     *
     * @param toMuted toMuted
     */
    public void setMuted(boolean toMuted) {
        if (audioManager != null) {
            audioManager.setStreamMute(streamType, toMuted);
        }
    }

    /**
     * setNotifictionVisible
     */
    public void setNotifictionVisible(boolean visible) {
        notificationVisible = visible;
        if (notifyManager == null) {
            notifyManager = loadNotifyManager();
            if (notifyManager != null) {
                notifyManager.init(this, this);
            }
        }
        if (notifyManager == null) {
            return;
        }

        if (visible) {
            String mediaDescription = getMediaDescription();
            if (playState == STATE_PLAYING) {
                notifyManager.showPlay(mediaDescription);
            } else if (playState == STATE_PAUSING || playState == STATE_PAUSED || playState == STATE_COMPLETE) {
                notifyManager.showPause(getMediaDescription());
            }
            notifyManager.showMoreParamsNotification(title, subtitle);
        } else {
            notifyManager.cancelAll();
        }
    }

    /**
     * Keeps the position across the change. When playing, the position is saved, stopPlay sets
     * IDLE, and play() reopens; seekPosition is set after play because onPrepared fires later, and
     * startPlayback seeks there (for example 42000 ms). When pausing, the position is stored but
     * no restart happens, so the next playPause plays from it. When preparing, the load restarts.
     */
    private void resetStreamType() {
        new StringBuilder().append("music setStreamType mPlayState =").append(playState)
                .append(" mStreamType =").append(streamType);
        // if Play, need stop->startPlay for set stream type
        if (mediaPlayer.isPlaying()) {
            int positionMs = mediaPlayer.getCurrentPosition();
            stopPlay();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            play();
            seekPosition = positionMs;
        } else if (playState == STATE_PAUSING) {// if Pause, no need startPlay, only need
            // stop
            int positionMs = mediaPlayer.getCurrentPosition();
            stopPlay();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            seekPosition = positionMs;
        } else if (playState == STATE_PREPARING) {
            mediaPlayer.reset();
            playState = STATE_IDLE;
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            play();
        } else {
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    /**
     * setStreamType
     *
     * @param streamType streamType
     */
    public void setStreamType(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            return;
        }
        if ("music".equals(streamType)) {
            if (mediaPlayer == null || audioManager == null) {
                return;
            }
            resetStreamType();
        }
    }

    /**
     * getCurrentPosition
     *
     * @return current position
     */
    public int getCurrentPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * getDuration
     *
     * @return duration
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (isPlaying() || isPausing() || playState == STATE_COMPLETE) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * init notification bar receiver
     */
    public void registerNotifBarReceiver() {
        notificationReceiver = new NotificationBarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fastapp.module.video.NOTIF_BAR_ACTIONS");
        new StringBuilder().append("this=").append(this);
        registerReceiver(notificationReceiver, filter, audioPermission, null);
    }

    /**
     * pause
     *
     * @param updateNotification whether the notification is switched to the paused state
     */
    public void pause(boolean updateNotification) {
        if (playState == STATE_PAUSING) {
            return;
        }
        if (playState == STATE_PLAYING) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playState = STATE_PAUSING;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
        } else if (playState == STATE_BUFFERING) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playState = STATE_PAUSED;
        }
        String mediaDescription = getMediaDescription();
        if (notificationVisible) {
            if (notifyManager != null && updateNotification) {
                notifyManager.showPause(mediaDescription);
            }
        }
        statsReporter.updatePlaybackState();
        cancelProgressTimer();
        if (listener != null) {
            listener.onPause(getCurrentPosition());
        }
    }

    /**
     * stop play audio
     */
    public void stop() {
        stop(true);
    }

    /**
     * stop play audio
     *
     * @param updateNotification whether the notification is switched to the paused state
     */
    public void stop(boolean updateNotification) {
        if (isIdle()) {
            return;
        }

        pause(updateNotification);
        mediaPlayer.reset();

        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
        closeForeground();
    }

    /**
     * stop play audio
     */
    public void stopPlay() {
        if (isIdle()) {
            return;
        }

        if (statsReporter != null) {
            statsReporter.updateStoppedState();
        }
        if (listener != null) {
            listener.onStop(getCurrentPosition());
        }
        cancelProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (notificationVisible) {
            if (notifyManager != null) {
                notifyManager.cancelAll();
            }
        }
        playState = STATE_IDLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (notifyManager != null) {
            notifyManager.onConfigurationChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the timer thread and reads the field once for the null check. onLoadedData fires on
     * the first tick whose position is above 0, which may be later than the first tick.
     */
    private void updateProgress() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("updateProgress reset befire isloop= ").append(player.isLooping());
        int currentTime = getCurrentPosition();
        if (listener != null) {
            listener.onTimeUpdate(currentTime / 1000);

            if (currentTime > 0 && !loadedDataSent) {
                listener.onLoadedData();
                loadedDataSent = true;
            }
        }
    }
}
