package com.huawei.fastapp;

import android.media.MediaPlayer;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

/**
 * One streamed audio of a game (the engine's AudioEngineStream): JNI creates it for a url and an
 * event id and drives it by method name. Preparation, completion and errors are reported back
 * through JNI (prepared with loop/volume, completion and errors with the event id). Times are in
 * seconds; a stream that is not prepared reports 0.
 */
public final class AudioEngineStream implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "AudioEngineStream";

    private final int eventId;

    private final MediaPlayer player = new MediaPlayer();

    private int audioId;

    private boolean prepared;

    private boolean playWhenPrepared;

    private boolean loop;

    private float volume = 1.0F;

    private int bufferedPercent;

    private boolean removed;

    private AudioEngineStream(int eventId) {
        this.eventId = eventId;
    }

    /** A url that can't be opened answers through the error callback and still returns the stream. */
    public static AudioEngineStream createPlayer(String url, int eventId) {
        AudioEngineStream stream = new AudioEngineStream(eventId);
        MediaPlayer player = stream.player;
        player.setOnPreparedListener(stream);
        player.setOnCompletionListener(stream);
        player.setOnErrorListener(stream);
        player.setOnBufferingUpdateListener(stream);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            FastLogUtils.wF(TAG, "open failed: " + e.getMessage());
            JNI.onExecuteAudioEngineStreamErrorCallback(stream.audioId, eventId, -1, String.valueOf(e.getMessage()));
        }
        return stream;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public float getDuration() {
        return prepared ? player.getDuration() / 1000.0F : 0.0F;
    }

    public float getCurrentTime() {
        return prepared ? player.getCurrentPosition() / 1000.0F : 0.0F;
    }

    /** Seconds buffered so far, from the last buffering percentage. */
    public float getBuffered() {
        return getDuration() * bufferedPercent / 100.0F;
    }

    /** value is in seconds. */
    public void setCurrentTime(int value) {
        if (prepared) {
            player.seekTo(value * 1000);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        player.setLooping(loop);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        player.setVolume(volume, volume);
    }

    public void play() {
        if (removed) {
            return;
        }
        if (prepared) {
            player.start();
        } else {
            playWhenPrepared = true;
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (prepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
        }
    }

    public void remove() {
        removed = true;
        prepared = false;
        player.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (removed) {
            return;
        }
        prepared = true;
        JNI.onExecuteAudioEngineStreamPraparedCallback(audioId, loop, playWhenPrepared, volume, 0, "");
        if (playWhenPrepared) {
            player.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JNI.onExecuteAudioEngineStreamCallback(audioId, eventId);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        JNI.onExecuteAudioEngineStreamErrorCallback(audioId, eventId, what, "media error " + what + "/" + extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }
}
