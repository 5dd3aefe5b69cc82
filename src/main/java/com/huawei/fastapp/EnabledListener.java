package com.huawei.fastapp;

/**
 * Callback for a boolean state change.
 */
public interface EnabledListener {
    /**
     * Called with the new state.
     * @param isAvailable new state
     */
    void onEnabledChanged(boolean isAvailable);
}
