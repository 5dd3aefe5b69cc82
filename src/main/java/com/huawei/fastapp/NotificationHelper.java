package com.huawei.fastapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * Notification channels of the hosted apps: each app posts in a channel named by its package
 * (template messages in the package + "Sub" channel), titled with the app's name. A channel of an
 * app allowed banners shows heads-up (high importance); others use the default importance.
 */
public final class NotificationHelper {
    /** The channel that engine notifications use when no app is known (id "ID", name "FastApp"). */
    public static final String DEFAULT_CHANNEL_ID = "ID";

    public static final String DEFAULT_CHANNEL_NAME = "FastApp";

    public static final String SUB_CHANNEL_SUFFIX = "Sub";

    private NotificationHelper() {
    }

    public static void init(Context context) {
        createChannel(context, DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, false);
    }

    /**
     * Creates (or renames) the channel; returns false without a notification service.
     */
    public static boolean createChannel(Context context, String channelId, String channelName, boolean isBanner) {
        NotificationManager manager = getManager(context);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = isBanner ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
        return true;
    }

    /**
     * The notification manager with the app's channel in place; null without a notification service.
     */
    public static NotificationManager createNotificationManager(Context context, String channelId,
        String channelName, boolean isBanner) {
        return createChannel(context, channelId, channelName, isBanner) ? getManager(context) : null;
    }

    public static NotificationManager getNotificationManager(Context context, String channelId, String channelName,
        boolean isBanner) {
        return createNotificationManager(context, channelId, channelName, isBanner);
    }

    /**
     * The template-message channel (package + "Sub", which the caller passes in).
     */
    public static NotificationManager createSubNotificationManager(Context context, String channelId,
        String channelName) {
        return createNotificationManager(context, channelId, channelName, false);
    }

    /**
     * Takes an app's notifications off the screen and removes its channels (the app was removed).
     */
    public static void clearNotifications(Context context, String packageName) {
        NotificationManager manager = getManager(context);
        if (manager == null || packageName == null) {
            return;
        }
        String subChannel = packageName + SUB_CHANNEL_SUFFIX;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                String channel = posted.getNotification().getChannelId();
                if (packageName.equals(channel) || subChannel.equals(channel)) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
            }
            manager.deleteNotificationChannel(packageName);
            manager.deleteNotificationChannel(subChannel);
        }
    }

    public static void cancelAll(Context context) {
        NotificationManager manager = getManager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private static NotificationManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        return service instanceof NotificationManager ? (NotificationManager) service : null;
    }
}
