/*
 * Wraps one MediaPlayer behind a State machine that decides which player calls are allowed.
 * prepare builds a new player from the current source and prepares it asynchronously. onPrepared
 * then applies a stored start position, reports canplay, and starts playback if play was requested
 * meanwhile or autoPlay is on. resume, pause, stop and seekTo check the state before touching the
 * player. Looping, volume and rate live in fields, so they survive a player being released and
 * rebuilt. While playing, timeUpdate polling runs on a main-looper handler.
 */
package com.huawei.ascf.api.media;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.IOException;

/**
 * Plays the source of one inner audio context on an Android MediaPlayer and reports its events to
 * the context's listener: canplay when prepared, play, pause, seeking and seeked, timeUpdate while
 * playing, waiting while buffering, ended, error and stop.
 */
public class InnerAudioMediaPlayerHelper {
    private static final String TAG = "InnerAudioPlayer";

    private static final long TIME_UPDATE_INTERVAL_MS = 250L;

    /**
     * IDLE and STOPPED have no usable player and are the only states prepare accepts. PREPARING
     * waits for onPrepared. The remaining states hold a prepared player.
     */
    private enum State {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED
    }

    private final AppInstance appInstance;

    private final InnerAudioListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself only while PLAYING, so pause, stop, completion or an error ends the
            // loop.
            if (state == State.PLAYING) {
                listener.onTimeUpdate();
                handler.postDelayed(this, TIME_UPDATE_INTERVAL_MS);
            }
        }
    };

    private MediaPlayer player;

    private State state = State.IDLE;

    private String source;

    private boolean autoPlay;

    private boolean looping;

    /**
     * Set when play is requested before the player is ready; onPrepared then starts playback.
     * pause, stop and start clear it.
     */
    private boolean playWhenPrepared;

    private float volume = 1.0f;

    private float playbackRate = 1.0f;

    /** The rate the current player plays at; a new player plays at 1.0. */
    private float playerRate = 1.0f;

    /**
     * Start position in ms, applied by each onPrepared. It is kept after use, so every later
     * preparation seeks there again.
     */
    private int seekPositionMs;

    private int bufferedPercent;

    private ICallback stopCallback;

    /**
     * The callback of a play request that is waiting for preparation. onPrepared hands it to
     * start; stop or a player error fails it.
     */
    private ICallback pendingPlayCallback;

    public InnerAudioMediaPlayerHelper(AppInstance appInstance, InnerAudioListener listener) {
        this.appInstance = appInstance;
        this.listener = listener;
    }

    public boolean isSameSource(String src) {
        return TextUtils.equals(source, src);
    }

    /** Takes a new source; the player is reset and prepared again on the next prepare or play. */
    public void setSource(String src) {
        source = src;
        // Releasing at once ends any current playback without the stop callback.
        releasePlayer();
        state = State.IDLE;
    }

    public void prepare() {
        if (state != State.IDLE && state != State.STOPPED) {
            return;
        }
        if (TextUtils.isEmpty(source)) {
            listener.onError(10004, "src is empty");
            return;
        }
        // Also covers an IDLE helper still holding a player from an earlier failed prepare.
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build());
        player.setLooping(looping);
        player.setVolume(volume, volume);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> onPlayerError(what, extra));
        player.setOnSeekCompleteListener(mp -> listener.onSeeked());
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        // Only buffering start is reported, as waiting. Returning false tells MediaPlayer the info
        // was not handled.
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onWaiting();
            }
            return false;
        });
        try {
            String path = resolve(source);
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                player.setDataSource(appInstance.getContext(), Uri.parse(path));
            }
            // Set only after the data source is accepted, so a failure leaves the helper IDLE.
            state = State.PREPARING;
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            AscfTrace.e(TAG, "prepare failed", e);
            state = State.IDLE;
            listener.onError(10002, "src is invalid or inaccessible");
        }
    }

    /** Starts or pauses: plays when not playing, otherwise pauses. */
    public void playOrPause() {
        if (state == State.PLAYING) {
            pause();
        } else {
            resume(null);
        }
    }

    /** Plays from where the audio stands, preparing it first when needed; the callback hears the outcome. */
    public void resume(ICallback callback) {
        switch (state) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                start(callback);
                break;
            // During preparation only the request is recorded; onPrepared starts it and answers
            // the callback.
            case PREPARING:
                playWhenPrepared = true;
                pendingPlayCallback = callback;
                break;
            default:
                playWhenPrepared = true;
                pendingPlayCallback = callback;
                prepare();
                // From IDLE or STOPPED, a prepare that cannot even start leaves the state IDLE, so
                // the callback fails at once with 10002.
                if (state == State.IDLE && callback != null) {
                    pendingPlayCallback = null;
                    callback.onFail(10002, "src is invalid or inaccessible");
                }
                break;
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            player.pause();
            state = State.PAUSED;
            handler.removeCallbacks(timeUpdate);
            listener.onPause();
        }
        // Cleared even when not playing, so a pause during preparation cancels a start queued by
        // resume.
        playWhenPrepared = false;
    }

    public void stop() {
        playWhenPrepared = false;
        handler.removeCallbacks(timeUpdate);
        // MediaPlayer.stop is invalid before preparation, so it is skipped while IDLE or
        // PREPARING. The player is released either way.
        if (player != null && (state == State.PLAYING || state == State.PAUSED || state == State.PREPARED
            || state == State.COMPLETED)) {
            player.stop();
        }
        releasePlayer();
        state = State.STOPPED;
        // A play request still waiting for preparation fails with 10001 before the stop callback
        // runs.
        if (pendingPlayCallback != null) {
            ICallback callback = pendingPlayCallback;
            pendingPlayCallback = null;
            callback.onFail(10001, "play failed");
        }
        if (stopCallback != null) {
            stopCallback.onSuccess();
        }
    }

    /** Seeks to a position in seconds. */
    public void seekTo(int seconds) {
        // Negative values clamp to 0: seekTo(-3) gives 0 and seekTo(12) gives 12000 ms.
        int positionMs = Math.max(0, seconds) * 1000;
        // Without a prepared player, the position is only stored for onPrepared and no seeking
        // event is sent.
        if (player != null && state != State.IDLE && state != State.PREPARING && state != State.STOPPED) {
            listener.onSeeking();
            player.seekTo(positionMs);
        } else {
            seekPositionMs = positionMs;
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        state = State.IDLE;
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    public boolean isPreparing() {
        return state == State.PREPARING;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isStopped() {
        return state == State.STOPPED;
    }

    public boolean isCompleted() {
        return state == State.COMPLETED;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. getVolume returns the clamped
        // value.
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float rate) {
        this.playbackRate = rate;
        // Outside PLAYING the rate is only stored; start applies it before the next player.start.
        if (player != null && state == State.PLAYING) {
            applyPlaybackRate();
        }
    }

    /** The start position set by startTime, in milliseconds, used when the audio is prepared. */
    public void setSeekPosition(int positionMs) {
        this.seekPositionMs = Math.max(0, positionMs);
    }

    public int getSeekPositionSeconds() {
        // Integer division truncates, so 2500 ms reads as 2 seconds.
        return seekPositionMs / 1000;
    }

    /** Position in milliseconds; 0 before the audio is prepared. */
    public int getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    /** Duration in milliseconds, or -1 while it is unknown. */
    public int getDuration() {
        return hasMedia() ? player.getDuration() : -1;
    }

    /** How far the audio has been loaded, in seconds. */
    public float getBufferedSeconds() {
        int duration = getDuration();
        if (duration <= 0) {
            return 0f;
        }
        // Local sources count as fully loaded. Example: a 200000 ms duration at 40 percent gives
        // 200000 × 40 / 100 / 1000 = 80 seconds.
        int percent = isLocal() ? 100 : bufferedPercent;
        return duration * percent / 100f / 1000f;
    }

    public void setOnStop(ICallback callback) {
        this.stopCallback = callback;
    }

    public void clearStopListener(ICallback callback) {
        this.stopCallback = null;
    }

    public void clearErrorListener(ICallback callback) {
        listener.setErrorCallback(null);
    }

    public void clearInfoListener(ICallback callback) {
        listener.setPlayCallback(null);
    }

    public void clearSeekCallback(ICallback callback) {
        listener.setSeekedCallback(null);
    }

    public void clearTimeUpdateListener(ICallback callback) {
        listener.setTimeUpdateCallback(null);
    }

    public void clearBufferingListener(ICallback callback) {
        listener.setWaitingCallback(null);
    }

    private void onPrepared() {
        state = State.PREPARED;
        // The stored seek is issued before canplay is reported and before start.
        if (seekPositionMs > 0) {
            player.seekTo(seekPositionMs);
        }
        listener.onCanplay();
        // With autoPlay on, every preparation starts playback, including one triggered by a plain
        // prepare call.
        if (playWhenPrepared || autoPlay) {
            ICallback callback = pendingPlayCallback;
            pendingPlayCallback = null;
            start(callback);
        }
    }

    private void start(ICallback callback) {
        playWhenPrepared = false;
        try {
            // setPlaybackParams can throw as well. On failure the state stays as it was, and only
            // the callback hears of it.
            applyPlaybackRate();
            player.start();
        } catch (IllegalStateException e) {
            AscfTrace.e(TAG, "start failed", e);
            if (callback != null) {
                callback.onFail(10001, "play failed");
            }
            return;
        }
        state = State.PLAYING;
        listener.onPlay();
        // Removing first keeps a single timeUpdate loop when start runs while one is already
        // scheduled.
        handler.removeCallbacks(timeUpdate);
        handler.post(timeUpdate);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onCompletion() {
        // With looping on, the state stays PLAYING and the timeUpdate loop keeps running.
        if (looping) {
            return;
        }
        state = State.COMPLETED;
        handler.removeCallbacks(timeUpdate);
        listener.onEnded();
    }

    private boolean onPlayerError(int what, int extra) {
        handler.removeCallbacks(timeUpdate);
        // The player is released, so the next play prepares from scratch.
        state = State.IDLE;
        releasePlayer();
        listener.onError(10001, "player error " + what + "/" + extra);
        if (pendingPlayCallback != null) {
            pendingPlayCallback.onFail(10001, "play failed");
            pendingPlayCallback = null;
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }

    private void applyPlaybackRate() {
        // playerRate records the speed already set on the player, so the params call is skipped
        // when the rate has not changed.
        if (player != null && playbackRate != playerRate) {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(playbackRate));
            playerRate = playbackRate;
        }
    }

    private boolean hasMedia() {
        return player != null && state != State.IDLE && state != State.PREPARING && state != State.STOPPED;
    }

    private boolean isLocal() {
        return source != null && !source.startsWith("http://") && !source.startsWith("https://");
    }

    /** internal:// paths are read from the sandbox, file:// URLs from their path. */
    private static String resolve(String src) {
        if (src.startsWith("internal://")) {
            return SandboxFileHelper.toLocalPath(src);
        }
        if (src.startsWith("file://")) {
            return Uri.parse(src).getPath();
        }
        return src;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Rate and buffer fields are reset with the player, so they describe the current player or
        // its absence.
        playerRate = 1.0f;
        bufferedPercent = 0;
    }
}
