/*
 * Wraps one Android MediaPlayer as a background audio player and keeps its own state machine in
 * playState, which gates every call into the player. A caller sets a source with setDataSource,
 * then resume or togglePlayPause opens the player, and the prepared callback starts playback.
 * Starting playback also requests audio focus, updates the notification and media session, and
 * starts a 250 ms timer that pushes progress to the AudioListener. Player callbacks,
 * notification-bar actions, media session controls and the noisy-audio receiver all enter through
 * pause, stop, seekTo, togglePlayPause or handleNotificationAction.
 */
package com.huawei.ascf.api.backgroundaudio;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.backgroundaudio.receiver.NotificationBarReceiver;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.capability.BgPlayNotifyManager;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MediaPlayerHelper
 *
 * audio background play manager, provide basic audio api and background play management.
 */
public class MediaPlayerHelper
    implements MediaPlayer.OnCompletionListener, NotifyCallBackInterface {
    private static final String TAG = "MediaPlayerHelper";

    /**
     * Static, so it is shared by every instance; each constructor adds package-prefixed keys, and
     * putting the same key again just overwrites it with the same action.
     */
    private static final Map<String, String> notifActionMap = new HashMap<String, String>();

    static {
        notifActionMap.put(
            ":ascf1", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS1");
        notifActionMap.put(
            ":ascf2", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS2");
        notifActionMap.put(
            ":ascf3", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS3");
        notifActionMap.put(
            ":ascf4", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS4");
        notifActionMap.put(
            ":ascf5", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS5");
    }

    /**
     * Playback speed.
     */
    private float playbackSpeed = 1f;

    /**
     * Resolved source, or null when setDataSource got an empty or unresolvable src, in which case
     * play returns early; stop and clearPlayInfo set it to an empty string.
     */
    private String url = null;

    /**
     * Updated from the source URI each time openMediaPlayer succeeds, so a scheme set with
     * setUrlScheme lasts only until the next open; a path with no scheme gives null.
     */
    private String urlScheme = "http";

    /**
     * timer
     */
    private Timer progressTimer;

    /**
     * TimerTask
     */
    private TimerTask progressTask;

    /**
     * media player
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * audio service
     */
    private AudioManager audioManager = null;

    /**
     * Audio focus management
     */
    private AudioFocusManager audioFocusManager = null;

    /**
     * Applied both to the player in openMediaPlayer and to the focus request, so the two use the
     * same stream.
     */
    private int audioStreamType = AudioManager.STREAM_MUSIC;

    // IDLE-->PREPARING-->PLAYING->PAUSED-->PLAYING-->COMPLETED
    //                        PAUSED->PAUSED
    //          PREPARING->PREPARING
    //          PREPARING->ERROR
    //                         PLAYING->PLAYING
    //                                     COMPLETED->COMPLETED
    private PlayStateEnum playState = PlayStateEnum.STATE_IDLE;

    /**
     * Makes onLoadedData and onCanplay fire once per opened source; openMediaPlayer clears it
     * again.
     */
    private boolean readyNotified = false;

    /**
     * Target in milliseconds, applied by startPlayback after start and then reset to 0, so 0 means
     * no seek is pending.
     */
    private int pendingSeekPosition;

    private Context context;

    private INotifyManager notifyManager;

    private boolean looping = false;

    private int bufferPercent = 0;

    private String notifTitle = "";

    private String notifExtra;

    private String notifSubtitle = "";

    private String notifCoverUrl = "";

    private MediaSessionManager mediaSessionManager;

    private AudioListener audioListener;

    /**
     * Static and reassigned by every constructor, so only the receiver registered last is the one
     * unregistered by release.
     */
    private static NotificationBarReceiver notificationReceiver;

    /**
     * Read by startPlayback on each start, but by requestAudioFocus only while audioManager is
     * still null, so changing it later does not create or drop the focus listener.
     */
    private static boolean audioFocusDisabled = false;

    /**
     * internal playing state enum
     */
    enum PlayStateEnum {
        /**
         * Set by the error listener; play resets the player and reopens from this state.
         */
        STATE_ERROR,

        /**
         * idle state.
         */
        STATE_IDLE,

        /**
         * After prepare has been called to the state is a wait play.
         */
        STATE_PREPARING,

        /**
         * playing state.
         */
        STATE_PLAYING,

        /**
         * paused state.
         */
        STATE_PAUSED,

        /**
         * playing completed
         */
        STATE_COMPLETED
    }

    /**
     * listen to mediaPlayer error
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // errors -38 and Integer.MIN_VALUE are not reported
            if (what != -38 && what != Integer.MIN_VALUE) {
                playState = PlayStateEnum.STATE_ERROR;
                if (audioListener != null) {
                    audioListener.onError(
                        ErrorCode.AUDIO_PLAY_ERROR.getCode(), "audio play error");
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }
    };

    /**
     * listen to MediaPlayer data is prepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener =
        new MediaPlayer.OnPreparedListener() {
            // The state check ignores a prepared callback that arrives after pause or
            // togglePlayPause already moved the helper out of preparing.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Returns true if the media player is in the .STATE_PREPARING state.
                if (isPreparing()) {
                    AscfTrace.d(TAG, "onPrepared begin start");
                    startPlayback();
                }
            }
        };

    /**
     * Reached from the prepared callback and from resume or togglePlayPause while paused; in any
     * other state it only logs.
     */
    private void startPlayback() {
        if (!isPreparing() && !isPausing()) {
            AscfTrace.i(TAG, "start play media failed, not in prepare or pausing state");
            return;
        }
        AscfTrace.d(TAG, " start");
        // The player starts and the state becomes playing only when focus is disabled or granted;
        // the notification, listener and session updates below run either way.
        if (audioFocusDisabled) {
            mediaPlayer.start();
            playState = PlayStateEnum.STATE_PLAYING;
        } else {
            if (audioFocusManager != null && audioFocusManager.requestFocus()) {
                mediaPlayer.start();
                playState = PlayStateEnum.STATE_PLAYING;
            }
        }

        if (notifyManager != null) {
            notifyManager.showPlay(getAppName());
        }

        updateNotification();
        if (audioListener != null) {
            audioListener.onPlay();
        }

        // Seeking after start lets a position saved before preparation finished take effect once
        // the player can seek.
        if (pendingSeekPosition != 0) {
            mediaPlayer.seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }

        // The URL is passed as the session title, and getDuration here sees the new state, so it
        // returns the real length when the start succeeded.
        mediaSessionManager.updateMetadata(url, getDuration());
        mediaSessionManager.updatePlaybackState();
        // Duration is in milliseconds and reported in whole seconds by integer division, e.g.
        // 185600 becomes 185.
        int duration = getDuration();
        if (duration > 0 && audioListener != null) {
            audioListener.onDurationChange(duration / 1000);
        }
        // start timer
        startTimer();
    }

    /**
     * Only the static receiver is unregistered, so calling release a second time would unregister
     * it again.
     */
    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            context.unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * Seek completion is checked against the buffered amount so the listener hears onWaiting when
     * the new position is not buffered yet.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener =
        new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (audioListener != null) {
                    audioListener.onSeeked();
                    syncProgress(mp);
                }
            }
        };

    /**
     * Percent of the whole media buffered, used by getBufferedSeconds.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener =
        new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        };

    /**
     * Buffering stalls are turned into a pause and a later resume through the helper's own
     * methods, so the state machine and listeners follow them.
     */
    private MediaPlayer.OnInfoListener infoListener =
        new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                      if (audioListener != null) {
                          audioListener.onWaiting();
                      }
                      // From playing this becomes paused; from preparing it resets the player to
                      // idle.
                      pause(false);
                      break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // After the pause above the helper is paused, so toggling goes to
                        // startPlayback and resumes.
                        togglePlayPause();
                        break;
                    default:
                        AscfTrace.d(TAG, "onInfo: " + what);
                        break;
                }
                // Returning false leaves the info event not consumed.
                return false;
            }
        };

    /**
     * Runs on the Timer's background thread every 250 ms and reports the position in seconds, e.g.
     * 12500 ms as 12.5.
     */
    private void updateProgress() {
        int curPosition = getCurrentPosition();
        if (audioListener != null) {
            audioListener.onTimeUpdate((float) curPosition / 1000);
        }

        // The first nonzero position is taken as proof that data is loaded and playable.
        if (curPosition > 0 && !readyNotified) {
            if (audioListener != null) {
                audioListener.onLoadedData();
                audioListener.onCanplay();
            }
            readyNotified = true;
        }
    }

    /**
     * The manager is fetched through reflection on getInstance; any failure, or a result that is
     * not an INotifyManager, yields null, and callers then skip all notification work.
     */
    private static INotifyManager getNotifyManager() {
        try {
            String path = BgPlayNotifyManager.INTENT_BUNDLE_KEY_RPK_LOADER_PATH;
            Object notifyManager =
                BgPlayNotifyManager.class.getMethod("getInstance", new Class<?>[] {}).invoke(null);
            if (!(notifyManager instanceof INotifyManager)) {
                return null;
            }
            return (INotifyManager) notifyManager;
        } catch (Throwable throwable) {
            AscfTrace.e(TAG, "getAudioNotifyManager exception");
        }
        return null;
    }

    /**
     * MediaPlayerHelper
     * constructor
     * @param context Context
     */
    public MediaPlayerHelper(Context context) {
        // The order matters: the player exists before focus and notification setup, and the
        // session manager is built last because it is handed this helper and queries its state.
        this.context = context;

        // Adds keys of the form package plus suffix, so a full process name can be looked up in
        // registerNotificationReceiver.
        String packageName = context.getPackageName();
        notifActionMap.put(
            packageName + ":ascf1",
            "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS1");
        notifActionMap.put(
            packageName + ":ascf2",
            "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS2");
        notifActionMap.put(
            packageName + ":ascf3",
            "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS3");
        notifActionMap.put(
            packageName + ":ascf4",
            "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS4");
        notifActionMap.put(
            packageName + ":ascf5",
            "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS5");
        audioListener = null;
        createMediaPlayer();
        requestAudioFocus();
        initNotifyManager();
        registerNotificationReceiver();
        mediaSessionManager = new MediaSessionManager(context, this);
    }

    /**
     * Runs only while audioManager is null; it keeps the service and, unless focus is disabled,
     * registers an AudioFocusManager and asks for full focus.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (!audioFocusDisabled && audioManager != null) {
                audioFocusManager = new AudioFocusManager(this, audioManager);
                audioManager.requestAudioFocus(
                    audioFocusManager, audioStreamType, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * create media player.
     */
    private void createMediaPlayer() {
        // A fresh player is reset straight away so it is in the idle state that setDataSource
        // requires.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
    }

    /**
     * init is called only when the context is a Service, since it receives the service and this
     * helper as its callback.
     */
    private void initNotifyManager() {
        notifyManager = getNotifyManager();
        if (notifyManager != null && context instanceof Service) {
            notifyManager.init((Service) context, this);
        }
    }

    /**
     * initialize mediaPlayer and set media source
     */
    private void openMediaPlayer() {
        // Without a URL or a player nothing is opened and playState stays as it was.
        if (url == null || mediaPlayer == null) {
            AscfTrace.e(TAG, "mUrl or mPlayer is empty");
            return;
        }

        try {
            // set loop
            mediaPlayer.setLooping(looping);
            // Looping, stream type and all listeners are set again on each open because reset
            // clears them on the player.
            mediaPlayer.setAudioStreamType(audioStreamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            // prepared complete
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // setDataSource and prepareAsync can throw; the catches below report the failure to
            // the listener and leave playState unchanged.
            mediaPlayer.setDataSource(context, Uri.parse(url));
            // Preparation is asynchronous; the prepared listener then calls startPlayback, which
            // is why the state is set to preparing below.
            mediaPlayer.prepareAsync();
            // Speed is re-applied on each open so a rate chosen earlier carries over to a new
            // source.
            PlaybackParams pp = new PlaybackParams();
            pp.setSpeed(playbackSpeed);
            mediaPlayer.setPlaybackParams(pp);
            playState = PlayStateEnum.STATE_PREPARING;
            Uri parseUrl = Uri.parse(url);
            urlScheme = parseUrl.getScheme();
            readyNotified = false;
            AscfTrace.d(TAG, "playService openMediaPlayer STATE_PREPARING");
        } catch (IOException e) {
            AscfTrace.d(TAG, "openMediaPlayer IOException");
            if (audioListener != null) {
                audioListener.onError(
                    ErrorCode.PLAY_BACKGROUND_AUDIO_PLAY_ERROR,
                    "openMediaPlayer error:" + e.toString());
            }
        } catch (Exception e) {
            AscfTrace.d(TAG, "openMediaPlayer err:" + e.toString());
            if (audioListener != null) {
                audioListener.onError(
                    ErrorCode.PLAY_BACKGROUND_AUDIO_PLAY_ERROR,
                    "openMediaPlayer error:" + e.toString());
            }
        }
    }

    /**
     * Opens the player only from idle, completed or error; in preparing and paused it just logs,
     * and a playing player returns early.
     */
    private void play() {
        // If the playback address mUrl is empty, return directly
        if (url == null) {
            AscfTrace.e(TAG, "play:mUrl == null");
            return;
        }

        AscfTrace.i(TAG, "play mPlayState=" + playState);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            AscfTrace.e(TAG, "play: Wrong state, mPlayer is playing");
            return;
        }
        if (playState == PlayStateEnum.STATE_IDLE) {
            openMediaPlayer();
        } else if (playState == PlayStateEnum.STATE_COMPLETED
            || playState == PlayStateEnum.STATE_ERROR) {
            // playing completed, replaying
            if (mediaPlayer != null) {
                // A completed or failed player must be reset before it can take a data source
                // again.
                mediaPlayer.reset();
            }
            openMediaPlayer();
        } else {
            AscfTrace.d(TAG, "Unknown mPlayState");
        }
    }

    /**
     * Chooses the broadcast action from the current process name through notifActionMap, falling
     * back to the unnumbered action, and registers the receiver so senders need the package's
     * AUDIO_RECV_BROADCAST permission.
     */
    private void registerNotificationReceiver() {
        String permission = context.getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        String processName = ProcessUtil.getProcessName(context);
        notificationReceiver = new NotificationBarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        String defaultNotif = notifActionMap.get(processName);
        if (defaultNotif == null) {
            defaultNotif = "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS";
        }
        intentFilter.addAction(defaultNotif);
        context.registerReceiver(notificationReceiver, intentFilter, permission, null);
    }

    /**
     * Sends all four notification fields together, so each setter refreshes the whole
     * notification.
     */
    private void updateNotification() {
        if (notifyManager != null) {
            notifyManager.showMoreParamsNotification(
                notifTitle, notifSubtitle, notifCoverUrl, notifExtra);
        }
    }

    /**
     * start udpate progress timer
     */
    public void startTimer() {
        // A completed track has no progress to report, so no timer is started.
        if (playState == PlayStateEnum.STATE_COMPLETED) {
            AscfTrace.d(TAG, "do not need start timer, media play completed");
            return;
        }

        // stopTimer cancels and nulls both objects, so the checks below always create a new Timer
        // and task; a cancelled Timer or TimerTask cannot be scheduled again.
        stopTimer();

        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                };
        }

        // First run is immediate, then every 250 ms.
        progressTimer.schedule(progressTask, 0, 250);
    }

    public void stop() {
        // Returns early when idle, so stopping twice does nothing.
        if (isIdle()) {
            AscfTrace.i(TAG, "stop:isIdle()");
            return;
        }
        // Called before the state changes because clearPlaybackState only writes a stopped state
        // while the helper is still playing.
        if (mediaSessionManager != null) {
            mediaSessionManager.clearPlaybackState();
        }
        stopTimer();
        if (audioListener != null) {
            audioListener.onStop();
        }
        if (notifyManager != null) {
            // The URL is cleared only when a notification manager exists.
            url = "";
            notifyManager.cancelAll();
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            playState = PlayStateEnum.STATE_IDLE;
        } catch (IllegalStateException e) {
            // The player's IllegalStateException is rethrown as the STOP error code, with
            // playState left unchanged.
            throw ErrorCode.STOP_BACKGROUND_AUDIO_STOP_ERROR.createException(
                "mediaPlayer stop error");
        }
    }

    public void setNotifExtra(String extra) {
        notifExtra = extra;
        updateNotification();
    }

    public void setNotifCoverUrl(String notifCoverUrl) {
        this.notifCoverUrl = notifCoverUrl;
        updateNotification();
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    /**
     * Resetting and going to idle here makes the next play reopen with the new URL; a null result
     * from resolveSource makes play return early.
     */
    public void setDataSource(String src) {
        url = resolveSource(src);
        mediaPlayer.reset();
        playState = PlayStateEnum.STATE_IDLE;
    }

    /**
     * Only playing or paused asks the player, so other states return 0 without calling it in a
     * state where it cannot answer.
     */
    public int getCurrentPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /** current play mediaPlayer duration */
    public int getDuration() {
        // Completed is included so onCompletion can still report the full duration.
        if (mediaPlayer != null && (isPlaying()
                                        || isPausing()
                                        || playState == PlayStateEnum.STATE_COMPLETED)) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * get playback speed
     */
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    /**
     * The state is set to completed first so getDuration below returns the media length and
     * startTimer refuses to restart.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        AscfTrace.d(TAG, "MediaPlayerHelper onCompletion callback");
        playState = PlayStateEnum.STATE_COMPLETED;
        if (audioListener != null) {
            audioListener.onEnded();
            audioListener.onTimeUpdate((float) getDuration() / 1000);
        }
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
        stopTimer();
    }

    public boolean isIdle() {
        return playState == PlayStateEnum.STATE_IDLE;
    }

    /**
     * Check whether the status is under prepare
     */
    public boolean isPreparing() {
        return playState == PlayStateEnum.STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return playState == PlayStateEnum.STATE_PLAYING;
    }

    @Override
    public boolean isPausing() {
        return playState == PlayStateEnum.STATE_PAUSED;
    }

    /**
     * Unlike togglePlayPause, this never pauses or stops; from a state that is neither playing nor
     * paused it calls play and reports onCanplay.
     */
    public void resume() {
        if (isPlaying()) {
            return;
        } else if (isPausing()) {
            startPlayback();
        } else {
            play();
            if (audioListener != null) {
                audioListener.onCanplay();
            }
        }
    }

    /**
     * Preparing cancels via stop, playing pauses, paused resumes, and any other state calls play.
     */
    public void togglePlayPause() {
        if (isPreparing()) {
            AscfTrace.i(TAG, " audio module playOrPause:isPreparing");
            stop();
        } else if (isPlaying()) {
            AscfTrace.i(TAG, " audio module playOrPause:isPlaying");
            pause(false);
        } else if (isPausing()) {
            AscfTrace.i(TAG, " audio module playOrPause:isPausing");
            startPlayback();
        } else {
            AscfTrace.i(TAG, " audio module playOrPause:else");
            play();
            if (audioListener != null) {
                audioListener.onCanplay();
            }
        }
    }

    public void cancelNotifications() {
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
    }

    /**
     * Drops focus, the timer, the player and the listener; mediaPlayer is null afterwards.
     */
    public void release() {
        unregisterNotificationReceiver();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusManager);
            audioManager = null;
            audioFocusManager = null;
        }
        playState = PlayStateEnum.STATE_IDLE;
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioListener != null) {
            audioListener.onStop();
        }
        audioListener = null;
    }

    /**
     * Title and extra are left as they are.
     */
    public void clearPlayInfo() {
        url = "";
        notifCoverUrl = "";
        notifSubtitle = "";
        urlScheme = "http";
    }

    private String getAppName() {
        return AppConfig.getAppName(context);
    }

    /**
     * The cancel action stops and then fully releases the helper; unknown actions are ignored.
     */
    void handleNotificationAction(String action) {
        switch (action) {
            case "ascf.api.backgroundAudio.ACTION_MEDIA_CANCEL":
                stop();
                release();
                break;
            case "ascf.api.backgroundAudio.ACTION_MEDIA_PAUSE":
                AscfTrace.i(TAG, " onStartCommand Pause");
                pause(false);
                break;
            case "ascf.api.backgroundAudio.ACTION_MEDIA_NEXT":
                playNext();
                break;
            case "ascf.api.backgroundAudio.ACTION_MEDIA_PREVIOUS":
                playPrevious();
                break;
            default:
                break;
        }
    }

    public void setNotifSubtitle(String notifSubtitle) {
        this.notifSubtitle = notifSubtitle;
        updateNotification();
    }

    public void playNext() {
        AscfTrace.i(TAG, " next event form notification ");
        if (audioListener != null) {
            audioListener.onNext();
        }
    }

    public void playPrevious() {
        AscfTrace.i(TAG, " previous event form notification ");
        if (audioListener != null) {
            audioListener.onPrev();
        }
    }

    /**
     * Both objects are nulled so startTimer builds new ones.
     */
    public void stopTimer() {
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
     * Milliseconds to seconds times the buffered fraction, e.g. 200000 ms at 50 percent gives
     * 100.0.
     */
    public float getBufferedSeconds() {
        return (float) (getDuration() / 1000.0F * bufferPercent * 0.01);
    }

    /**
     * Paused is a no-op, preparing resets to idle without onPause, and idle, completed or error
     * throws a PARAMETER_ERROR exception.
     */
    public void pause(boolean showNotification) {
        AscfTrace.d(TAG, "Pause called, State:" + playState);

        switch (playState) {
            case STATE_PLAYING:
                AscfTrace.d(TAG, "State from playing to pause");
                mediaPlayer.pause();
                playState = PlayStateEnum.STATE_PAUSED;
                mediaSessionManager.updatePlaybackState();
                stopTimer();
                if (audioListener != null) {
                    audioListener.onPause();
                }
                if (notifyManager != null) {
                    // showNotification is passed to the notification manager's showPause.
                    notifyManager.showPause(getAppName(), showNotification);
                }
                break;
            case STATE_PAUSED:
                break;
            case STATE_PREPARING:
                mediaPlayer.stop();
                mediaPlayer.reset();
                playState = PlayStateEnum.STATE_IDLE;
                break;
            default:
                AscfTrace.e(TAG, "Pause called, but state is wrong. State:" + playState);
                throw ErrorCode.PARAMETER_ERROR.createException(
                    "mediaPlayer can not be paused");
        }
    }

    public void setNotifTitle(String notifTitle) {
        this.notifTitle = notifTitle;
        updateNotification();
    }

    /**
     * Static, so the setting applies to every instance.
     */
    public static void setAudioFocusDisabled(boolean audioFocusDisabled) {
        MediaPlayerHelper.audioFocusDisabled = audioFocusDisabled;
    }

    public void setPendingSeekPosition(int pendingSeekPosition) {
        this.pendingSeekPosition = pendingSeekPosition;
    }

    public void seekTo(int msec) {
        AscfTrace.d(TAG, "seekTo mPlayState=" + playState + ",msec=" + msec);
        // The target is stored in pendingSeekPosition before the state check and cleared only
        // after a successful seek. A rejected or failed seek therefore leaves it set, and
        // startPlayback applies it on the next start. It is kept in milliseconds, as
        // setPendingSeekPosition keeps it.
        pendingSeekPosition = msec * 1000;
        // Seeking is accepted only while playing, paused or preparing.
        if (playState != PlayStateEnum.STATE_PLAYING
            && playState != PlayStateEnum.STATE_PAUSED
            && playState != PlayStateEnum.STATE_PREPARING) {
            throw ErrorCode.SEEK_BACKGROUND_AUDIO_CAN_NOT_SEEK_ERROR.createException(
                "state is not seek");
        } else {
            // msec is treated as seconds here: a negative value becomes 0, and 5 becomes a player
            // seek to 5000 ms and a time update of 5.0.
            if (msec < 0) {
                msec = 0;
            }
            try {
                mediaPlayer.seekTo(msec * 1000);
                if (audioListener != null) {
                    audioListener.onSeeking();
                    audioListener.onTimeUpdate((float) msec);
                }
                pendingSeekPosition = 0;
            } catch (IllegalStateException e) {
                AscfTrace.e(TAG, "seekTo error: ");
                if (audioListener != null) {
                    audioListener.onError(
                        ErrorCode.SEEK_BACKGROUND_AUDIO_CAN_NOT_SEEK_ERROR,
                        "seek fail due to IllegalStateException");
                }
                throw ErrorCode.SEEK_BACKGROUND_AUDIO_CAN_NOT_SEEK_ERROR.createException(
                    "seek fail due to IllegalStateException");
            }
        }
    }

    /**
     * The speed is stored before the call that may throw, so openMediaPlayer re-applies it even if
     * setting it now fails.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        try {
            this.playbackSpeed = playbackSpeed;
            PlaybackParams pp = new PlaybackParams();
            pp.setSpeed(playbackSpeed);
            mediaPlayer.setPlaybackParams(pp);
        } catch (Exception e) {
            AscfTrace.e(TAG, "set play back rate fail", e);
        }
    }

    /**
     * Empty input gives null; a src matching the sandbox pattern is turned into a local path, or
     * null if that fails; anything else is returned unchanged.
     */
    private String resolveSource(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        String localUrl = src;
        if (SandboxFileHelper.matchesAllowedPattern(src)) {
            localUrl = SandboxFileHelper.toLocalPath(src);
            if (TextUtils.isEmpty(localUrl)) {
                AscfTrace.e(TAG, "Set src error, cannot get resource! Src : " + src);
                return null;
            } else {
                AscfTrace.d(TAG, "local file path after parse:" + localUrl);
            }
        }
        return localUrl;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * If the current position is beyond the buffered position,
     * notify the listener that playback is waiting for data.
     */
    private void syncProgress(MediaPlayer mediaPlayer) {
        // Compares whole seconds, e.g. position 90000 ms gives 90, and a buffered 60.0 seconds
        // then triggers onWaiting.
        int curPosition = mediaPlayer.getCurrentPosition() / 1000;
        if (getBufferedSeconds() < curPosition) {
            if (audioListener != null) {
                audioListener.onWaiting();
            }
        }
    }
}
