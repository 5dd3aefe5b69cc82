package com.huawei.fastapp.api.module.audio.service;

import com.huawei.fastapp.api.module.audio.PlayStateListener;

import java.util.Map;

/**
 * 播放控制接口
 */
public interface PlaybackControl {

    /**
     * 播放开始或者暂停
     */
    void togglePlayback();

    /**
     * 释放播放资源
     */
    void release();

    /**
     * 重置播放器
     */
    void reset();

    /**
     * 准备播放
     */
    void prepare();

    /**
     * 播放进度
     *
     * @param time 毫秒
     */
    void seekTo(int time);

    /**
     * 设置是否循环
     *
     * @param looping 是否循环
     */
    void setLooping(boolean looping);

    /**
     * 设置播放资源
     *
     * @param url 资源地址
     */
    void setSource(String url);

    /**
     * 设置带请求头的播放地址
     *
     * @param url 资源地址
     * @param headers 请求头
     */
    void setSourceWithHeaders(String url, Map<String, String> headers);

    /**
     * 返回播放状态
     *
     * @return 播放状态
     */
    int getState();

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    void setRepeatMode(int mode);

    /**
     * 静音
     *
     * @param isMuted 是否静音
     */
    void setMuted(boolean isMuted);

    /**
     * 状态监听器
     *
     * @param listener 监听器
     */
    void setListener(PlayStateListener listener);

    /**
     * 设置封面
     *
     * @param url 地址
     */
    void setCoverUrl(String url);

    /**
     * 设置标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置参与者
     *
     * @param artist 参与者
     */
    void setArtist(String artist);

    /**
     * 设置声音大小
     *
     * @param volume 音量
     */
    void setVolume(float volume);

    /**
     * 设置是否准备播放自动播放
     *
     * @param autoPlay 是否自动播放
     */
    void setAutoPlay(boolean autoPlay);
}
