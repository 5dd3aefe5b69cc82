package com.huawei.fastapp;

/**
 * Interface for tracking launcher status
 *
 */
public interface LauncherStateListener {
    /**
     * Initial state
     */
    int STATUS_NONE = 0;

    /**
     * Started state
     */
    int STATUS_STARTED = 1;

    /**
     * Paused state
     */
    int STATUS_PAUSED = 2;

    /**
     * Stopped state
     */
    int STATUS_STOPPED = 3;

    /**
     * Resumed state
     */
    int STATUS_RESUMED = 4;

    /**
     * Finished state
     */
    int STATUS_FINISHED = 5;

    /**
     * Load failed state
     */
    int STATUS_FAILED = 6;

    /**
     * Cancelled state
     */
    int STATUS_CANCELLED = 7;

    /**
     * call back to notify launch status changed
     *
     * @param state         status number
     * @param agreementInfo agreementInfo
     * @param error         error info
     * @param packageName   package name
     */
    void onStateChanged(int state, AgreementInfo2 agreementInfo, AgreementInfo2 error, String packageName);
}
