package com.huawei.fastapp;

/**
 * The host modules that FinClipHelper hands applet events to: the share adapter that shares an
 * applet's share message ("shareAdapter.toShare" in the applet process) and the notification handler
 * that shows the notice of an applet launch.
 */
public final class ModuleProvider {
    private static final ShareAdapter SHARE_ADAPTER = new ShareAdapter();

    private static volatile NotificationHandler notificationHandler;

    private ModuleProvider() {
    }

    /**
     * The host's share adapter (the same class the loader hands to SdkConfig); it keeps no state, so
     * one instance serves every applet of the process.
     */
    public static ShareAdapter getShareAdapter() {
        return SHARE_ADAPTER;
    }

    /**
     * The notification handler: nothing in this build hands one in, so it is null and FinClipHelper
     * shows no launch notice.
     */
    public static NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }
}
