/*
 * Supplies a Notification.Builder; its use is limited to the library group prefix.
 */
package com.huawei.fastapp;

import android.app.Notification;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface NotificationBuilderProvider {
    Notification.Builder getNotificationBuilder();
}
