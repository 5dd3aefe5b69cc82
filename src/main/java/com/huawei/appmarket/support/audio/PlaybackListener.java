/*
 * Callback set for playback state: start, pause, progress, errors, audio switches, play mode
 * changes and play events.
 */
package com.huawei.appmarket.support.audio;

public interface PlaybackListener {
    void onPlay();

    void onPlayEvent(@AudioBean.PlayEvent int type);

    void onProgress(int progress, int total);

    void onError(int what, String extra);

    void onAudioChanged(AudioBean bean);

    void onPause();

    void onPlayModeChanged(int mode);
}
