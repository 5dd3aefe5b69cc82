package com.huawei.fastapp;

/**
 * What the background video player reports to the video component: times and positions are in
 * the units the player passes (seconds for duration and time updates, milliseconds for pause and
 * stop positions).
 */
public interface PlayerListener {
    void onLoadedData();

    void onDurationChange(int duration);

    void onTimeUpdate(int currentTime);

    void onComplete();

    void onPause(int position);

    void onPlay();

    void onStop(int position);

    void onError(int what, int extra);

    void onError(String errorInfo);

    void onRegOrUnregBackgroundRun(boolean regOrUnreg);
}
