package com.huawei.fastapp;

import android.os.SystemClock;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Follows the app's start: from the Application's creation through the launcher (agreement or
 * launch) to the first resumed home screen, and logs the launch with its open source.
 */
public enum AppLifecycleTracker {
    INSTANCE;

    private static final String TAG = "AppLifecycleTracker";

    private volatile long createdAt;

    private volatile boolean agreementRequired;

    private volatile boolean launchReported;

    private volatile boolean firstResumeLogged;

    private volatile String openSource = "";

    public void init() {
        createdAt = SystemClock.elapsedRealtime();
        agreementRequired = false;
        launchReported = false;
        firstResumeLogged = false;
    }

    public void onAgreementRequired() {
        agreementRequired = true;
        FastLogUtils.iF(TAG, "launch waits for the agreement");
    }

    public void setOpenSource(String source) {
        openSource = source == null ? "" : source;
    }

    /**
     * Logs the launch once per process start.
     */
    public void reportLaunch() {
        if (launchReported) {
            return;
        }
        launchReported = true;
        FastLogUtils.iF(TAG, "launch after " + elapsed() + " ms, agreement shown: " + agreementRequired);
    }

    /**
     * Logs the time to the first resumed home screen, once per process start.
     */
    public void onResumed() {
        if (firstResumeLogged) {
            return;
        }
        firstResumeLogged = true;
        FastLogUtils.iF(TAG, "home resumed after " + elapsed() + " ms, open source: " + openSource);
    }

    private long elapsed() {
        return createdAt == 0 ? -1 : SystemClock.elapsedRealtime() - createdAt;
    }
}
