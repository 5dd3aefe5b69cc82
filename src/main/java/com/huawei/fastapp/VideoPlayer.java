package com.huawei.fastapp;

import java.util.Map;

/**
 *
 *      video player interface
 *
 * 播放器接口
 *
 */
public interface VideoPlayer {

    /**
     * 设置播放源
     * @param url
     */
    void setDataSource(String url);

    /**
     * 设置播放源
     * @param url
     * @param headers
     */
    void setDataSourceWithHeaders(String url, Map<String, String> headers);

    void setScalingMode(int scaleType);

    void prepare();

    /**设置静音
     * @param isMuted
     */
    void setMuted(boolean isMuted);

    /** 设置视频重复播放模式
     * @param repeatMode
     */
    void setRepeatMode(int repeatMode);

    void setCoverUrl(String cover);

    void setAutoPlay(boolean enable);

    void setLooping(boolean loop);

    void setSpeed(float speed);

    void setTitle(String title);

    void setCaption(String caption);

    /**设置自定义的播放监听器
     * @param listener
     */
    void setListener(PlayerListener2 listener);

    /**
     * Ending playback is split into stop and release, so implementations can handle the two steps
     * separately.
     */
    void stop();

    void release();

    /**
     * seekTo2 and getCurrentPosition2 form the position pair of this interface; the unit is left
     * to implementations.
     */
    void seekTo2(int position);
    int getCurrentPosition2();

    void pause();
}
