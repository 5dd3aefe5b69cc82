package com.huawei.ascf.api.media.mediaplayer;

import android.media.MediaPlayer;

/**
 * Playback info callbacks. onProgress receives the position in milliseconds every progressInterval
 * while playing. onError is followed by a stop.
 */
public interface MediaPlayInfoListener {
    /**
     * @param iProdress 播放进度
     */
    void onProgress(int iProdress);

    /**
     * @param mp      MediaPlayer对象
     * @param percent 缓冲百分比
     */
    void onBufferingUpdate(MediaPlayer mp, int percent);

    /**
     * @param mp MediaPlayer对象
     */
    void onCompletion(MediaPlayer mp);

    /**
     * @param mp    MediaPlayer对象
     * @param what  MediaPlayer播错误信息
     * @param extra MediaPlayer播放错误码
     */
    void onError(MediaPlayer mp, int what, int extra);

    /**
     * @param mp MediaPlayer对象
     */
    void onSeekComplete(MediaPlayer mp);

}
