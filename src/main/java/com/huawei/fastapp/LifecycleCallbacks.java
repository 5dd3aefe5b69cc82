package com.huawei.fastapp;

/**
 * Receives the host's lifecycle events plus changes of the user-visible hint.
 */
public interface LifecycleCallbacks {
    /**
     * Called on pause.
     */
    void onPause();

    /**
     * Called on resume.
     */
    void onResume();

    /**
     * Called on stop.
     */
    void onStop();

    /**
     * when config changes.
     */
    void onConfigurationChanged();

    /**
     * destroy.
     */
    void onDestroy();

    /**
     * When user visible hint update, notify callbacks.
     *
     * @param isVisibleToUser visible
     */
    void onUserVisibleHint(boolean isVisibleToUser);
}
