package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The home's tab after the first one (its metric scene 1; the first tab, scene 0, is kept by
 * StartupDataSession). Set when the start-up response's tabs are loaded; null until then.
 */
public final class TabManager {
    private static final TabManager INSTANCE = new TabManager();

    private volatile String nextTabId;

    private TabManager() {
    }

    public static TabManager getInstance() {
        return INSTANCE;
    }

    public String getNextTabId() {
        return nextTabId;
    }

    /**
     * An empty id leaves the stored one unchanged.
     */
    public void setNextTabId(String tabId) {
        if (!TextUtils.isEmpty(tabId)) {
            nextTabId = tabId;
        }
    }
}
