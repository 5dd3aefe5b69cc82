package com.huawei.fastapp;

import android.content.res.Configuration;

/**
 * The list's events that a card node takes beside the host's lifecycle ({@link LifecycleCallbacks}).
 */
public interface NodeCallbacks {
    /**
     * Called when the host is created.
     */
    void onCreate();

    /**
     * Called when the list becomes visible or hidden to the user.
     *
     * @param isVisible whether the user sees it
     */
    void onUserVisibleHint(boolean isVisible);

    /**
     * Called with the new configuration.
     *
     * @param newConfig the configuration
     */
    void onConfigurationChanged(Configuration newConfig);
}
