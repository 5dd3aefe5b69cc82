package com.huawei.fastapp;

/**
 * Whether the running game is paused: set when its activity pauses, cleared when it is in the
 * foreground (resumed with window focus) again.
 */
public final class PauseStateTracker {
    private static final PauseStateTracker INSTANCE = new PauseStateTracker();

    public volatile boolean paused;

    private PauseStateTracker() {
    }

    public static PauseStateTracker getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        paused = false;
    }
}
