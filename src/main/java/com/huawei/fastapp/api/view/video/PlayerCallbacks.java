/*
 * Declares the callback shapes a player wrapper can hand back: readiness with the ExoPlayer
 * instance, play state changes and errors, I/O errors, buffer progress and info strings.
 */
package com.huawei.fastapp.api.view.video;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;

public interface PlayerCallbacks {
    public static interface PreparedCallback {
        void onPlayerReady(ExoPlayer player);
    }

    public static interface PlaybackStateCallback {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        /**
         * Playback failures arrive here as a general Exception, while I/O failures have their own
         * IoErrorCallback.
         */
        void onPlayerError(Exception exception);
    }

    public static interface IoErrorCallback {
        void onIoError(IOException exception);
    }

    public static interface BufferCallback {
        void onBufferProgress(int playerState, int playerSuppressionReason, long playerIsPlaying);
    }

    public static interface InfoCallback {
        void onInfo(String info);
    }
}
