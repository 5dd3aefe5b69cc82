package com.huawei.fastapp;

import java.util.List;

/**
 * A listener of AppHistoryManager: the installed-app history once loaded, and each app removed from it.
 * Returning true unregisters the listener.
 */
public interface HistoryCallback {
    boolean onHistoryLoaded(List<InstalledAppItem> apps);

    boolean onAppRemoved(String packageName, String appId);
}
