package com.huawei.fastapp.webapp.component.video;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * The web app's video surface (a TextureVideoView) and the listener shapes its host view hands to the video
 * component: error, start, pause, end, time update, fullscreen change, metadata, waiting and prepared.
 */
public class FastVideoView extends TextureVideoView {
    public FastVideoView(Context context) {
        super(context);
    }

    /**
     * Returns true when the error was handled.
     */
    public interface ErrorListener {
        boolean onError(int what, int extra);
    }

    public interface StartListener {
        void onStart();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface TimeUpdateListener {
        void onTimeUpdate();
    }

    /**
     * Fullscreen entered (true) or left, with the screen direction used.
     */
    public interface StateChangeListener {
        void onStateChanged(boolean toFullscreen, int direction);
    }

    /**
     * The video's size (pixels) and length (ms) are known.
     */
    public interface BufferUpdateListener {
        void onBufferUpdate(int width, int height, long duration);
    }

    /**
     * The player waits for data.
     */
    public interface RenderListener2 {
        void onRender();
    }

    public interface PreparedListener extends VideoListeners.PreparedListener {
    }
}
