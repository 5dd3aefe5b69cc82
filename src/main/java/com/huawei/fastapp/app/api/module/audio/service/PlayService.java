/*
 * Plays one media URL at a time through a single reused MediaPlayer and reports play, pause,
 * progress, completion and errors to an AudioCallback. Bound clients load a URL and headers
 * through ServiceBinder and then toggle playback, while intents from sendAction or the status-bar
 * receiver reach the same toggle and cancel paths through onStartCommand. Every method shares
 * playState: prepareAsync sets PREPARING, the prepared listener moves it to PLAYING, and from
 * there it goes to PAUSED, to STOPPING on completion, to ERROR from the error listener, or back to
 * IDLE on stop or release. While playing, a Timer reports the position every 250 ms.
 */
package com.huawei.fastapp.app.api.module.audio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.fastapp.app.api.module.audio.AudioCallback;
import com.huawei.fastapp.app.utils.AppUtils;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * class to handle actual audio playback
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String ACTION_MEDIA_PLAY_PAUSE = "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
    private static final String ACTION_MEDIA_CANCEL = "fastapp.module.audio.ACTION_MEDIA_CANCEL";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAY = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_STOPPING = 7;

    private PlayNotifier notifier;
    /**
     * Current player state, one of the STATE_ constants; play, pause, seek and the duration and
     * position queries all branch on it.
     */
    private int playState = STATE_IDLE;
    /**
     * Kept here so the flag can be applied to a player that is created or reset later.
     */
    private boolean looping;
    private MediaSessionHelper mediaSession;
    private AudioFocusHelper audioFocus;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String mediaUrl;
    private Map<String, String> mediaHeaders;
    private AudioCallback callback;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Pending seek in milliseconds, applied and cleared by startPlayback; 0 means none.
     */
    private int seekPosition;
    /**
     * Set to this in onCreate; ServiceBinder forwards most calls through it.
     */
    protected PlayService serviceInstance;

    /**
     * get file name from url
     * @param url media url
     * @return file name
     */
    private String getFileName(String url) {
        // Returns the text after the last separator, so "music/a/song.mp3" gives "song.mp3". With
        // no separator, lastIndexOf is -1 and the whole string comes back.
        return url.substring(url.lastIndexOf(File.separator) + 1);
    }


    /**
     * Clamps volume to 0..1 and maps it onto the system music stream's range, truncating: with a
     * maximum of 15, 0.5 gives 7. The two ends map exactly to 0 and the maximum. Nothing happens
     * while audioManager is null, that is, before initAudioFocus or after releaseResources.
     */
    private void setVolume(float volume) {
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVol;
            if (FloatUtil.floatsEqual(volume, 1f)){
                streamVol = maxVolume;
            } else if (FloatUtil.floatsEqual(volume, 0f)) {
                streamVol = 0;
            } else {
                streamVol = (int) (volume * maxVolume);
            }
            // Flags 0 changes the system-wide music volume without showing the volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVol, 0);
        }
    }
	/**
	 * Starts the play service that belongs to the calling process, carrying the given action. Each
	 * launcher process name maps to its own numbered subclass and the main process to PlayService.
	 * An unknown process name is logged and no service is started.
	 */
	public static void sendAction(Context context, String action) {
		Intent intent;
		String processName = AppUtils.getProcessName(context);
		switch (processName) {
			case "com.huawei.fastapp.app.launcher0":
				intent = new Intent(context, PlayService0.class);
				intent.setAction(action);
				break;
			case "com.huawei.fastapp":
				intent = new Intent(context, PlayService.class);
				intent.setAction(action);
				break;
			case "com.huawei.fastapp.app.launcher1":
				intent = new Intent(context, PlayService1.class);
				intent.setAction(action);
				break;
			case "com.huawei.fastapp.app.launcher2":
				intent = new Intent(context, PlayService2.class);
				intent.setAction(action);
				break;
			case "com.huawei.fastapp.app.launcher3":
				intent = new Intent(context, PlayService3.class);
				intent.setAction(action);
				break;
			case "com.huawei.fastapp.app.launcher4":
				intent = new Intent(context, PlayService4.class);
				intent.setAction(action);
				break;
			default:
				WXLogUtils.w("AudioModule", "unknown process name:" + processName);
				return;
		}
		context.startService(intent);
	}

    /**
     * Only records the seek; startPlayback applies it on the next start.
     */
    private void setPendingSeek(int msec) {
        this.seekPosition = msec;
    }

    /**
     * Applies the flag at once if a player exists; initMediaPlayer and openMediaPlayer apply it
     * again to later players.
     */
    private void setLoop(boolean isloop) {
        WXLogUtils.d("AudioModule", "setLoop isloop= " + isloop);
        looping = isloop;
        //loop attribute may be changed before load
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isloop);
        }
    }

    /**
     * Runs on the Timer's thread every 250 ms and reports whole seconds, so 3750 ms gives 3.
     * Outside PLAYING and PAUSED the position reads 0.
     */
    private void updateProgress() {
        WXLogUtils.d("AudioModule", "updateProgress reset befire isloop= " + looping);
        int position = getCurrentPosition();
        if (callback != null) {
            callback.onTimeUpdate(position / 1000);
        }
    }

    /**
     * Runs only while audioManager is null, so focus is requested once per manager.
     * releaseResources clears the manager, so the next start from IDLE requests focus again.
     */
    private void initAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            audioFocus = new com.huawei.fastapp.app.api.module.audio.service.AudioFocusHelper(this, audioManager);
        }
    }

    /**
     * Creates the player once and resets it on every call, which returns it to the idle state
     * where setDataSource is allowed; the looping flag is then applied again.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
    }

    /**
     * Wires the listeners, sets the URL and headers as the data source and starts asynchronous
     * preparation, which preparedListener finishes. On success the state becomes PREPARING and
     * onPlay fires; on any exception the state is left unchanged and onError is reported. A null
     * mediaUrl does nothing.
     */
    private void openMediaPlayer() {
        if (mediaUrl != null) {
            try {
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mediaUrl), mediaHeaders);
                mediaPlayer.prepareAsync(); // prepare async to not block main thread
                playState = STATE_PREPARING;
                if (callback != null) {
                    callback.onPlay();
                }
                WXLogUtils.d("AudioModule", "playservice openMediaPlayer STATE_PREPARING");
            } catch (IOException ex) {
                WXLogUtils.w("AudioModule", " openMediaPlayer IOException" + ex.toString());
				if (callback != null) {
					callback.onError("openMediaPlayer error ");
				}

            } catch (Exception e) {
                WXLogUtils.w("AudioModule", " openMediaPlayer err" + e.toString());
				if (callback != null) {
					callback.onError("openMediaPlayer error ");
				}

            }
        }
    }

    /**
     * From IDLE it sets up focus and a reset player; from STOPPING or ERROR it only resets the
     * existing player before reopening. PREPARING, PLAYING and PAUSED do nothing here.
     */
    private void playMedia() {
        if (mediaUrl != null) {
            WXLogUtils.i("AudioModule", "play mPlayState=" + playState);
            if (playState == STATE_IDLE) {
                initAudioFocus();
                initMediaPlayer();
                openMediaPlayer();
            } else if (playState == STATE_STOPPING
                || playState == STATE_ERROR) {
                mediaPlayer.reset();//starting from stopping/error state, no need to initMediaPlayer
                openMediaPlayer();
            }
        }
    }

    /**
     * Starts or resumes only from PREPARING or PAUSED, and only if audio focus is granted;
     * otherwise the state stays as it was. The same steps run on a first start and on a resume
     * from pause.
     */
    private void startPlayback() {
        // Start playback only when the media source is ready for playback.
        if (isPreparing() || isPaused()) {
            WXLogUtils.d("AudioModule", " start");
            if (audioFocus.requestFocus()) {
                mediaPlayer.start();
                // The state must already be PLAYING for the getDuration calls below, which return
                // 0 while PREPARING.
                playState = STATE_PLAYING;
                //apply a seek that was requested before playback started
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }
                String title = getFileName(mediaUrl);
                mediaSession.setTitle(title);
                notifier.show(mediaUrl, getDuration());
                notifier.update();
                if (callback != null) {
                    callback.onLoadedData();
                }
                int duration = getDuration();
                // Reported in whole seconds, and skipped while the duration is 0 or less.
                if (duration > 0 && callback != null) {
                    callback.onDurationChange(duration / 1000);
                }
                startProgressTimer();
            }
        }
    }

    /**
     * Always cancels first, so both fields are null and a fresh Timer and task are created, since
     * a cancelled Timer or TimerTask cannot be scheduled again.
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
                    PlayService.this.updateProgress();
                }
            };
        }
        // update progress every 250ms
        progressTimer.schedule(progressTask, 0, 250);
    }

    /**
     * Records msec as pending, then seeks at once only while PLAYING with a positive msec,
     * clearing the pending value. In any other state the value waits for startPlayback. An
     * IllegalStateException from the player is reported through onError.
     */
    public void seekTo(int msec) {
        WXLogUtils.d("AudioModule", "seekTo mPlayState=" + playState + ",msec=" + msec);
        // keep the position so it can be applied when playback starts
        seekPosition = msec;
        // seek at once only while playing
        if (playState == STATE_PLAYING
            && msec > 0) {
            try {
                mediaPlayer.seekTo(msec);
                seekPosition = 0;
            } catch (IllegalStateException e) {
                WXLogUtils.e("AudioModule", "seekTo error: " + e.toString());
                if (callback != null) {
                    callback.onError("seek fail dueto IllegalStateException");
                }
            }
        }
    }

    /**
     * Mutes or unmutes the whole music stream, not just this player.
     */
    public void setMuted(boolean muted) {
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
        }
    }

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
     * Starts only if the state is still PREPARING, so a stop issued during preparation, which
     * resets the state to IDLE, is not undone.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            if (isPreparing()) {
                WXLogUtils.d("AudioModule", "onPrepared begin start");
                startPlayback();
            }
        }
    };

    /**
     * A toggle during preparation cancels the load instead of waiting for it. PLAYING pauses,
     * PAUSED resumes, and IDLE, STOPPING or ERROR start again through playMedia.
     */
    public void togglePlayPause() {
        if (isPreparing()) {
            stopPlayback();
        } else {
            if (isPlaying()) {
                pausePlayback();
            } else if (isPaused()) {
                startPlayback();
            } else {
                playMedia();
            }
        }
    }

    /**
     * Acts only from PLAYING: it pauses the player, updates the session and notifier, stops
     * progress reports and fires onPause.
     */
    public void pausePlayback() {
        if (isPlaying()) {
            WXLogUtils.d("AudioModule", "pause");
            if (playState == STATE_PLAYING) {
                mediaPlayer.pause();
                playState = STATE_PAUSED;
                WXLogUtils.d("AudioModule", " STATE_PAUSED");
            }
            if (playState == STATE_BUFFERING_PLAY) {
                mediaPlayer.pause();
                playState = STATE_BUFFERING_PAUSED;
                WXLogUtils.d("AudioModule", " STATE_BUFFERING_PAUSED");
            }
            String title = getFileName(mediaUrl);
            mediaSession.setPaused(title);
            notifier.update();
            stopProgressTimer();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /**
     * From any state but IDLE, it pauses if playing, then resets the player, which also drops a
     * preparation in progress. It returns to IDLE, so the next toggle reopens the current URL.
     */
    public void stopPlayback() {
        if (!isStopped()) {
            WXLogUtils.d("AudioModule", "stop");
            pausePlayback(); //should pause before reset
            mediaPlayer.reset();
            playState = STATE_IDLE;
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    public boolean isStopped() {
        return playState == STATE_IDLE;
    }

    /**
     * Reads the player's duration only in PLAYING, PAUSED or STOPPING; any other state gives 0.
     */
    public int getDuration() {
        int duration = 0;
        if (mediaPlayer != null) {
            if (isPlaying() || isPaused() || playState == STATE_STOPPING) {
                duration = mediaPlayer.getDuration();
            }
        }
        return duration;
    }

    public int getCurrentPosition() {
        return isPlaying() || isPaused()
                ? mediaPlayer.getCurrentPosition()
                : 0;
    }

    /**
     * Errors with what -38 or Integer.MIN_VALUE are ignored and leave the state alone. Any other
     * error moves to ERROR, stops progress reports and is passed to the callback. Returning true
     * marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (what != -38 && what != Integer.MIN_VALUE) {
                WXLogUtils.w("AudioModule", " onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
                playState = STATE_ERROR;
                stopProgressTimer();
                if (callback != null) {
                    callback.onError(what, extra);
                }
            }
            return true;
        }
    };

    /**
     * Abandons focus, releases the player and returns to IDLE. Because the state is IDLE,
     * stopPlayback then skips the null player, and playMedia recreates it through initMediaPlayer.
     */
    public void releaseResources() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = STATE_IDLE;
        stopProgressTimer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on every bind, and all of them drive this same service.
        return new ServiceBinder();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        WXLogUtils.d("AudioModule", "playservice onCompletion ");
        playState = STATE_STOPPING;
        if (callback != null) {
            callback.onComplete();
        }
        String title = getFileName(mediaUrl);
        mediaSession.setPaused(title);
        if (callback != null) {
            callback.onTimeUpdate(getDuration() / 1000);
        }
        stopProgressTimer();
    }

    @Override
    public void onCreate() {
        // Player and focus are set up before the notifier and media session, which startPlayback
        // and pausePlayback call directly.
        super.onCreate();
        serviceInstance = this;
        initMediaPlayer();
        initAudioFocus();
        notifier = new PlayNotifier(this);
        mediaSession = MediaSessionHelper.getInstance();
        mediaSession.init(this);
    }

    @Override
    public void onDestroy() {
        WXLogUtils.d("AudioModule", "playservice onDestroy: ");
        releaseResources();
        super.onDestroy();
    }

    /**
     * Lets bound clients drive the service: load sets the source, togglePlayback starts it, and
     * the setters forward to the service through serviceInstance.
     */
    public class ServiceBinder extends Binder {
        /**
         * Stops whatever is playing and stores the new source; nothing plays until togglePlayback,
         * because the state is left at IDLE.
         */
        public void load(String url, Map<String, String> headers) {
            serviceInstance.stopPlayback();
            mediaUrl = url;
            mediaHeaders = headers;
            playState = STATE_IDLE;
        }

        public int getPlayState() {
            return PlayService.this.playState;
        }

        public void togglePlayback() {
            serviceInstance.togglePlayPause();
        }

        public void setSeekPosition(int msec) {
            serviceInstance.setPendingSeek(msec);
        }

        public void seekTo(int msec) {
            serviceInstance.seekTo(msec);
        }

        public void setMuted(boolean muted) {
            serviceInstance.setMuted(muted);
        }

        /**
         * The callback is called from the Timer thread by updateProgress as well as from player
         * events and commands.
         */
        public void setCallback(AudioCallback callback) {
            PlayService.this.callback = callback;
        }

        public void setVolume(float value) {
            serviceInstance.setVolume(value);
        }

        public void clearCallback() {
            PlayService.this.callback = null;
        }

        public void setLoop(boolean isloop) {
            serviceInstance.setLoop(isloop);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        WXLogUtils.d("AudioModule", "playservice onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_MEDIA_PLAY_PAUSE:
                    // triggered when receive play/pause button events
                    // from status bar or media key
                    togglePlayPause();
                    break;
                case ACTION_MEDIA_CANCEL:
                    // triggered when receive stop button events from
                    // status bar
                    stopPlayback();
                    // Cancel tears everything down. It releases the player, focus and session and
                    // forgets the URL, so a later toggle does nothing until the next load.
                    releaseResources();
                    mediaSession.release();
                    mediaUrl = null;
                    stopSelf();
                    break;
                default:
                    // no more actions
                    break;
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }
}
