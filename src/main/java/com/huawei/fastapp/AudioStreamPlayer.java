/*
 * Wraps one MediaPlayer for a single engine audio stream, with times in seconds on its API and
 * milliseconds inside. createPlayer builds the player and prepares the URL asynchronously on a
 * shared executor. Until onPrepared runs, play, resume and seek requests are recorded in
 * pendingPlay and pendingSeek, and onPrepared applies them. Status, preparation and error events
 * go to the engine through JNI calls keyed by callbackId and streamId, so setCallbackId should be
 * called before events arrive.
 */
package com.huawei.fastapp;

import android.media.MediaPlayer;

import com.cocos.game.JNI;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioStreamPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * With a core size of 0 and an unbounded queue, the executor runs queued preparations on one
     * worker thread at a time, and that thread exits after 30 idle seconds.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 5, 30L,
    TimeUnit.SECONDS, new LinkedBlockingQueue());

    public String tag = "AudioEngineStream";

    /**
     * Stays -1 until setCallbackId is called; it is passed in every status and error callback.
     */
    public int callbackId = -1;

    public MediaPlayer player;

    /**
     * the total percent of the content that has been buffered
     */
    public int bufferPercent = 0;

    /**
     * Set only in onPrepared, and never cleared afterwards. It guards every player call that would
     * be invalid before preparation.
     */
    public boolean prepared = false;

    /**
     * Set by play or resume before preparation so that onPrepared can start playback.
     */
    public boolean pendingPlay;

    /**
     * A position in seconds that is waiting to be applied by play(); -1 means no seek is waiting.
     */
    public int pendingSeek = -1;

    public int streamId;

    public static AudioStreamPlayer createPlayer(final String urlPath,final int streamId) {
        final AudioStreamPlayer audioStreamPlayer = new AudioStreamPlayer();
        audioStreamPlayer.streamId = streamId;
        audioStreamPlayer.player = new MediaPlayer();
        audioStreamPlayer.player.setOnErrorListener(audioStreamPlayer);
        // The returned player is not prepared yet; preparation happens later on the executor
        // thread.
        EXECUTOR.execute(() -> AudioStreamPlayer.startPrepare(audioStreamPlayer, urlPath));
        return audioStreamPlayer;
    }

    public static void startPrepare(AudioStreamPlayer player, String urlPath) {
        player.prepareSource(urlPath);
    }

    public int getCallbackId() {
        return callbackId;
    }

    /**
     * Evaluate the buffering progress
     *
     * @return Progress of buffering percentage
     */
    public float getBufferProgress() {
        // Converts the 0 to 100 percentage to a fraction, so 45 becomes 0.45.
        return bufferPercent / 100f;
    }

    public float getCurrentTime() {
        int noplaytime = 0;
        if (prepared) {
            noplaytime = player.getCurrentPosition();
        }
        // Milliseconds to seconds, so 2500 becomes 2.5; 0 before preparation.
        return (float)noplaytime / 1000;
    }

    public float getDuration() {
        if (!prepared) {
            return 0;
        }
        int duration = player.getDuration();
        // Only positive millisecond values are converted; zero or negative values pass through
        // unchanged.
        if (duration > 0) {
            return (float)duration / 1000;
        }
        return duration;
    }

    /**
     * pause call.
     */
    public void pause() {
        pendingPlay = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void play() {
        StringBuilderFactory.newStringBuilder("MediaPlayER is prepared ").append(prepared);
        if (!prepared) {
            pendingPlay = true;
        } else {
            player.start();
            // The deferred seek is applied after start and only when the duration is known, so 12
            // seconds becomes seekTo(12000).
            if ((pendingSeek >= 0) && (player.getDuration() > 0)) {
                player.seekTo(pendingSeek * 1000);
                pendingSeek = -1;
            }
        }

    }

    /**
     * Holds the same monitor as release and onPrepared; the null check covers a release that ran
     * before the queued preparation.
     */
    public final synchronized void prepareSource(String urlPath) {
        if (player == null) {
            return;
        }
        try {
            player.setDataSource(urlPath);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.prepareAsync();
        } catch (IOException | IllegalStateException ioE) {
            // Both failures are reported as an IO error, which onError maps to code 10003.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Release player resources
     */
    public synchronized void release() {
        player.release();
        // After this, prepareSource and onPrepared return at once.
        player = null;
    }

    /**
     * resume player
     */
    public void resume() {
        // Set even when already prepared; before preparation it makes onPrepared start playback.
        pendingPlay = true;
        if (prepared && (!player.isPlaying())) {
            player.start();
        }
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * When prepared but paused, the offset is stored and applied on the next play() rather than
     * immediately.
     */
    public void seekTo(int offsetTime) {
        if (prepared && player.isPlaying()) {
            if (player.getDuration() > 0) {
                player.seekTo(offsetTime * 1000);
            }
        } else {
            pendingSeek = offsetTime;
        }
    }

    /**
     * Set whether to loop the playback
     *
     * @param isLooping Looping sign
     */
    public void setLooping(boolean isLooping) {
        player.setLooping(isLooping);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        try {
            if (prepared && !mp.isPlaying()) {
                // Event code 2 is sent for buffering progress only while prepared and not playing;
                // an IllegalStateException from isPlaying is ignored.
                JNI.onExecuteAudioEngineStreamCallback(callbackId, 2);
            }
        } catch (IllegalStateException exception) {
            // do nothing
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Event code 1 marks the end of playback.
        JNI.onExecuteAudioEngineStreamCallback(callbackId, 1);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Maps player codes to engine codes. extra is tested before what, so extra -110 together with
        // what 100 reports 10001, not 10002. Unmatched pairs keep -1 unless what is -38.
        int errorCode = -1;
        String errorMessage = null;
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorCode = 10001;
            errorMessage = "system error: timeout";
        } else if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
            errorCode = 10001;
            errorMessage = "system error: not exit resource or format error";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorCode = 10002;
            errorMessage = "network error: server died";
        } else if (extra == -1005) {
            errorCode = 10002;
            errorMessage = "network error: connect server error";
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorCode = 10003;
            errorMessage = "file error: read file error";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errorCode = 10004;
            errorMessage = "file format error";
        } else {
            errorMessage = "unknown error occurred";
        }
        new StringBuilder().append("MediaPlayER onError:").append(what).append(",").append(extra);
        // -38 is used only as a fallback when no earlier branch matched.
        if ((errorCode == -1) && (what == -38)) {
            errorCode = 10005;
            errorMessage = "stop called in invalid state";
        }
        JNI.onExecuteAudioEngineStreamErrorCallback(callbackId, streamId, errorCode, errorMessage);
        // Returning false tells MediaPlayer the error was unhandled, so it then calls onCompletion
        // if that listener has been set.
        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (player == null) {
            return;
        }
        prepared = true;
        if (pendingPlay) {
            // prepared is already true here, so play() starts the player and applies any pending
            // seek.
            play();
        }
        JNI.onExecuteAudioEngineStreamCallback(callbackId, 3);
        JNI.onExecuteAudioEngineStreamPraparedCallback(streamId, prepared, pendingPlay, getDuration(), 0, "");
        // Cleared only after the prepared callback, so the engine is told whether playback was
        // started automatically.
        pendingPlay = false;
    }

    /**
     * Set the volume
     *
     * @param volume Volume percentage
     */
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    /**
     * stop play
     */
    public void stop() {
        pendingPlay = false;
        if (prepared) {
            // Calls made before preparation only cancel a pending play.
            player.stop();
        }
    }

}
