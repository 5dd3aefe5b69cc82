package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Callback for activity session events.
 */
public interface SessionCallback {
    /**
     * Called when an activity session is created.
     */
    void onCreated(ActivityCallback callback);


    /**
     * Called when the session is started.
     */
    void onStarted(ActivityCallback callback, Bundle bundle);

    /**
     * Called when the session is stopped.
     */
    void onStopped(ActivityCallback callback, Bundle bundle);

    /**
     * Called when the visibility changes.
     */
    void onVisibilityChanged(ActivityCallback callback, boolean changed);

    /**
     * Checks whether the operation is allowed.
     * @param allowed input flag
     * @return Whether pass through this verification.
     */
    boolean onAllowed(boolean allowed);
}
