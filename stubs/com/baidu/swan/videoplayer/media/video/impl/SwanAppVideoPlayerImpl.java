// Stand-in for the swan video player (outside code: a media renderer): keeps the player's state, decodes nothing.
package com.baidu.swan.videoplayer.media.video.impl;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppVideoPlayer;
import com.baidu.swan.apps.media.video.VideoPlayerParams;

public class SwanAppVideoPlayerImpl implements ISwanAppVideoPlayer {
    private VideoPlayerParams mParams;
    private FrameLayout mHolder;
    private boolean mPlaying;
    private boolean mEnd;
    private int mPosition;
    private boolean mMuted;
    private String mRate = "1.0";
    private OnStartListener mStartListener;
    private OnPauseListener mPauseListener;
    private OnResumeListener mResumeListener;
    private OnCompletionListener mCompletionListener;
    private OnPreparedListener mPreparedListener;
    private OnErrorListener mErrorListener;

    @Override
    public ISwanAppVideoPlayer create(Context context, @NonNull VideoPlayerParams params) {
        mParams = params;
        return this;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        pause();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setVideoHolder(FrameLayout holder) {
        mHolder = holder;
    }

    @Override
    public void setSupportOrientation(boolean start) {
    }

    @Override
    public void start() {
        // Only flags playback and calls the start listener; no media is decoded or drawn, unlike a
        // real player.
        mPlaying = true;
        mEnd = false;
        if (mStartListener != null) {
            mStartListener.onStart(this);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Just records the offset, clamped at 0; it never advances during play, so
        // getCurrentPosition gives the last value set by seekTo, open or reset.
        mPosition = Math.max(0, msec);
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            if (mPauseListener != null) {
                mPauseListener.onPause(this);
            }
        }
    }

    @Override
    public void resume() {
        if (!mPlaying) {
            mPlaying = true;
            if (mResumeListener != null) {
                mResumeListener.onResume(this);
            }
        }
    }

    @Override
    public void stop() {
        mPlaying = false;
        mEnd = true;
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void reset() {
        mPlaying = false;
        mEnd = false;
        mPosition = 0;
    }

    @Override
    public void open(VideoPlayerParams params) {
        mParams = params;
        mPosition = params == null ? 0 : params.mInitialTime;
        mMuted = params != null && params.mMute;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }
        if (params != null && params.mAutoPlay) {
            start();
        }
    }

    @Override
    public void updatePlayerConfigInternal(VideoPlayerParams params, boolean isInit) {
        mParams = params;
    }

    @Override
    public void updateVideoContainer(VideoPlayerParams params) {
        mParams = params;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public boolean isEnd() {
        return mEnd;
    }

    @Override
    public int getVideoWidth() {
        // Reports the holder view's size, not the video's own width, which a real player gives.
        return mHolder == null ? 0 : mHolder.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return mHolder == null ? 0 : mHolder.getHeight();
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public int getDuration() {
        // Always 0 here, where a real player reports the length of the opened video.
        return 0;
    }

    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        mCompletionListener = completionListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
    }

    @Override
    public void setOnResumeListener(OnResumeListener resumeListener) {
        mResumeListener = resumeListener;
    }

    @Override
    public void setOnPauseListener(OnPauseListener pauseListener) {
        mPauseListener = pauseListener;
    }

    @Override
    public void setOnStartListener(OnStartListener startListener) {
        mStartListener = startListener;
    }

    @Override
    public void updateDanmuConfig(VideoPlayerParams videoPlayerParams) {
    }

    /**
     * Does nothing here, so no full-screen switch happens.
     */
    @Override
    public void setFullScreen(boolean fullScreen, int videoPlayerMode) {
    }

    @Override
    public void handleInitRecord() {
    }

    @Override
    public void postOneDanmu(String danmuContent) {
    }

    @Override
    public void mute(boolean muted) {
        mMuted = muted;
    }

    /** Accepts the rates a player offers; 0 means set, -1 an unknown rate. */
    @Override
    public int setPlayBackRate(String rate) {
        switch (String.valueOf(rate)) {
            case "0.5":
            case "0.75":
            case "1.0":
            case "1.25":
            case "1.5":
            case "2.0":
                mRate = rate;
                return 0;
            default:
                return -1;
        }
    }
}
