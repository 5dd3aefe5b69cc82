/*
 * Wraps an Android MediaPlayer in its own PlaybackState machine (IDLE, PREPARING, PLAYING, PAUSED,
 * COMPLETED, ERROR) and reports every change to an AudioListener. setSource stores a resolved
 * source. play, resume or togglePlayPause then open it with prepareAsync, and preparedListener
 * hands control to resumePlayback. resumePlayback starts the player once audio focus is granted,
 * or at once when globalMute is set, and then starts a 250 ms timer that reports progress. pause,
 * stop, onCompletion and release each cancel that timer. The Context constructor also loads a
 * notification manager by reflection and registers a status-bar receiver, and release() undoes all
 * of this and leaves mediaPlayer and the callback null.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.api.module.audio.service.INotifyManager;
import com.huawei.fastapp.AudioFocusManager;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PlaybackStateSource;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.AudioSessionController;
import com.huawei.quickapp.framework.QASDKInstance;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Operate multimedia playback.
 *
 */
public class MediaPlayerHelper implements MediaPlayer.OnCompletionListener, PlaybackStateSource {

    public static final String TAG = "MediaPlayerHelper";

    /**
     * Class loaded by reflection in createNotifyManager; its static no-argument method named by
     * GET_INSTANCE_METHOD must return an INotifyManager, otherwise the helper runs with no
     * notification.
     */
    public static final String NOTIFY_MANAGER_CLASS =
            "com.huawei.fastapp.api.module.audio.service.NotifyManager";
    public static final String GET_INSTANCE_METHOD = "getInstance";

    /**
     * Codes passed to AudioListener.notifyError. The error listener folds several MediaPlayer
     * codes into these: server death and timeout share 10002, and unsupported and malformed media
     * share 10004.
     */
    public static final int ERROR_INVALID_PROGRESSIVE = 10001;
    public static final int ERROR_SERVER_OR_TIMEOUT = 10002;
    public static final int ERROR_IO = 10003;
    public static final int ERROR_UNSUPPORTED = 10004;
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Maps the current process name to the action the status-bar receiver listens for; a process
     * not listed here registers for StatusBarReceiver.ACTION_STATUS_BAR instead.
     */
    public static final Map<String, String> statusBarActionMap = new HashMap<>();
    /**
     * Static, so it is shared by every helper in the process. It is read only when a helper is
     * built and in resumePlayback, so changing it does not affect a track that is already playing.
     */
    public static boolean globalMute = false;

    static {
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_0, "fastapp.module.audio.STATUS_BAR_ACTIONS0");
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_1, "fastapp.module.audio.STATUS_BAR_ACTIONS1");
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_2, "fastapp.module.audio.STATUS_BAR_ACTIONS2");
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_3, "fastapp.module.audio.STATUS_BAR_ACTIONS3");
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_4, "fastapp.module.audio.STATUS_BAR_ACTIONS4");
        statusBarActionMap.put(PackageNameUtil.LAUNCHER_PACKAGE_5, "fastapp.module.audio.STATUS_BAR_ACTIONS5");
    }

    /**
     * Created by both constructors and set to null by release(). pause, stop, setSource, setVolume
     * and setLooping call it without a null check, so they need it to be non-null.
     */
    public MediaPlayer mediaPlayer = null;
    public AudioManager audioManager = null;
    public AudioFocusManager audioFocusListener = null;
    public int streamType = AudioManager.STREAM_MUSIC;
    public AudioListener playerCallback;
    public Context context;
    public QASDKInstance qaInstance;
    public String mediaSource;
    /**
     * The helper's own record of the state, moved by its methods and listeners: setSource, stop
     * and release set IDLE, openMediaPlayer sets PREPARING, resumePlayback sets PLAYING, pause
     * sets PAUSED, onCompletion sets COMPLETED and errorListener sets ERROR.
     */
    public PlaybackState playState = PlaybackState.STATE_IDLE;
    /**
     * Ensures onLoadedData and notifyPlay fire once for each open; openMediaPlayer clears it and
     * updateProgress sets it.
     */
    public boolean startNotified = false;
    public boolean looping = false;
    public boolean autoPlay = false;
    /**
     * True only while a buffering start has paused a track that was playing; it lets BUFFERING_END
     * resume that track and no other.
     */
    private boolean pausedForBuffering = false;
    /**
     * Latest percentage (0 to 100) from the buffering listener, used by getBufferedPosition.
     */
    public int bufferPercent = 0;
    /**
     * The timer and task are built anew on each startProgressTimer and dropped by cancelTimers,
     * because a cancelled Timer, or a TimerTask that was already scheduled, cannot be scheduled
     * again.
     */
    public Timer progressTimer;
    public TimerTask progressTask;
    public String title = "";
    public String artist = "";
    public String album = "";
    public String imageUrl;
    public float volume = 1.0f;
    public INotifyManager notifyManager;
    public StatusBarReceiver statusBarReceiver;
    public AudioSessionController mediaSessionHelper;
    /**
     * Pending seek in milliseconds, where 0 means none. resumePlayback passes it to
     * MediaPlayer.seekTo after starting and then clears it.
     */
    public int seekPosition;
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // These two codes are consumed quietly: the method returns before logging, and
            // playState and the listener are left untouched.
            switch (what) {
                // These error codes are ignored.
                case -38:
                case Integer.MIN_VALUE:
                    return true;
                default:
                    // Do nothing
            }
            Log.w(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
            // Any other error moves to ERROR, which play() handles like COMPLETED by resetting the
            // player and opening the source again.
            playState = PlaybackState.STATE_ERROR;
            if (playerCallback != null) {
                // Translates Android's code into this class's codes, with anything unrecognised
                // sent as ERROR_UNKNOWN (-1); for example, MEDIA_ERROR_TIMED_OUT arrives at the
                // listener as 10002.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        playerCallback.notifyError(ERROR_INVALID_PROGRESSIVE,
                                "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        playerCallback.notifyError(ERROR_SERVER_OR_TIMEOUT,
                                "MEDIA_ERROR_SERVER_DIED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        playerCallback.notifyError(ERROR_IO, "MEDIA_ERROR_IO");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        playerCallback.notifyError(ERROR_SERVER_OR_TIMEOUT,
                                "MEDIA_ERROR_TIMED_OUT");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        playerCallback.notifyError(ERROR_UNSUPPORTED, "MEDIA_ERROR_UNSUPPORTED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        playerCallback.notifyError(ERROR_UNSUPPORTED, "MEDIA_ERROR_IO");
                        break;
                    default:
                        playerCallback.notifyError(ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN");
                }
            }
            // Returning true on every path marks the error as handled, so MediaPlayer does not go
            // on to call onCompletion.
            return true;
        }
    };
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state check makes a prepared callback do nothing once pause() or stop() has
            // moved the helper away from PREPARING.
            if (isPreparing()) {
                resumePlayback();
            }
        }
    };
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (playerCallback != null) {
                        // Sent once MediaPlayer finishes a seek started by seekTo or
                        // resumePlayback, after the notifySeek that seekTo sends.
                        playerCallback.notifyTimeUpdate();
                    }
                }
            };
    public MediaPlayer.OnBufferingUpdateListener bufferingListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            };
    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            switch (what) {
                // The playing flag is read before pause(false) and stored after it, because
                // pause() clears pausedForBuffering. The pause also updates the notification, the
                // session and the listener, just as a user pause does.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (playerCallback != null) {
                        playerCallback.notifySeekEnd();
                    }
                    boolean wasPlaying = isPlaying();
                    pause(false);
                    pausedForBuffering = wasPlaying;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Resumes only when the pause above is still in effect.
                    if (pausedForBuffering && isPausing()) {
                        resumePlayback();
                    }
                    // Cleared in every case, so a later BUFFERING_END with no new BUFFERING_START
                    // does not resume.
                    pausedForBuffering = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Constructor.
     *
     * @param context Context
     */
    public MediaPlayerHelper(Context context) {
        this.context = context;
        playerCallback = null;
        // Each constructor makes the player before it asks for focus. resumePlayback later relies
        // on audioManager, which requestAudioFocus sets here.
        createMediaPlayer();
        requestAudioFocus();
        // Only this constructor sets up notifications and the status-bar receiver. With the
        // QASDKInstance constructor, notifyManager and statusBarReceiver stay null, and every call
        // that uses them is skipped.
        initNotifyManager();
        registerStatusBarReceiver();
        mediaSessionHelper = new AudioSessionController(context, this);
    }

    /**
     * Constructor.
     *
     * @param qaInstance Instance that provides the context.
     * @param playerCallback Callback class.
     */
    public MediaPlayerHelper(QASDKInstance qaInstance, AudioListener playerCallback) {
        this.qaInstance = qaInstance;
        // The instance is kept because resolveSource needs it to turn local paths into files.
        this.context = qaInstance.getContext();
        this.playerCallback = playerCallback;
        createMediaPlayer();
        requestAudioFocus();
        mediaSessionHelper = new AudioSessionController(context, this);
    }

    /**
     * Changes the flag for every helper at once; see globalMute for when it takes effect.
     */
    public static void setGlobalMute(boolean globalMute) {
        MediaPlayerHelper.globalMute = globalMute;
    }

    private static INotifyManager createNotifyManager() {
        try {
            // Any failure, such as a missing class or method or an exception thrown inside the
            // factory, is caught and gives null, as does a result of any other type.
            Class<?> clazz = Class.forName(NOTIFY_MANAGER_CLASS);
            Method instanceMethod = clazz.getMethod(GET_INSTANCE_METHOD);
            Object object = instanceMethod.invoke(null);
            if (object instanceof INotifyManager) {
                return (INotifyManager) object;
            }
        } catch (Throwable e) {
            // Notification manager is not available; fall through and return null.
        }
        return null;
    }

    private void registerStatusBarReceiver() {
        // Broadcasts must hold this package-scoped permission to reach the receiver. The process
        // name picks its action from statusBarActionMap and is also given to the receiver, which
        // uses it to choose which service to start.
        String permission = context.getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        String processName = PackageNameUtil.getCurrentProcessName(context);
        statusBarReceiver = new StatusBarReceiver(PackageNameUtil.getCurrentProcessName(context));
        IntentFilter filter = new IntentFilter();
        String action = statusBarActionMap.get(processName);
        filter.addAction(action == null ? StatusBarReceiver.ACTION_STATUS_BAR : action);
        context.registerReceiver(statusBarReceiver, filter, permission, null);
    }

    private void unregisterStatusBarReceiver() {
        if (statusBarReceiver != null) {
            context.unregisterReceiver(statusBarReceiver);
            // Clearing the field makes a second release() skip this step; unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            statusBarReceiver = null;
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Update the position of media playback progressive.
     */
    private void updateProgress() {
        // Runs on the Timer thread every 250 ms. The position is in milliseconds and is sent as
        // whole seconds by integer division, so 61500 ms is sent as 61.
        int curPosition = getCurrentPosition();
        if (playerCallback != null) {
            playerCallback.notifyProgress(curPosition / 1000);
        }

        // The first positive position counts as the real start: onLoadedData and notifyPlay fire
        // here rather than when start() is called, and startNotified keeps them to once per open.
        if (curPosition > 0 && !startNotified) {
            if (playerCallback != null) {
                playerCallback.onLoadedData();
                playerCallback.notifyPlay();
            }
            startNotified = true;
        }
    }

    private void updateNotification() {
        if (notifyManager != null) {
            // Artist and album are joined by a space to form the second line, so "A" and "B" give
            // "A B", and two empty values give a single space.
            notifyManager.showMoreParamsNotification(title, artist + " " + album, imageUrl);
        }
    }

    private void requestAudioFocus() {
        // Works only while audioManager is null, that is on first use; the AudioManager is kept
        // even when globalMute skips the focus request.
        if (audioManager == null) {
            if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            // If globalMute is set at construction, no focus listener is made here. resumePlayback
            // creates one later if it is needed.
            if (!globalMute && audioManager != null) {
                audioFocusListener = new AudioFocusManager(this, audioManager);
                // Focus is also requested again through AudioFocusManager.requestFocus each time
                // resumePlayback starts playing.
                audioManager.requestAudioFocus(audioFocusListener, streamType,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
    }

    /**
     * Make sure current state is idle.
     *
     * @return true if mPlayState is STATE_IDLE.
     */
    private boolean isIdle() {
        return playState == PlaybackState.STATE_IDLE;
    }

    private void openMediaPlayer() {
        // Without a source from setSource this does nothing, and playState keeps its current
        // value.
        if (mediaSource == null || mediaPlayer == null) {
            return;
        }

        try {
            mediaPlayer.setLooping(looping);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setDataSource(context, Uri.parse(mediaSource));
            // Preparation runs asynchronously: the state becomes PREPARING now, and
            // preparedListener calls resumePlayback when it finishes.
            mediaPlayer.prepareAsync();
            playState = PlaybackState.STATE_PREPARING;
            startNotified = false;
        } catch (IOException ex) {
            // Unable to open content
            Log.w(TAG, " openMediaPlayer IOException");
            if (playerCallback != null) {
                playerCallback.notifyError(ERROR_IO, "openMediaPlayer error:" + ex.toString());
            }
        } catch (Exception ex) {
            Log.w(TAG, " openMediaPlayer err:" + ex.toString());
            if (playerCallback != null) {
                playerCallback.notifyError(ERROR_INVALID_PROGRESSIVE,
                        "openMediaPlayer error:" + ex.toString());
            }
        }
    }

    private void play() {
        if (mediaSource == null) {
            return;
        }

        if (mediaPlayer != null) {
            // Asks the MediaPlayer itself rather than playState.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // Opens only from IDLE, or from COMPLETED or ERROR after a reset. In PREPARING or
            // PAUSED it does nothing, so a paused track can only continue through resumePlayback.
            if (playState == PlaybackState.STATE_IDLE) {
                openMediaPlayer();
            } else if (playState == PlaybackState.STATE_COMPLETED
                    || playState == PlaybackState.STATE_ERROR) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                openMediaPlayer();
            }
        }
    }

    /**
     * Handle status bar Action.
     *
     * @param action Action name.
     */
    public void handleAction(String action) {
        // action must not be null, because a switch on a null String throws NullPointerException.
        // ACTION_MEDIA_PLAY_PAUSE has no case here and, like any unknown action, is ignored.
        switch (action) {
            case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                // cancelNotification() clears the notification, which release() alone does not do.
                cancelNotification();
                release();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_PAUSE":
                pause(false);
                break;
            case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                previous();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                next();
                break;
            default:
                break;
        }
    }

    public void cancelNotification() {
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
    }

    /**
     * Ends the helper's use. notifyStop goes out before playerCallback is cleared, so the listener
     * hears the stop, and no later event reaches any listener.
     */
    public synchronized void release() {
        unregisterStatusBarReceiver();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
            audioFocusListener = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = PlaybackState.STATE_IDLE;
        cancelTimers();
        if (playerCallback != null) {
            playerCallback.notifyStop();
        }
        playerCallback = null;
    }

    public boolean isSameSource(String src) {
        // Applies the same resolution as setSource, so a local path matches the resolved file
        // stored in mediaSource; an empty or unresolvable src gives null and so false.
        return mediaSource != null && mediaSource.equals(resolveSource(src));
    }

    /**
     * Synchronously request MediaPlayer jump to the specified location.
     *
     * @param milliSecond The position of the span.
     */
    public void seekTo(int milliSecond) {
        // The argument is multiplied by 1000 before it reaches MediaPlayer.seekTo, which takes
        // milliseconds, so 12 becomes 12000. It is stored first, so that when the state is not
        // PLAYING resumePlayback can apply it later; a direct seek clears it.
        seekPosition = milliSecond * 1000;
        if (playState != PlaybackState.STATE_PLAYING || milliSecond < 0) {
            return;
        }
        try {
            if (playerCallback != null) {
                playerCallback.notifySeek();
            }
            mediaPlayer.seekTo(milliSecond * 1000);
            seekPosition = 0;
        } catch (IllegalStateException e) {
            if (playerCallback != null) {
                playerCallback.notifyError(ERROR_INVALID_PROGRESSIVE,
                        "seek fail due to IllegalStateException");
            }
        }
    }

    /**
     * Each metadata setter redraws the notification at once, so setting title, artist, album and
     * image in turn redraws it four times.
     */
    public void setArtist(String artist) {
        this.artist = artist;
        updateNotification();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setImageUrl(String src) {
        this.imageUrl = src;
        updateNotification();
    }

    public void setAlbum(String album) {
        this.album = album;
        updateNotification();
    }

    public void setQaInstance(QASDKInstance qaInstance) {
        this.qaInstance = qaInstance;
    }

    public void setPlayerCallback(AudioListener callback) {
        playerCallback = callback;
    }

    /**
     * Whether is looping or not.
     *
     * @param isLoop true: loop; false: don't loop.
     */
    public void setLooping(boolean isLoop) {
        // Stored for the next openMediaPlayer and also applied to the current player. While
        // looping is on, MediaPlayer does not call onCompletion.
        looping = isLoop;
        mediaPlayer.setLooping(isLoop);
    }

    /**
     * Mute control.
     *
     * @param mute True to mute, False to unmute.
     */
    public void setStreamMute(boolean mute) {
        if (audioManager != null) {
            // Mutes the whole stream through AudioManager, not just this player; after release()
            // clears audioManager this does nothing.
            audioManager.setStreamMute(streamType, mute);
        }
    }

    public void setSeekPosition(int position) {
        // Stored as given and later passed straight to MediaPlayer.seekTo as milliseconds, whereas
        // seekTo multiplies its argument by 1000.
        this.seekPosition = position;
    }

    public void setTitle(String title) {
        this.title = title;
        updateNotification();
    }

    /**
     * Stores the source and returns the player to Idle without starting it. An empty or
     * unresolvable src leaves mediaSource null, and play() then does nothing.
     */
    public void setSource(String src) {
        mediaSource = resolveSource(src);
        mediaPlayer.reset();
        playState = PlaybackState.STATE_IDLE;
    }

    /**
     * Set volume.
     *
     * @param volume Volume value.
     */
    public void setVolume(float volume) {
        // Clamps to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0; the same value is
        // applied to both channels.
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public void startProgressTimer() {
        // Does nothing after completion. Otherwise any old timer is cancelled first, so only one
        // ever ticks, and the new task runs at once and then every 250 ms on the Timer's own
        // thread.
        if (playState == PlaybackState.STATE_COMPLETED) {
            return;
        }

        cancelTimers();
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
     * Stop Music Player.
     */
    public void stop() {
        // Does nothing in IDLE. Otherwise it tells the session, the listener and the notification,
        // then stops and resets the player, so the next play() opens the source again from IDLE.
        if (isIdle()) {
            return;
        }
        if (mediaSessionHelper != null) {
            mediaSessionHelper.refreshPlayingState();
        }
        cancelTimers();
        if (playerCallback != null) {
            playerCallback.notifyStop();
        }
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        playState = PlaybackState.STATE_IDLE;
    }

    public void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void next() {
        // Only stops and notifies the listener; choosing and loading the other track is left to
        // the AudioListener, and previous() works the same way.
        stop();
        if (playerCallback != null) {
            playerCallback.notifyNext();
        }
    }

    public void previous() {
        stop();
        if (playerCallback != null) {
            playerCallback.notifyPrev();
        }
    }

    public boolean isPreparing() {
        return playState == PlaybackState.STATE_PREPARING;
    }

    @Override
    public boolean isPausing() {
        return playState == PlaybackState.STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return playState == PlaybackState.STATE_PLAYING;
    }

    /**
     * Get position buffered media playback.
     *
     * @return position of media playback
     */
    public int getBufferedPosition() {
        int videoDuration = getDuration();
        // bufferPercent is a share of the duration, so 200000 ms at 40 gives 80000 ms; it is 0
        // while getDuration returns 0.
        return (int) (videoDuration * bufferPercent * 0.01);
    }

    public synchronized int getCurrentPosition() {
        // Synchronized with release(), which sets mediaPlayer to null, because the Timer thread
        // also calls this method; every state other than PLAYING or PAUSED gives 0.
        if (mediaPlayer != null && (isPlaying() || isPausing())) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        // COMPLETED is included so that onCompletion can report the final position; before
        // preparation finishes the result is 0.
        if (mediaPlayer != null && (isPlaying() || isPausing()
                || playState == PlaybackState.STATE_COMPLETED)) {
            return mediaPlayer.getDuration();
        }

        return 0;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Sends the end event and a last progress tick at the full duration in seconds, then
        // removes the notification and stops the timer; a later play() reopens from COMPLETED.
        playState = PlaybackState.STATE_COMPLETED;
        if (playerCallback != null) {
            playerCallback.notifyEnded();
            playerCallback.notifyProgress(getDuration() / 1000);
        }

        if (notifyManager != null) {
            notifyManager.cancelAll();
        }

        cancelTimers();
    }

    public final void initNotifyManager() {
        notifyManager = createNotifyManager();
        // The manager is passed the Service only when the context is one; otherwise it is kept but
        // init is not called.
        if (notifyManager != null && context instanceof Service) {
            notifyManager.init((Service) context, this);
        }
    }

    public final String resolveSource(String src) {
        // Empty input gives null. Local paths are resolved through qaInstance, and any other src
        // is returned unchanged; a local path that cannot be resolved is logged to the IDE and
        // gives null.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        if (FileUtils2.isLocalPath(src)) {
            String localFilePath = FileUtils2.resolveUri(qaInstance, src);
            if (localFilePath == null) {
                FastLogUtils.print2Ide(Log.ERROR, "Set src error, cannot get resource! Src : "
                        + src);
                return null;
            }
            src = localFilePath;
        }
        return src;
    }

    private String getNotifyMessage() {
        return AudioModuleConfig.getInstance().getPackageName();
    }

    public void pause(boolean isHideNotify) {
        // Cleared first, so a user pause during buffering is not undone at buffering end; the
        // buffering handler sets it again after calling this.
        pausedForBuffering = false;
        if (playState == PlaybackState.STATE_PAUSED) {
            return;
        }
        if (playState == PlaybackState.STATE_PLAYING) {
            mediaPlayer.pause();
            playState = PlaybackState.STATE_PAUSED;
            mediaSessionHelper.updatePlaybackState();
            cancelTimers();
            if (playerCallback != null) {
                playerCallback.notifyPause();
            }
            if (notifyManager != null) {
                notifyManager.showPause(getNotifyMessage(), isHideNotify);
            }

        } else if (playState == PlaybackState.STATE_PREPARING) {
            // A pause while preparing abandons the load: the player is stopped and reset to IDLE,
            // so the next play() opens the source again. In IDLE, COMPLETED and ERROR this method
            // changes nothing.
            mediaPlayer.stop();
            mediaPlayer.reset();
            playState = PlaybackState.STATE_IDLE;
        }
    }

    public void resume() {
        if (isPlaying()) {
            return;
        }

        // A paused track continues through resumePlayback. From other states play() opens the
        // source, and notifyPlay is sent at once, before preparation ends, even when play() did
        // nothing.
        if (isPausing()) {
            resumePlayback();
        } else {
            play();
            if (playerCallback != null) {
                playerCallback.notifyPlay();
            }
        }
    }

    /**
     * play or pause method
     */
    public void togglePlayPause() {
        // Unlike resume(), a call during preparation cancels it through stop().
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause(false);
        } else if (isPausing()) {
            resumePlayback();
        } else {
            play();
            if (playerCallback != null) {
                playerCallback.notifyPlay();
            }
        }
    }

    private void resumePlayback() {
        // This is the shared start path for onPrepared and for resuming from pause; in any other
        // state it does nothing.
        if (isPreparing() || isPausing()) {
            // Under globalMute playback starts with no focus request.
            if (globalMute) {
                mediaPlayer.start();
                playState = PlaybackState.STATE_PLAYING;
            } else {
                // Without focus the state stays PREPARING or PAUSED and the steps below are
                // skipped.
                if (audioFocusListener == null && audioManager != null) {
                    audioFocusListener = new AudioFocusManager(this, audioManager);
                }
                if (audioFocusListener != null && audioFocusListener.requestFocus()) {
                    mediaPlayer.start();
                    playState = PlaybackState.STATE_PLAYING;
                }
            }
            // Everything below runs only after a successful start.
            if (!isPlaying()) {
                return;
            }
            if (notifyManager != null) {
                notifyManager.showPlay(getNotifyMessage());
            }
            updateNotification();
            if (playerCallback != null) {
                playerCallback.notifyResume();
            }
            // A seek stored by seekTo or setSeekPosition is applied right after start and then
            // cleared.
            if (seekPosition != 0) {
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            }
            mediaSessionHelper.updateMetadata(mediaSource,getDuration());
            mediaSessionHelper.updatePlaybackState();
            // The duration is sent in whole seconds, so 185000 ms is sent as 185; a duration of 0
            // sends nothing.
            int duration = getDuration();
            if (duration > 0 && playerCallback != null) {
                playerCallback.onDurationChange(duration / 1000);
            }
            startProgressTimer();
        }
    }

    /**
     * The state machine of the player.
     */
    public enum PlaybackState {
        /**
         * COMPLETED and ERROR are both reopened by play(); setSource, release and pause during
         * preparation return to IDLE.
         */
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_COMPLETED
    }
}
