package com.huawei.fastapp;

/**
 * Lifecycle callback for Quick APP.
 *
 */
public interface LifecycleCallback {
    /**
     * Quick App is attached to window.
     *
     * @param quickApp the reference of Quick App.
     */
    void onAttach(Object quickApp);

    /**
     * Quick App is detached from window.
     *
     * @param quickApp the reference of Quick App.
     */
    void onDetach(Object quickApp);

    /**
     * Quick App resumed.
     *
     * @param quickApp the reference of Quick App.
     */
    void onResume(Object quickApp);

    /**
     * Quick App paused.
     *
     * @param quickApp the reference of Quick App.
     */
    void onPause(Object quickApp);

    /**
     * Quick App destroyed.
     *
     * @param quickApp the reference of Quick App.
     */
    void onDestroy(Object quickApp);
}
