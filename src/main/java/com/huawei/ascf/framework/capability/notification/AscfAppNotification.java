/*
 * Registers a silent notification channel with the system NotificationManager and returns that
 * manager so the caller can post to it. An empty ID or name, or a service that is not a
 * NotificationManager, yields null.
 */
package com.huawei.ascf.framework.capability.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 通知栏创建
 */
public class AscfAppNotification {
    /**
     * 创建指定ID和名称的通知渠道
     *
     * @param context     context
     * @param channelID   通道ID
     * @param channelName 通道名称
     * @param key         是否重要
     * @return NotificationManager
     */
    public static NotificationManager createChannel(Context context, String channelID, String channelName, boolean key) {
        if (TextUtils.isEmpty(channelID) || TextUtils.isEmpty(channelName)) {
            AscfTrace.e("AscfAppNotification", "channelID or channelName is empty");
            return null;
        }
        Object o = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!(o instanceof NotificationManager)) {
            return null;
        }
        NotificationManager notificationManager = (NotificationManager) o;
        // For example, key true gives IMPORTANCE_HIGH and false gives IMPORTANCE_LOW.
        int importance = key ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
        // Clearing the channel sound means notifications on it play no sound at either importance.
        notificationChannel.setSound(null, null);
        // Calling again with an existing ID does not add a second channel, and Android keeps the
        // importance first set for it.
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationManager;
    }
}
