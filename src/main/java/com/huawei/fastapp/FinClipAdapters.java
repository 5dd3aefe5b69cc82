package com.huawei.fastapp;

/**
 * The host's adapters for FinClip applets, set at start-up (FastApplicationBase): the menu adapter
 * in the main process; the app info, account and update-check adapters in a FinClip process.
 */
public final class FinClipAdapters {
    private static volatile FinClipMenuAdapter menuAdapter;

    private static volatile FinClipAppInfoAdapter appInfoAdapter;

    private static volatile FinClipAccountApi accountAdapter;

    private static volatile RpkUpdateChecker rpkCheckAdapter;

    private FinClipAdapters() {
    }

    public static void setMenuAdapter(FinClipMenuAdapter adapter) {
        menuAdapter = adapter;
    }

    public static void setAppInfoAdapter(FinClipAppInfoAdapter adapter) {
        appInfoAdapter = adapter;
    }

    /**
     * Null until a FinClip process has set it.
     */
    public static FinClipAppInfoAdapter getAppInfoAdapter() {
        return appInfoAdapter;
    }

    public static void setAccountAdapter(FinClipAccountApi adapter) {
        accountAdapter = adapter;
    }

    /**
     * The account calls of the host for applets; null until a FinClip process has set it.
     */
    public static FinClipAccountApi getAccountAdapter() {
        return accountAdapter;
    }

    public static void setRpkCheckAdapter(RpkUpdateChecker adapter) {
        rpkCheckAdapter = adapter;
    }

    /**
     * The update check that FinClipHelper runs when an applet opens; null until a FinClip process
     * has set it.
     */
    public static RpkUpdateChecker getRpkCheckAdapter() {
        return rpkCheckAdapter;
    }
}
