package com.huawei.fastapp;

/**
 * The app-version store DeviceUtils3.getRunMode and isRunModeActive read (active: run mode 4;
 * status 0: run mode active). This build has no such store: it is never active and its status is
 * -1, so both report the default run mode. Neither DeviceUtils3 method has a caller today. Nor
 * does it switch the store's list paging off.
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

    /**
     * Whether the store's list paging is switched off (DetailRequest.isSupportPageDevice); no
     * store here switches it off.
     */
    public boolean isPagingDisabled() {
        return false;
    }
}
