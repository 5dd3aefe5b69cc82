package com.huawei.fastapp.webapp.component.video;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.IOException;

/**
 * The player events TextureVideoView hands on: ready to play, the video's size and length known, a failed
 * load, play-state changes and player errors, and buffering.
 */
public final class VideoListeners {
    private VideoListeners() {
    }

    /**
     * The first ready report after a source was opened.
     */
    public interface PreparedListener {
        void onPrepared(ExoPlayer player);
    }

    /**
     * The video's width and height (pixels) and its length (ms) are known.
     */
    public interface LoadedMetadataListener {
        void onLoadedMetadata(int width, int height, long duration);
    }

    /**
     * A load of the media failed (the IOException of the failed load).
     */
    public interface ErrorListener {
        void onInternalError(IOException exception);
    }

    /**
     * Every play-state report of the player (playWhenReady and the player's state), and player errors.
     */
    public interface StateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(PlaybackException error);
    }

    /**
     * The player is buffering (state 2).
     */
    public interface WaitingListener {
        void onWaiting();
    }
}
