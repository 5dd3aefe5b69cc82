package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Session cache class for data used in application activity launch
 */
public class StartupDataSession {
    public static final String TAG = "StartupDataSession";

    /**
     * single instance of StartupDataSession.
     */
    public static StartupDataSession sInstance;

    public String mFirstTabId;

    /**
     * Constructor
     */
    public StartupDataSession() {
    }

    /**
     * get instance singleton
     *
     * @return the instance of the class.
     */
    public static StartupDataSession getInstance() {
        // Created lazily on the first call, without locking.
        if (sInstance == null) {
            sInstance = new StartupDataSession();
        }
        return sInstance;
    }

    public String getFirstTabId() {
        return mFirstTabId;
    }

    public boolean isFirstTab(String tabId) {
        // A null or empty tabId never matches, even when mFirstTabId is itself null or empty.
        return !TextUtils.isEmpty(tabId) && tabId.equals(mFirstTabId);
    }

    public void setFirstTabId(String firstTabId) {
        Logger6.log(TAG, "Tab info loaded. mFirstTabId=" + firstTabId);

        this.mFirstTabId = firstTabId;
    }
}
