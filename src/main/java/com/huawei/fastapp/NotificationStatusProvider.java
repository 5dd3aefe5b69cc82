package com.huawei.fastapp;

import android.content.Context;

/**
 * The widget query hook (FastAppConfig.setQueryWidgetHook, held by HookManager); NotificationStatusChecker serves it.
 */
public interface NotificationStatusProvider {
    boolean isChannelEnabled(Context context, String channelId);

    boolean areNotificationsEnabled(Context context);

    boolean isChannelGroupBlocked(Context context, String channelGroupId);

    boolean isDndAccessGranted(Context context);
}
