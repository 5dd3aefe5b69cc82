/*
 * Answers the four NotificationStatusProvider checks by passing the context, and an id for two of
 * them, straight to WidgetUtil static methods. The class adds no logic of its own.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * 通知状态检查。
 */
public class NotificationStatusChecker implements NotificationStatusProvider {
    /**
     * Per RequiresApi, callers must be on API 26 (Android O) or later; the channel id is passed
     * through unchanged.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isChannelEnabled(Context context, String channelId) {
        return WidgetUtil.requestPinCustomWidgetWithSource(context, channelId);
    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        return WidgetUtil.hasHistoryWidgets(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isChannelGroupBlocked(Context context, String channelGroupId) {
        return WidgetUtil.requestPinHistoryWidgetWithSource(context, channelGroupId);
    }

    @Override
    public boolean isDndAccessGranted(Context context) {
        return WidgetUtil.hasCustomWidgets(context);
    }
}
