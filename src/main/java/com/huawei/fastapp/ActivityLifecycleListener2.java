package com.huawei.fastapp;

/**
 * A page component whose playback goes on in the background player while its activity is away: the player
 * reports the position it has reached (seconds), so that the component goes on from there when it returns.
 */
public interface ActivityLifecycleListener2 {
    void onTimeUpdate(int time);
}
