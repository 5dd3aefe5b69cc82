package com.huawei.fastapp;

/**
 * Listener for player events.
 */
public interface PlayerListener2 {
    /**
     * Data has been loaded.
     */
    void onLoadedData();

    /**
     * Duration has changed.
     */
    void onDurationChange(int duration);

    /**
     * Playback time has been updated.
     */
    void onTimeUpdate(int currentTime);

    /**
     * Playback completed.
     */
    void onComplete();

    /**
     * Playback paused.
     */
    void onPause();

    /**
     * Playback started.
     */
    void onPlay();

    /**
     * Playback stopped.
     */
    void onStop();

    /**
     * Switched to the next item.
     */
    void onNext();

    /**
     * Switched to the previous item.
     */
    void onPrevious();

    /**
     * An error occurred.
     */
    void onError(int what, int extra);

    /**
     * An error occurred.
     */
    void onError(String errorInfo);

    /**
     * Registers or un-registers the background running state
     * @param regOrUnreg register or un-register background running state
     */
    void onRegOrUnregBackgroundRun(boolean regOrUnreg);
}
