package com.huawei.fastapp;

/**
 * backgroundTask manager
 */
public class BackgroundTaskManager {
    public static final byte[] LOCK = new byte[0];

    public static final String TAG = "BackgroundTaskTermManager";

    public static BackgroundTaskManager instance;

    /**
     * getInstance, synchronized on a shared lock.
     *
     * @return instance of BackgroundTaskManager
     */
    public static BackgroundTaskManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BackgroundTaskManager();
            }
            return instance;
        }
    }

    /**
     * check backgroundTask module availability.
     *
     * @return true if can be activated, false otherwise.
     */
    public boolean canTerminate() {
        return SettingsManager.getInstance().isAgreementSigned();
    }
}
