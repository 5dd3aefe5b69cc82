/*
 * Posts a local notification described by a NotificationData: showNotification registers the
 * channel, builds the notification and hands it to the system under the data's notification id.
 * Each of these steps is also public and can be called on its own.
 */
package com.huawei.fastapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * NotificationUtil
 *
 */
public class NotificationUtil {

    public static final String TAG = "NotificationUtil";

    /**
     * build Notification
     *
     * @param context context
     * @param notificationData notification data
     * @return NotificationCompat.Builder
     */
    public static NotificationCompat.Builder buildNotification(Context context, NotificationData notificationData) {
        // Tapping the notification fires the data's content intent, and setAutoCancel(true)
        // removes the notification from the shade at the same time.
        return new androidx.core.app.NotificationCompat.Builder(context,
                notificationData.getChannelId())
                .setSmallIcon(notificationData.getSmallIcon())
                .setContentTitle(notificationData.getContentTitle())
                .setContentText(notificationData.getContentText())
                .setPriority(notificationData.getPriority())
                .setContentIntent(notificationData.getContentIntent())
                .setAutoCancel(true);
    }

    /**
     * create a channel
     *
     * @param context context
     * @param notificationData notification data
     */
    public static void createChannel(Context context, NotificationData notificationData) {
        // Channels exist only from API 26 (O); on older releases this method does nothing and the
        // system ignores the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = notificationData.getChannelName();
            String channelDes = notificationData.getChannelDescription();
            int importance = notificationData.getImportance();
            NotificationChannel notificationChannel = new NotificationChannel(notificationData.getChannelId(),
                    channelName, importance);
            notificationChannel.setDescription(channelDes);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * display notification
     *
     * @param context context
     * @param notificationData notification data
     */
    public static void showNotification(Context context, NotificationData notificationData) {
        // Runs first because on API 26 and later a notification posted to a channel that does not
        // exist is not shown; calling it again for an existing channel id is accepted.
        createChannel(context, notificationData);
        NotificationCompat.Builder notificationBuilder =
                buildNotification(context, notificationData);
        postNotification(context, notificationData.getNotificationId(), notificationBuilder);
    }

    public static void postNotification(
            Context context, int id, NotificationCompat.Builder builder) {
        // Posting again with the same id replaces the notification already shown under that id
        // instead of adding a second one.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
