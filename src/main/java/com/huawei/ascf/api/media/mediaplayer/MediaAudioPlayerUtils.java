/*
 * Plays one audio source at a time through a MediaPlayer owned by a lazily built singleton, and
 * reports state to two optional listeners. A source setter stores the source and its type code,
 * then calls stop(), which releases any current player. The next play() therefore builds and
 * prepares a new player; while a player already exists, play() only resumes it. A handler task
 * reposts itself to send the play position every progressInterval ms, and pause, stop, completion
 * and error each remove it. A shared audio focus listener pauses on transient focus loss and
 * resumes when focus returns, while reset() clears every source and gives up focus.
 */
package com.huawei.ascf.api.media.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Handler;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;

import java.io.File;
import java.io.IOException;

public class MediaAudioPlayerUtils {
    private static final String TAG = "MediaAudioPlayerUtils";

    /**
     * 播放资源
     */
    private String url;

    /**
     * Raw resource id used when sourceType is 2; zero counts as unset in isIdle().
     */
    private int resId;

    private String assetPath;

    private File file;

    private String uri;

    private Context context;

    /**
     * <code>url</code>,<code>resId</code>,<code>assetPath</code>,<code>file</code>或<code>uri</code>的有效标识值
     */
    private int sourceType = -1;

    /**
     * Playback state as this class tracks it: set by play() and resume(), cleared by pause() and
     * stop(); isPlaying() reads only this flag, never the MediaPlayer.
     */
    private boolean playing = false;

    /**
     * True while playback is held paused by a transient audio focus loss.
     */
    private boolean pausedByFocusLoss = false;

    private MediaPlayer mediaPlayer = null;

    /**
     * Track length from getDuration() once prepared; stop() sets it back to zero.
     */
    private int duration;

    private MediaPlayInfoListener infoListener;

    private MediaPlayFunctionListener functionListener;

    /**
     * Delay in milliseconds between progress reports, and before the first one.
     */
    private int progressInterval = 500;

    /**
     * 音频焦点获取监听
     */
    private static OnAudioFocusChangeListener audioFocusListener;

    /**
     * Static and shared with the focus listener; the constructor sets it, so it exists once
     * getInstance() has run.
     */
    private static AudioManager audioManager;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance(), so
     * progress reports run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Reports only when a player exists and playing is true, but reposts itself every time, so the
     * chain runs until removeCallbacks in pause, stop, completion or error ends it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (infoListener != null && mediaPlayer != null && isPlaying()) {
                infoListener.onProgress(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(progressRunnable, progressInterval);
        }
    };

    /**
     * @return mediaPlayer 是否不为null
     */
    public boolean hasPlayer() {
        return this.mediaPlayer != null;
    }

    /**
     * 暂停播放
     *
     * @return 暂停是否成功
     */
    public boolean pause() {
        // Fails with no side effects unless this class considers playback running and a player
        // exists.
        if (!(this.isPlaying() && this.hasPlayer())) {
            return false;
        }

        this.playing = false;
        this.handler.removeCallbacks(this.progressRunnable);
        if (this.mediaPlayer == null) {
            return false;
        }
        this.mediaPlayer.pause();
        if (this.functionListener != null) {
            this.functionListener.onPause();
        }
        return true;
    }

    /**
     * 重新播放
     */
    public void resume() {
        // Does nothing when there is no player, and does not request audio focus again.
        if (this.mediaPlayer != null) {
            this.playing = true;
            this.pausedByFocusLoss = false;
            // Removing before reposting keeps a single progress chain, even if resume() is called
            // twice in a row.
            this.handler.removeCallbacks(this.progressRunnable);
            this.handler.postDelayed(this.progressRunnable, this.progressInterval);
            this.mediaPlayer.start();
        }
    }

    /**
     * 播放音频
     *
     * @return 播放是否成功
     */
    public boolean play() {
        // Refuses when no source field is set or playback already runs, so a second play() while
        // playing returns false.
        if (this.isIdle() || this.isPlaying()) {
            return false;
        }

        // A player kept from pause() is resumed rather than rebuilt.
        if (this.hasPlayer()) {
            this.resume();
            return true;
        }

        // Resource sources go through MediaPlayer.create, which builds the player from the
        // resource id; other types start from an empty player and get their data source in the
        // switch.
        if (this.sourceType == 2) {
            this.mediaPlayer = MediaPlayer.create(this.context, this.resId);
        } else {
            this.mediaPlayer = new MediaPlayer();
        }

        try {
            // Each branch sets the data source and prepares synchronously; a source type with no
            // branch here gets no data source.
            switch (this.sourceType) {
                case 4:
                    this.mediaPlayer.setDataSource(this.url);
                    this.mediaPlayer.prepare();
                    break;
                case 3:
                    // Assets are read through a descriptor with start offset and length, because
                    // an asset can sit inside the package file.
                    AssetFileDescriptor afd = this.context.getAssets().openFd(this.assetPath);
                    this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    this.mediaPlayer.prepare();
                    break;
                case 1:
                    this.mediaPlayer.setDataSource(this.file.getCanonicalPath());
                    this.mediaPlayer.prepare();
                    break;
                default:
                    break;
            }

            // At natural end, stop() releases the player and ends progress, and then the function
            // listener and the info listener are told, in that order.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    MediaAudioPlayerUtils.this.stop();
                    MediaAudioPlayerUtils.this.handler.removeCallbacks(MediaAudioPlayerUtils.this.progressRunnable);
                    if (MediaAudioPlayerUtils.this.functionListener != null) {
                        MediaAudioPlayerUtils.this.functionListener.stop();
                    }
                    if (MediaAudioPlayerUtils.this.infoListener != null) {
                        MediaAudioPlayerUtils.this.infoListener.onCompletion(player);
                    }
                }
            });

            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only if focus is granted; the progress task and the listener calls
                    // still follow when it is not.
                    int result = audioManager.requestAudioFocus(audioFocusListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mp.start();
                    }

                    MediaAudioPlayerUtils.this.handler.postDelayed(
                            MediaAudioPlayerUtils.this.progressRunnable, MediaAudioPlayerUtils.this.progressInterval);
                    MediaAudioPlayerUtils.this.duration = MediaAudioPlayerUtils.this.mediaPlayer.getDuration();
                    if (MediaAudioPlayerUtils.this.functionListener != null) {
                        MediaAudioPlayerUtils.this.functionListener.onPrepared();
                        MediaAudioPlayerUtils.this.functionListener.start();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (MediaAudioPlayerUtils.this.infoListener != null) {
                        MediaAudioPlayerUtils.this.infoListener.onError(mp, what, extra);
                    }
                    if (MediaAudioPlayerUtils.this.mediaPlayer != null) {
                        MediaAudioPlayerUtils.this.stop();
                    }
                    MediaAudioPlayerUtils.this.handler.removeCallbacks(MediaAudioPlayerUtils.this.progressRunnable);
                    // Per the MediaPlayer contract, returning false makes the player call the
                    // completion listener as well.
                    return false;
                }
            });

            this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (MediaAudioPlayerUtils.this.infoListener != null) {
                        MediaAudioPlayerUtils.this.infoListener.onBufferingUpdate(mp, percent);
                    }
                }
            });

            this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (MediaAudioPlayerUtils.this.infoListener != null) {
                        MediaAudioPlayerUtils.this.infoListener.onSeekComplete(mp);
                    }
                }
            });
        } catch (IOException e) {
            AscfTrace.e(TAG, e.getMessage());
            // stop() can throw IllegalStateException on a player that never started, so it is
            // caught to let reset and release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ise) {
                AscfTrace.e(TAG, ise.getMessage());
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            this.mediaPlayer = null;
            return false;
        }
        // The player is non-null unless the catch block dropped it, so on this path playing
        // becomes true and the result is true.
        boolean playSuccess = this.mediaPlayer != null;
        this.playing = playSuccess;
        return playSuccess;
    }

    /**
     * 停止播放音频
     *
     * @return bool 停止是否成功
     */
    public boolean stop() {
        // Flags are cleared first, so the state reads as stopped even when there is no player and
        // the result is false.
        this.playing = false;
        this.pausedByFocusLoss = false;
        this.duration = 0;
        if (this.mediaPlayer == null) {
            return false;
        }
        this.handler.removeCallbacks(this.progressRunnable);
        // The native stop and reset run only while the player reports that it is playing;
        // release() runs in either case, and the field is nulled so the next play() builds a new
        // player.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
        }
        if (this.functionListener != null) {
            this.functionListener.onRelease();
        }
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        return true;
    }

    /**
     * Private: the only instance comes from the holder class.
     */
    private MediaAudioPlayerUtils() {
        // Needs the container activity to be available; the focus manager and listener are static
        // and are set up here for the single instance.
        audioManager = (AudioManager) AppInstanceManager.getContainerActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        // stop(), which setFileSource and setUrlSource call, releases this first player, so play()
        // then builds one for the chosen source.
        mediaPlayer = new MediaPlayer();
        this.initFocusListener();
    }

    /**
     * 获取单例的示例
     *
     * @return 播放工具类的实例对象
     */
    public static MediaAudioPlayerUtils getInstance() {
        return MediaPlayerUtilsSingleton.instance;
    }

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance(), under class
     * initialisation locking.
     */
    private static class MediaPlayerUtilsSingleton {
        private static final MediaAudioPlayerUtils instance = new MediaAudioPlayerUtils();
    }

    /**
     * 重置媒体数据
     *
     * @return 媒体数据正常,播放终止返回true
     */
    public boolean reset() {
        // Clears every field isIdle() checks, so play() refuses until a new source is set.
        this.url = null;
        this.resId = 0;
        this.assetPath = null;
        this.file = null;
        this.uri = null;
        if (MediaAudioPlayerUtils.audioManager != null) {
            MediaAudioPlayerUtils.audioManager.abandonAudioFocus(MediaAudioPlayerUtils.audioFocusListener);
        }
        // isIdle() is now always true, so the result equals stop()'s: true if a player existed and
        // was released, false otherwise.
        return stop() && isIdle();
    }

    /**
     * 音频焦点变化的处理
     */
    protected final void initFocusListener() {
        // Captured once, when the listener is built, and reused for every interruption notice.
        final AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        MediaAudioPlayerUtils.audioFocusListener = new OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Only playback paused by a transient loss is restarted; play() finds the
                        // kept player and resumes it.
                        if (MediaAudioPlayerUtils.this.pausedByFocusLoss) {
                            MediaAudioPlayerUtils.this.pausedByFocusLoss = false;
                            MediaAudioPlayerUtils.this.play();
                        }
                        LifecycleManager.notifyAudioInterruptionEnd(appInstance);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LifecycleManager.notifyAudioInterruptionBegin(appInstance);
                        // pause() returns true only if playback was running, so a loss while
                        // already paused or stopped causes no later resume.
                        MediaAudioPlayerUtils.this.pausedByFocusLoss = MediaAudioPlayerUtils.this.pause();
                        break;
                    // Other focus changes, including permanent loss, are ignored.
                    default:
                        break;
                }

            }
        };
    }

    /**
     * @return 资源是否为空
     */
    public boolean isIdle() {
        // Checks the source fields, not sourceType, so a resId of zero counts as no source.
        return this.url == null && this.resId == 0 && this.assetPath == null
                && this.file == null && this.uri == null;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setFileSource(File file) {
        // Setting a source stops and releases any current player; sourceType 1 selects the file
        // branch in play().
        this.file = file;
        this.sourceType = 1;
        this.stop();
    }

    public void setUrlSource(String url) {
        this.url = url;
        this.sourceType = 4;
        this.stop();
    }

    public boolean playForDuration(final int durationInMs) {
        // Only zero is rejected; any other value, including a negative one, goes to the timer as
        // given.
        if (durationInMs == 0) {
            return false;
        }
        this.play();
        // Returns true whenever a player exists after play(), including when play() refused
        // because playback was already running.
        if (this.mediaPlayer != null) {
            final MediaPlayer timedPlayer = this.mediaPlayer;
            ThreadUtil.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    // The captured player guards the timer: if playback was stopped and a new
                    // player built in the meantime, the old timer leaves the new one alone.
                    if (MediaAudioPlayerUtils.this.playing && MediaAudioPlayerUtils.this.mediaPlayer == timedPlayer) {
                        MediaAudioPlayerUtils.this.stop();
                    }
                }
            }, durationInMs);
            return true;
        }
        return false;
    }

}
