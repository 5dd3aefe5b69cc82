/*
 * Contract for a host video player that builds instances from VideoPlayerParams, drives playback
 * and foreground or background changes, and reports events through six single-method listener
 * interfaces registered by the setters. Params come in through several calls: open loads them,
 * updatePlayerConfigInternal reapplies them with an isInit flag, and updateVideoContainer and
 * updateDanmuConfig adjust layout and danmu settings. seekTo takes milliseconds.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.media.video.VideoPlayerParams;

public interface ISwanAppVideoPlayer {

    /**
     * Returns a player for the given context and params, so an implementation can act as its own
     * factory.
     */
    ISwanAppVideoPlayer create(Context context, @NonNull VideoPlayerParams params);

    void onForeground();

    void onBackground();

    boolean onBackPressed();

    void setVideoHolder(FrameLayout holder);

    void setSupportOrientation(boolean start);

    void start();

    void seekTo(int msec);

    void pause();

    void resume();

    void stop();

    void reset();

    void open(VideoPlayerParams params);

    void updatePlayerConfigInternal(VideoPlayerParams params, final boolean isInit);

    void updateVideoContainer(VideoPlayerParams params);

    boolean isPlaying();

    boolean isEnd();

    int getVideoWidth();

    int getVideoHeight();

    int getCurrentPosition();

    int getDuration();

    void setOnErrorListener(OnErrorListener errorListener);

    void setOnCompletionListener(OnCompletionListener completionListener);

    void setOnPreparedListener(OnPreparedListener preparedListener);

    void setOnResumeListener(OnResumeListener resumeListener);

    void setOnPauseListener(OnPauseListener pauseListener);

    void setOnStartListener(OnStartListener startListener);

    void updateDanmuConfig(VideoPlayerParams videoPlayerParams);

    void setFullScreen(boolean fullScreen, int videoPlayerMode);

    void handleInitRecord();

    void postOneDanmu(String danmuContent);

    void mute(boolean muted);

    /**
     * SET_RATE_RESULT declares no elements, so it only labels the int result and does not limit
     * its values.
     */
    @SET_RATE_RESULT
    int setPlayBackRate(String rate);

    @interface SET_RATE_RESULT {}

    /**
     * 设置播放完成监听
     */
    interface OnCompletionListener {
        void onCompletion(ISwanAppVideoPlayer videoPlayer);
    }

    /**
     * 设置出错监听
     */
    interface OnErrorListener {
        /**
         * Unlike the other listeners this returns a boolean; what and extra carry the error
         * details.
         */
        boolean onError(ISwanAppVideoPlayer videoPlayer, int what, int extra);
    }

    /**
     * 设置视频播放准备完成监听
     */
    interface OnPreparedListener {
        void onPrepared(ISwanAppVideoPlayer videoPlayer);
    }

    /**
     * 设置视频播放恢复监听
     */
    interface OnResumeListener {
        void onResume(ISwanAppVideoPlayer videoPlayer);
    }

    /**
     * 设置视频暂停监听
     */
    interface OnPauseListener {
        void onPause(ISwanAppVideoPlayer videoPlayer);
    }

    /**
     * 设置开始播放监听
     */
    interface OnStartListener {
        void onStart(ISwanAppVideoPlayer videoPlayer);
    }
}
