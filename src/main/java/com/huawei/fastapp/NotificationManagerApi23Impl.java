/*
 * A static helper, limited to API 23 and up, that returns the notification manager's active
 * notifications typed as Parcelable[].
 */
package com.huawei.fastapp;

import android.app.NotificationManager;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
@RequiresApi(23)
public class NotificationManagerApi23Impl {
    // Needs API 23 because getActiveNotifications was added to NotificationManager at that level.
    @NonNull
    public static Parcelable[] getActiveNotifications(NotificationManager notificationManager) {
        return notificationManager.getActiveNotifications();
    }
}
