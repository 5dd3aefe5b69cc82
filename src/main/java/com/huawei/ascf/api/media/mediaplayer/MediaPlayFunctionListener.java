/*
 * Hooks that MediaAudioPlayerUtils calls when its player is prepared and started, paused,
 * completes, or is released.
 */
package com.huawei.ascf.api.media.mediaplayer;

public interface MediaPlayFunctionListener {
    /**
     * 播放功能添加
     */
    void start();

    /**
     * 暂停功能添加
     */
    void onPause();

    /**
     * 停止功能添加
     */
    void stop();

    /**
     * MediaPlayer初始化完成
     */
    void onPrepared();

    /**
     * MediaPlayer资源清理
     */
    void onRelease();

}
