/*
 * Android Service that streams one audio URL, with optional headers, through a single MediaPlayer,
 * driven by the playState field (idle, preparing, playing, paused, completed, error). Clients bind
 * to get a PlayBinder, which forwards to the service's methods and installs the AudioEventListener
 * that receives every playback event. Intents to onStartCommand, from sendAction or notification
 * buttons, trigger play/pause, cancel, next and previous. A 250 ms Timer reports progress while
 * playing, and a notification manager loaded by reflection shows play or pause when notifications
 * are enabled. onCreate registers the broadcast receivers and onDestroy unregisters them; a source
 * must be set through the binder before playOrPause can open anything.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.audio.AudioEventListener;
import com.huawei.fastapp.api.module.audio.AudioLoaderManager;
import com.huawei.fastapp.api.module.audio.receiver.RemoteControlReceiver;
import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.AppLogger;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.FloatUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PlayService
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener, AudioPlayerControl {

    /**
     * Same string as the platform's AudioManager.ACTION_AUDIO_BECOMING_NOISY broadcast, which is
     * sent when output is about to move to the speaker, for example when headphones are unplugged.
     */
    private static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";

    /**
     * playState holds one of these values, and the binder's getState returns it unchanged; the
     * value 2 is not defined here.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_PREPARING = 1;

    public static final int STATE_PLAYING = 3;

    public static final int STATE_PAUSED = 4;

    /**
     * pause() moves this state to STATE_BUFFERING_PAUSED.
     */
    public static final int STATE_BUFFERING_PLAYING = 5;

    public static final int STATE_BUFFERING_PAUSED = 6;

    public static final int STATE_COMPLETED = 7;

    public static final int STATE_ERROR = -1;

    /**
     * getNotifyManager loads this class by name and calls its static no-argument method named by
     * GET_INSTANCE_METHOD_NAME.
     */
    public static final String NOTIFY_MANAGER_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.NotifyManager";

    public static final String GET_INSTANCE_METHOD_NAME = "getInstance";

    protected static final String TAG = "PlayService";

    /**
     * to identify handset
     */
    protected static final String PLAY_SERVICE_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService";

    /**
     * sendAction sends one intent to the base class name and one to each of these six numbered
     * names.
     */
    protected static final String PLAY_SERVICE_CLASS_NAME_0 =
            "com.huawei.fastapp.api.module.audio.service.PlayService0";

    protected static final String PLAY_SERVICE_CLASS_NAME_1 =
            "com.huawei.fastapp.api.module.audio.service.PlayService1";

    protected static final String PLAY_SERVICE_CLASS_NAME_2 =
            "com.huawei.fastapp.api.module.audio.service.PlayService2";

    protected static final String PLAY_SERVICE_CLASS_NAME_3 =
            "com.huawei.fastapp.api.module.audio.service.PlayService3";

    protected static final String PLAY_SERVICE_CLASS_NAME_4 =
            "com.huawei.fastapp.api.module.audio.service.PlayService4";

    protected static final String PLAY_SERVICE_CLASS_NAME_5 =
            "com.huawei.fastapp.api.module.audio.service.PlayService5";

    protected static final String LAUNCHER_CLASS_0 = "com.huawei.fastapp.app.launcher0";

    protected static final String LAUNCHER_CLASS_1 = "com.huawei.fastapp.app.launcher1";

    protected static final String LAUNCHER_CLASS_2 = "com.huawei.fastapp.app.launcher2";

    protected static final String LAUNCHER_CLASS_3 = "com.huawei.fastapp.app.launcher3";

    protected static final String LAUNCHER_CLASS_4 = "com.huawei.fastapp.app.launcher4";

    protected static final String LAUNCHER_CLASS_5 = "com.huawei.fastapp.app.launcher5";
    
    /**
     * sendAction puts this key and value on every intent, and handlePlayPause checks them to
     * decide whether audio focus must already be granted.
     */
    private static final String KEY_START_SOURCE = "intent_key_start_source";
    
    private static final String VALUE_HANDSET_START_SOURCE = "handset_start_source";

    private INotifyManager notifyManager;

    private Map<String, String> headers;

    private String url;

    /**
     * Set to this in onCreate, which the platform runs before onBind; every PlayBinder method
     * except the state and listener ones calls through it.
     */
    protected PlayService instance;

    /**
     * Every playback decision is based on this field, which is written by the MediaPlayer
     * callbacks and by binder calls.
     */
    private int playState = STATE_IDLE;

    /**
     * openMediaPlayer re-applies this value after each reset, and setMute and setVolume use it
     * too; only setStreamType changes it.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    private AudioEventListener listener;

    private AudioManager audioManager;

    private MediaPlayer mediaPlayer;

    /**
     * Gates every show and cancel call on notifyManager except the ones in setNotificationEnabled
     * itself.
     */
    private boolean notificationEnabled;

    /**
     * Title, subtitle and extra are filled by the binder's setTitle, setCoverUrl and setArtist and
     * passed together to showMoreParamsNotification.
     */
    private String notificationTitle;

    private String notificationSubtitle;

    private String notificationExtra;

    /**
     * Kept in a field because MediaPlayer.reset() clears looping, so initMediaPlayer and
     * openMediaPlayer apply it again.
     */
    private boolean looping;

    private Timer progressTimer;

    private TimerTask progressTask;

    private AudioFocusManager audioFocusHelper;

    private MediaSessionHelper reporter;

    /**
     * Makes onLoadedData fire once per opened source; openMediaPlayer and setSourceWithHeaders
     * clear it.
     */
    protected boolean loadedDataNotified;

    /**
     * Position in milliseconds that start() seeks to right after mediaPlayer.start(); 0 means
     * nothing is pending, so a seek to 0 is never deferred.
     */
    private int pendingSeekPosition;

    protected StatusBarReceiver statusBarReceiver;

    /**
     * Built in onCreate from the package name; only senders holding this permission can reach
     * statusBarReceiver.
     */
    protected String broadcastPermission;

    /**
     * Calls stopProgressTimer first, which nulls both fields, so a new Timer and task are made
     * every time. A cancelled java.util.Timer or TimerTask cannot be scheduled again. The task
     * runs at once and then every 250 ms on the Timer's own thread.
     */
    protected void startProgressTimer() {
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
        progressTimer.schedule(progressTask, 0, 250);
    }

    /**
     * Runs on the Timer thread and turns milliseconds into whole seconds by integer division, so
     * 2750 ms is reported as 2. It fires onLoadedData on the first tick whose position is above 0.
     */
    private void updateProgress() {
        AppLogger.debug(TAG,
            "updateProgress reset befire isloop= " + looping);
        int position = getCurrentPosition();
        // Reads the field once so that a setListener or release on another thread cannot null it
        // between the check and the calls.
        AudioEventListener listener = this.listener;
        if (listener != null) {
            listener.onTimeUpdate(position / 1000);
            if (position > 0 && !loadedDataNotified) {
                listener.onLoadedData();
                loadedDataNotified = true;
            }
        }
    }

    /**
     * Cancels and nulls both objects, so a second call in a row does nothing.
     */
    protected void stopProgressTimer() {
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
     * the event to receive headphones plug event.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (audioFocusHelper != null) {
                    // Pauses only when this service holds focus, as recorded by AudioFocusManager.
                    if (audioFocusHelper.isFocusGranted()) {
                        pause();
                    }
                }
            }
        }
    };

    /**
     * on prepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Starts only if the state is still STATE_PREPARING; if stop() or a new source changed
            // the state while preparing, the prepared callback does nothing.
            if (isPreparing2()) {
                AppLogger.debug(TAG, "onPrepared begin start");
                start();
            }
        }
    };

    /**
     * on Playing error callback.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        // Any other error sets STATE_ERROR, from which play() resets and reopens the source.
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // the error codes -38 and Integer.MIN_VALUE are ignored
            if (what == -38 || what == Integer.MIN_VALUE) {
                return true;
            }
            AppLogger.warn(TAG,
                " onError ——> STATE_ERROR ————" + " what：" + what + ", extra: " + extra);
            playState = STATE_ERROR;
            if (listener != null) {
                listener.onError(what, extra);
                listener.onRegOrUnregBackgroundRun(false);
            }
            return true;
        }
    };

    @androidx.annotation.Nullable
    @Override
    public IBinder onBind(Intent intent) {
        initAudio();
        return new PlayBinder();
    }

    /**
     * Does its work only while audioManager is null. It requests focus with no listener and then
     * creates the AudioFocusManager that start() relies on. release() nulls audioManager, so the
     * next play() from idle runs this again.
     */
    private void initAudio() {
        if (audioManager == null) {
            audioManager = CommonUtils.cast(getSystemService(Context.AUDIO_SERVICE), AudioManager.class, true);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN);
            }
            audioFocusHelper = new AudioFocusManager(this, audioManager);
        }
    }

    /**
     * Reuses the existing player, and reset() returns it to the Idle state so setDataSource can be
     * called again.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
    }

    /**
     * broadcastPermission must be set before registerReceivers, because registerStatusBarReceiver
     * passes it when registering.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        broadcastPermission = getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        initMediaPlayer();
        reporter = new MediaSessionHelper(this);
        notifyManager = getNotifyManager();
        if (notifyManager != null) {
            notifyManager.init(this, this);
        }
        registerReceivers();
    }

    /**
     * Returns null if the class or method is missing, if any Throwable is thrown, or if the result
     * is not an INotifyManager; callers treat null as having no notifications.
     */
    private static INotifyManager getNotifyManager() {
        try {
            Class clazz = Class.forName(NOTIFY_MANAGER_CLASS_NAME);
            Method method = clazz.getMethod(GET_INSTANCE_METHOD_NAME);
            Object obj = method.invoke(null);
            if (obj instanceof INotifyManager) {
                return (INotifyManager) obj;
            }
        } catch (Throwable e) {
            AppLogger.warn(TAG, "getAudioNotifyManager exception");
        }
        return null;
    }

    /**
     * Sends an explicit startService intent with the given action to each of the seven class
     * names, tagged as coming from the handset source.
     */
    public static void sendAction(Context context, String action) {
        String[] classNames = new String[]{
            PLAY_SERVICE_CLASS_NAME, PLAY_SERVICE_CLASS_NAME_0, PLAY_SERVICE_CLASS_NAME_1,
            PLAY_SERVICE_CLASS_NAME_2, PLAY_SERVICE_CLASS_NAME_3, PLAY_SERVICE_CLASS_NAME_4,
            PLAY_SERVICE_CLASS_NAME_5
        };

        for (String className : classNames) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            intent.setAction(action);
            intent.putExtra(KEY_START_SOURCE, VALUE_HANDSET_START_SOURCE);
            context.startService(intent);
        }
    }

    /**
     * Ignores null or invalid intents and those with no action. START_NOT_STICKY means the system
     * does not recreate the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(TAG, " onStartCommand intent=" + intent);
        if (intent != null && !CommonUtils.isInvalidIntent(intent) && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE": {
                    handlePlayPause(intent);
                    break;
                }
                case "fastapp.module.audio.ACTION_MEDIA_CANCEL": {
                    // Stops, then releases the player and focus, then clears notifications before
                    // stopSelf ends the service.
                    stop();
                    release();
                    if (notificationEnabled && notifyManager != null) {
                        notifyManager.cancelAll();
                    }
                    stopSelf();
                    break;
                }
                case "fastapp.module.audio.ACTION_MEDIA_NEXT": {
                    playNext();
                    break;
                }
                case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS": {
                    playPrevious();
                    break;
                }
                default:
                    break;
                
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops current playback and leaves the choice of the next track to the listener; playPrevious
     * does the same with onPrevious.
     */
    private void playNext() {
        AppLogger.info(TAG, " next event form notification ");
        stop();
        if (listener != null) {
            listener.onNext();
        }
    }

    private void playPrevious() {
        AppLogger.info(TAG, " previous event form notification ");
        stop();
        if (listener != null) {
            listener.onPrevious();
        }
    }

    /**
     * Intents tagged by sendAction toggle playback only while focus is granted, so a handset event
     * cannot start audio that has lost focus. Other intents, such as notification buttons, always
     * toggle.
     */
    private void handlePlayPause(Intent intent) {
        AppLogger.info(TAG, " onStartCommand playPause");
        if (VALUE_HANDSET_START_SOURCE.equals(intent.getStringExtra(KEY_START_SOURCE))) {
            if (audioFocusHelper != null) {
                if (audioFocusHelper.isFocusGranted()) {
                    playOrPause();
                }
            }
        } else {
            playOrPause();
        }
    }

    /**
     * The final time update uses getDuration, which still answers in STATE_COMPLETED, so a 185400
     * ms track ends on 185.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AppLogger.debug(TAG, "playservice onCompletion ");
        playState = STATE_COMPLETED;
        if (listener != null) {
            listener.onComplete();
            listener.onRegOrUnregBackgroundRun(false);
        }
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(getNotificationText());
        }
        if (listener != null) {
            listener.onTimeUpdate(getDuration() / 1000);
        }
        stopProgressTimer();
    }

    /**
     * The text shown by showPlay and showPause is the version string from AudioLoaderManager, not
     * a track title.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private String getNotificationText() {
        return AudioLoaderManager.getInstance().getVersion();
    }

    /**
     * Expects the player to be freshly reset. It sets the listeners and the data source each time,
     * then prepareAsync hands control to preparedListener, which calls start(). On any exception
     * the state stays as it was and the listener gets onError.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private void openMediaPlayer() {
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
            loadedDataNotified = false;
            AppLogger.debug(TAG, "playservice openMediaPlayer STATE_PREPARING");
        } catch (IOException e) {
            AppLogger.warn(TAG, " openMediaPlayer IOException");
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, " openMediaPlayer err");
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        }
    }

    private void notifyPlay() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    /**
     * PlayService played or paused
     */
    public void playOrPause() {
        if (audioFocusHelper != null) {
            audioFocusHelper.setFocusGranted(true);
        }
        if (isPreparing2()) {
            AppLogger.info(TAG, " audio module playOrPause:isPreparing");
            stop();
        } else if (isPlaying()) {
            AppLogger.info(TAG, " audio module playOrPause:isPlaying");
            pause();
        } else if (isPaused()) {
            AppLogger.info(TAG, " audio module playOrPause:isPausing");
            start();
            notifyPlay();
        } else {
            AppLogger.info(TAG, " audio module playOrPause:else");
            play();
            notifyPlay();
        }
    }

    /**
     * Only STATE_IDLE creates the audio objects and player and opens the source. COMPLETED and
     * ERROR reset the existing player and reopen it. Preparing, playing, paused and buffering
     * states are left alone.
     */
    private void play() {
        if (url == null) {
            AppLogger.error(TAG, "play:mUrl == null");
            FastLogUtils.print2Ide(Log.ERROR, "play:mUrl == null");
            return;
        }

        AppLogger.info(TAG, "play mPlayState=" + playState);
        switch (playState) {
            case STATE_IDLE:
                initAudio();
                initMediaPlayer();
                openMediaPlayer();
                break;
            case STATE_COMPLETED:
            case STATE_ERROR:
                mediaPlayer.reset();
                openMediaPlayer();
                break;
            default:
                AppLogger.debug(TAG, "Other cases.");
                break;
        }
    }

    /**
     * PlayService pause method
     */
    public void pause() {
        AppLogger.debug(TAG, "pause");
        if (playState == STATE_PAUSED) {
            return;
        }
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
            AppLogger.debug(TAG, " STATE_PAUSED");
        } else if (playState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_BUFFERING_PAUSED;
            AppLogger.debug(TAG, " STATE_BUFFERING_PAUSED");
        } else {
            AppLogger.debug(TAG, "Other cases.");
        }

        String nTitle = getNotificationText();
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(nTitle);
        }

        reporter.updatePlaybackState();
        stopProgressTimer();
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Saved in looping so that later resets, which clear the flag, apply it again.
     */
    private void setLoop(boolean isLoop) {
        AppLogger.debug(TAG, "setLoop isloop= " + isLoop);
        looping = isLoop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLoop);
        }
    }

    private void setPendingSeek(int position) {
        this.pendingSeekPosition = position;
    }

    /**
     * Acts only from PREPARING or PAUSED and changes nothing if focus is refused. playState is set
     * to PLAYING before getDuration is called, because getDuration returns 0 in PREPARING. A
     * 185400 ms source is then reported as 185 seconds.
     */
    private void start() {
        if (isPreparing2() || isPaused()) {
            AppLogger.debug(TAG, " start");
            if (audioFocusHelper.requestFocus()) {
                mediaPlayer.start();
                playState = STATE_PLAYING;
                // Applies a seek stored by seekTo, setPendingSeek or setStreamType once the player
                // has started.
                if (pendingSeekPosition != 0) {
                    mediaPlayer.seekTo(pendingSeekPosition);
                    pendingSeekPosition = 0;
                }
                String nTitle = getNotificationText();
                if (notificationEnabled && notifyManager != null) {
                    notifyManager.showPlay(nTitle);
                }
                reporter.updateMetadata(url, getDuration());
                reporter.updatePlaybackState();
                int duration = getDuration();
                if (duration > 0 && listener != null) {
                    listener.onDurationChange(duration / 1000);
                }

                startProgressTimer();
                if (listener != null) {
                    listener.onRegOrUnregBackgroundRun(true);
                }
            }
        } else {
            AppLogger.info(TAG, "start:!isPreparing() && !isPausing()");
        }
    }

    /**
     * PlayService stop method
     */
    public void stop() {
        if (isIdle2()) {
            AppLogger.info(TAG, "stop:isIdle()");
            return;
        }

        AppLogger.debug(TAG, "stop");

        pause();
        mediaPlayer.reset();

        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
    }

    /**
     * PlayService stopPlayback method
     */
    public void stopPlayback() {
        if (isIdle2()) {
            return;
        }

        if (reporter != null) {
            reporter.updatePlayingState();
        }

        stopProgressTimer();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (listener != null) {
            listener.onStop();
        }

        if (notificationEnabled && notifyManager != null) {
            notifyManager.cancelAll();
        }

        playState = STATE_IDLE;
    }

    /**
     * seek to a certain point
     *
     * @param msec
     */
    public void seekTo(int msec) {
        AppLogger.debug(TAG, "seekTo mPlayState=" + playState + ",msec=" + msec);
        pendingSeekPosition = msec;
        if (playState == STATE_PLAYING) {
            if (msec > 0) {
                try {
                    mediaPlayer.seekTo(msec);
                    pendingSeekPosition = 0;
                } catch (IllegalStateException e) {
                    AppLogger.error(TAG, "seekTo error: ");
                    FastLogUtils.print2Ide(Log.ERROR, "seekTo error: ");
                    if (listener != null) {
                        listener.onError("seek fail dueto IllegalStateException");
                    }
                }
            }
        }
    }

    /**
     * notification enable
     *
     * @param enabled true or false
     */
    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
        if (notifyManager == null) {
            notifyManager = getNotifyManager();
            if (notifyManager != null) {
                notifyManager.init(this, this);
            }
        }
        if (notifyManager == null) {
            return;
        }
        if (enabled) {
            String nTitle = getNotificationText();

            if (playState == STATE_PLAYING) {
                notifyManager.showPlay(nTitle);
            } else if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED
                    || playState == STATE_COMPLETED) {
                notifyManager.showPause(getNotificationText());
            } else {
                AppLogger.debug(TAG, "Other cases.");
            }

            notifyManager.showMoreParamsNotification(notificationTitle, notificationSubtitle, notificationExtra);
        } else {
            notifyManager.cancelAll();
        }
    }

    /**
     * the player is paused
     *
     * @return return paused
     */
    @Override
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    /**
     * the player is playing
     *
     * @return return playing
     */
    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * the player is preparing
     *
     * @return return state
     */
    public boolean isPreparing2() {
        return playState == STATE_PREPARING;
    }

    /**
     * the player is idle
     *
     * @return return state
     */
    public boolean isIdle2() {
        return playState == STATE_IDLE;
    }

    /**
     * get duration
     *
     * @return duration in milliseconds
     */
    public int getDuration() {
        if (mediaPlayer != null && (isPaused() || isPlaying() || playState == STATE_COMPLETED)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Clamps the value to the range 0 to 1 and sets the device volume of the stream, not the
     * MediaPlayer's own volume. The exact ends are handled apart so rounding cannot miss the
     * maximum. Otherwise the value is truncated: with a maximum of 15, 0.5 gives 7.
     */
    private void setVolume(float volume) {
        float vol = volume > 1.0f ? 1.0f : volume;
        if (vol < 0f) {
            vol = 0f;
        }
        if (audioManager != null) {
            int target;
            if (FloatUtil.floatsEqual(vol, 1.0f)) {
                target = audioManager.getStreamMaxVolume(streamType);
            } else if (FloatUtil.floatsEqual(vol, 0f)) {
                target = 0;
            } else {
                target = (int) (audioManager.getStreamMaxVolume(streamType) * vol);
            }
            if (streamType == AudioManager.STREAM_MUSIC) {
                audioManager.setStreamVolume(streamType, target, 0);
            } else {
                // Any stream type other than music can only be the voice-call stream, since
                // setStreamType sets no other value.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, target, 0);
            }
        }
    }

    /**
     * setMute method add streamtype
     *
     * @param mute mute
     */
    public void setMute(boolean mute) {
        if (audioManager != null) {
            audioManager.setStreamMute(streamType, mute);
        }
    }

    /**
     * set stream type
     *
     * @param type type
     */
    public void setStreamType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("voicecall".equals(type)) {
            if (mediaPlayer != null && audioManager != null) {
                AppLogger.warn(TAG, "voiceCall setStreamType mPlayState =" + playState);
                int position;
                if (mediaPlayer.isPlaying()) {
                    position = mediaPlayer.getCurrentPosition();
                    stopPlayback();
                    this.streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(this.streamType);
                    play();
                    // Stored after play() but before start() uses it, because prepareAsync is
                    // asynchronous and start() runs later from onPrepared.
                    this.pendingSeekPosition = position;
                } else {
                    if (playState == STATE_PAUSED) {
                        position = mediaPlayer.getCurrentPosition();
                        stopPlayback();
                        streamType = AudioManager.STREAM_VOICE_CALL;
                        mediaPlayer.setAudioStreamType(streamType);
                        this.pendingSeekPosition = position;
                    } else if (playState == STATE_PREPARING) {
                        stop();
                        streamType = AudioManager.STREAM_VOICE_CALL;
                        mediaPlayer.setAudioStreamType(streamType);
                        play();
                    } else {
                        streamType = AudioManager.STREAM_VOICE_CALL;
                        mediaPlayer.setAudioStreamType(streamType);
                    }
                }
            }
        } else if ("music".equals(type)) {
            if (mediaPlayer != null && audioManager != null) {
                switchToMusicStream();
            }
        } else {
            AppLogger.debug(TAG, "Other cases.");
        }
    }

    /**
     * Follows the same steps as the voicecall branch of setStreamType, with STREAM_MUSIC as the
     * target.
     */
    private void switchToMusicStream() {
        int position;
        AppLogger.warn(TAG, "music setStreamType mPlayState =" + playState + " mStreamType ="
            + streamType);
        if (mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            stopPlayback();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            play();
            pendingSeekPosition = position;
        } else {
            if (playState == STATE_PAUSED) {
                position = mediaPlayer.getCurrentPosition();
                stopPlayback();
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                pendingSeekPosition = position;
            } else {
                if (playState == STATE_PREPARING) {
                    stop();
                    streamType = AudioManager.STREAM_MUSIC;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    play();
                } else {
                    streamType = AudioManager.STREAM_MUSIC;
                    mediaPlayer.setAudioStreamType(streamType);
                }
            }
        }
    }

    /**
     * PlayService getCurrentPosition method
     *
     * @return result
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (isPaused() || isPlaying()) {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * PlayService release method
     */
    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setFocusGranted(false);
            audioFocusHelper.abandonFocus();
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
     * Unregisters the receivers before releasing the player, and stopForeground(true) also removes
     * any foreground notification.
     */
    @Override
    public void onDestroy() {
        AppLogger.debug(TAG, "playservice onDestroy: ");
        unregisterReceivers();
        release();
        stopForeground(true);
        super.onDestroy();
    }

    private void registerReceivers() {
        // Below API 21, RemoteControlReceiver.register is also called.
        if (Build.VERSION.SDK_INT < 21) {
            RemoteControlReceiver.register(this);
        }
        IntentFilter noisyFilter = new IntentFilter();
        noisyFilter.addAction(ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, noisyFilter);
        registerStatusBarReceiver();
    }

    /**
     * Protected so subclasses can register their own receiver and action in its place.
     */
    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver();
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS");
        AppLogger.debug(TAG, "this=" + this);
        registerReceiver(statusBarReceiver, statusFilter, broadcastPermission, null);
    }

    /**
     * Nulls the field so a second call does not unregister it again.
     */
    protected void unregisterStatusBarReceiver() {
        AppLogger.info(TAG, "unRegisterStatusBarRec");
        if (statusBarReceiver != null) {
            unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }

    private void unregisterReceivers() {
        if (Build.VERSION.SDK_INT < 21) {
            RemoteControlReceiver.unregister(this);
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        unregisterStatusBarReceiver();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.debug(TAG, "playservice onUnbind: ");
        return super.onUnbind(intent);
    }

    /**
     * Pushes the notification text only when notifications are enabled;
     * setNotificationEnabled(true) shows the stored values later.
     */
    private void updateNotificationParams() {
        if (notificationEnabled) {
            if (notifyManager != null) {
                notifyManager.showMoreParamsNotification(notificationTitle, notificationSubtitle, notificationExtra);
            }
        }
    }

    /**
     * PlayService playBinder
     */
    public class PlayBinder extends Binder implements PlaybackControl {
        @Override
        public void setSourceWithHeaders(String url, Map<String, String> headers) {
            loadedDataNotified = false;
            PlayService.this.url = url;
            PlayService.this.headers = headers;
            PlayService.this.playState = STATE_IDLE;
            if (PlayService.this.listener != null) {
                PlayService.this.listener.onRegOrUnregBackgroundRun(false);
            }
        }

        @Override
        public void prepare() {
            AppLogger.info(TAG, " audio module playOrPause");
            instance.playOrPause();
        }

        @Override
        public void reset() {
            AppLogger.info(TAG, " audio module pause");
            instance.pause();
        }

        @Override
        public void togglePlayback() {
            AppLogger.info(TAG, " audio module stopplay");
            instance.stopPlayback();
        }

        /**
         * Only records the position; it is applied at the next start(), after preparing or on
         * resume, and not during playback.
         */
        @Override
        public void seekTo(int msec) {
            instance.setPendingSeek(msec);
        }

        /**
         * Passes the mode to the service's seekTo, which treats it as milliseconds.
         */
        @Override
        public void setRepeatMode(int mode) {
            instance.seekTo(mode);
        }

        @Override
        public int getState() {
            return playState;
        }

        @Override
        public void setLooping(boolean loop) {
            instance.setLoop(loop);
        }

        @Override
        public void setVolume(float volume) {
            instance.setVolume(volume);
        }

        @Override
        public void setSource(String type) {
            instance.setStreamType(type);
        }

        @Override
        public void setCoverUrl(String url) {
            notificationSubtitle = url;
            instance.updateNotificationParams();
        }

        @Override
        public void setArtist(String artist) {
            notificationExtra = artist;
            instance.updateNotificationParams();
        }

        @Override
        public void setTitle(String title) {
            notificationTitle = title;
            instance.updateNotificationParams();
        }

        @Override
        public void setMuted(boolean muted) {
            instance.setMute(muted);
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            instance.setNotificationEnabled(autoPlay);
        }

        @Override
        public void setListener(AudioEventListener listener) {
            PlayService.this.listener = listener;
        }

        /**
         * Only drops the listener; the player and focus are left as they are.
         */
        @Override
        public void release() {
            PlayService.this.listener = null;
        }
    }
}
