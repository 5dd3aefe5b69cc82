package com.huawei.ascf.api.backgroundaudio;

import android.app.Service;

/**
 * Notification bar playback controls. Implementations receive their Service and listener through
 * init.
 */
public interface INotifyManager {

    /**
     * 向通知栏添加播放控制入口
     */
    void showPlay(String title);

    /**
     * 设置音乐暂停或播放
     *
     */
    void showPause(String title, boolean isPlay);

    /**
     * 显示带更多参数的通知
     *
     * @param iconUrl icon的url
     * @param subTitle 副标题
     * @param srcUrl 音频地址
     * @param title 标题
     */
    void showMoreParamsNotification(String iconUrl, String subTitle, String srcUrl, String title);

    void cancelAll();

    void init(Service service, NotifyCallBackInterface listener);
}
