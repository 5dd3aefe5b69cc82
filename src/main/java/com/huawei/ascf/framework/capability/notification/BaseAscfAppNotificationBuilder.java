/*
 * Collects notification fields through chained setters and turns them into a
 * NotificationCompat.Builder in createBuilder. Subclasses override createBuilder to add their own
 * layout, and build3 finishes with build(). Optional fields (priority, large icon, content intent,
 * category, foreground behavior) are applied only when set. Title and text are always passed, even
 * when null.
 */
package com.huawei.ascf.framework.capability.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * BaseAscfAppNotificationBuilder
 **/
public class BaseAscfAppNotificationBuilder {
    protected Context context;
    protected String channelId;
    protected Bitmap largeIcon;
    protected String contentTitle;
    protected String contentText;
    protected PendingIntent contentIntent;
    /**
     * Boxed so that null can mean unset, which leaves the builder's default priority in place.
     */
    protected Integer priority;
    protected String category;
    /**
     * 0 means unset; the value is applied only on Android S and later.
     */
    protected int foregroundServiceBehavior;

    public BaseAscfAppNotificationBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * setChannelId
     *
     * @param channelId channelId
     * @return BaseAscfAppNotificationBuilder
     */
    public BaseAscfAppNotificationBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * setContentText
     *
     * @param contentText contentText
     * @return BaseAscfAppNotificationBuilder
     */
    public BaseAscfAppNotificationBuilder setContentText2(String contentText) {
        this.contentText = contentText;
        return this;
    }

    /**
     * setContentTitle
     *
     * @param contentTitle contentTitle
     * @return BaseAscfAppNotificationBuilder
     */
    public BaseAscfAppNotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    /**
     * setContentIntent
     *
     * @param contentIntent contentIntent
     * @return BaseAscfAppNotificationBuilder
     */
    public BaseAscfAppNotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * Called by build3 and, through super, by subclass overrides. The channel ID is passed as
     * stored, so it is null if setChannelId was never called.
     */
    protected NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (priority != null) {
            builder.setPriority(priority);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentText(contentText);
        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        // setForegroundServiceBehavior is applied only on S and later, and a builder left at 0
        // skips it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && foregroundServiceBehavior != 0) {
            builder.setForegroundServiceBehavior(foregroundServiceBehavior);
        }
        builder.setSmallIcon(1896349952);
        // The timestamp is taken when the notification is built, not when the fields were set.
        builder.setWhen(System.currentTimeMillis());
        return builder;
    }

    /**
     * build3
     *
     * @return Notification
     */
    public Notification build3() {
        // Each call creates a new builder from the stored fields, so repeated calls give fresh
        // notifications with new timestamps.
        return createBuilder().build();
    }
}
