package com.huawei.fastapp;

/**
 * The app-version store DeviceUtils3.getRunMode and isRunModeActive read (active: run mode 4;
 * status 0: run mode active). This build has no such store: it is never active and its status is
 * -1, so both report the default run mode. Neither DeviceUtils3 method has a caller today.
 */
public final class AppVersionStore {
    private static final AppVersionStore INSTANCE = new AppVersionStore();

    private AppVersionStore() {
    }

    public static AppVersionStore getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return false;
    }

    public int getStatus() {
        return -1;
    }
}
