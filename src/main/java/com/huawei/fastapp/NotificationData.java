package com.huawei.fastapp;

import android.app.PendingIntent;

/**
 * What NotificationUtil needs to show one notification: its channel (id, name, description, importance),
 * the notification itself (icon, title, text, priority, what a tap opens) and the id it is posted under.
 */
public interface NotificationData {
    String getChannelId();

    String getChannelName();

    String getChannelDescription();

    int getImportance();

    int getSmallIcon();

    String getContentTitle();

    String getContentText();

    int getPriority();

    PendingIntent getContentIntent();

    int getNotificationId();
}
