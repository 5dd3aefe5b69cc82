package com.huawei.fastapp.api.module.audio;

/**
 * Callbacks from the play service binder to its module. AudioModule forwards most of them to page
 * callbacks that stay alive for repeated firing.
 */
public interface PlayStateListener {

    /**
     * 播放完成回调
     */
    void onComplete();

    /**
     * 数据加载完成
     */
    void onLoadedData();

    /**
     * onError
     * @param what what
     * @param extra extra
     */
    void onError(int what, int extra);

    /**
     * onError
     * @param string string
     */
    void onError(String string);

    /**
     * 开始播放
     */
    void onPlay();

    /**
     * 暂停播放
     */
    void onPause();

    /**
     * 停止播放
     */
    void onStop();

    /**
     * 时长改变
     * @param duration duration
     */
    void onDurationChange(int duration);

    /**
     * 进度改变
     * @param time time
     */
    void onTimeUpdate(int time);

    /**
     * 上一曲
     */
    void onPrevious();

    /**
     * 下一曲
     */
    void onNext();

    /**
     * 后台运行注册与去注册
     *
     * @param isEnable 是否注册
     */
    void onRegOrUnregBackgroundRun(boolean isEnable);
}
