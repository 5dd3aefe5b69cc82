package com.huawei.fastapp.api.module.audio.service;

/**
 * The interface Playback status.
 */
public interface PlaybackStatus {

    /**
     * Is playing boolean.
     *
     * @return the boolean
     */
    boolean isPlaying();

    /**
     * Is paused boolean.
     *
     * @return the boolean
     */
    boolean isPaused();
}
