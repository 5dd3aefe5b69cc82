package com.huawei.fastapp.api.view.video;

import androidx.media3.exoplayer.ExoPlayer;

import java.io.IOException;

/**
 * VideoPlayerCallbacks
 */
public interface VideoPlayerCallbacks {
    /**
     * Interface definition for a listener to be invoked when the player is ready.
     */
    interface PlayerReadyListener {

        /**
         * Called when the player is ready.
         * @param exoPlayer The player instance.
         */
        void onPlayerReady(ExoPlayer exoPlayer);
    }

    /**
     * Interface definition for a listener to be invoked when playback state changes or
     * errors occur.
     */
    interface PlaybackStateListener {

        /**
         * Called when the playback state of the player has changed.
         * @param playWhenReady Whether playback proceeds when ready.
         * @param playbackState The new playback state, such as Player#STATE_BUFFERING.
         */
        void onPlaybackStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Called when an error occurs during playback.
         * @param exception The exception that caused the error.
         */
        void onPlaybackError(Exception exception);
    }

    /**
     * Interface definition for a listener to be invoked when an I/O error occurs.
     */
    interface IoErrorListener {

        /**
         * Called when an I/O error occurs during playback.
         * @param exception The IOException that caused the error.
         */
        void onIoError(IOException exception);
    }

    /**
     * Interface definition for a listener to be invoked with the player's progress.
     */
    interface PlaybackProgressListener {

        /**
         * Called with the current playback progress.
         * @param currentPosition The current playback position.
         * @param duration The total duration of the media.
         * @param bufferedPosition The buffered amount.
         */
        void onProgress(int currentPosition, int duration, long bufferedPosition);
    }

    /**
     * Interface definition for a listener to be invoked when the source of the
     * media changes.
     */
    interface SourceListener {
        /**
         * Called when the media source changes.
         * @param source The new source.
         */
        void onSourceChanged(String source);
    }
}
