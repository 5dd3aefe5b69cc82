package com.huawei.fastapp;

/**
 * Two independent queries. Nothing here says whether both can be true at once.
 */
public interface PlaybackState2 {
    boolean isPausing();

    boolean isPlaying();
}
