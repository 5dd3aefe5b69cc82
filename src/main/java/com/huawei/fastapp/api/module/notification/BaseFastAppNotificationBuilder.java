package com.huawei.fastapp.api.module.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.fastapp.api.module.hwpush.AppPushReceiver;

/**
 * Fastapp主推式基础通知
 */
public class BaseFastAppNotificationBuilder {
    /**
     * Notification channel id.
     */
    public String channelId;

    /**
     * Notification title.
     */
    public String title;

    /**
     * Notification text.
     */
    public String text;

    /**
     * Notification large icon.
     */
    public Bitmap largeIcon;

    /**
     * App context.
     */
    public Context context;

    /**
     * Click action.
     */
    public PendingIntent contentIntent;

    /**
     * Foreground Service Behavior.
     */
    public int foregroundServiceBehavior;

    /**
     * Notification category
     */
    public String category;

    /**
     * Priority
     */
    public Integer priority;

    /**
     * When null, createBuilder() configures neither vibration nor light.
     */
    public AppPushReceiver.RingtoneConfig ringTone;

    /**
     * Notification builder.
     *
     * @param pContext context
     */
    public BaseFastAppNotificationBuilder(@NonNull Context pContext) {
        context = pContext;
    }

    /**
     * create build
     *
     * @return notification compat builder
     */
    public NotificationCompat.Builder createBuilder() {
        // Fields left null, empty or zero are skipped, so the compat builder keeps its defaults
        // for them. Subclasses call this first and then overwrite title, text and large icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (null != priority) {
            builder.setPriority(priority);
        }
        if (null != ringTone) {
            if (ringTone.isVibration()) {
                // Pattern in milliseconds, alternating wait and vibrate: wait 200, buzz 500, wait
                // 200, buzz 500.
                builder.setVibrate(new long[]{200, 500, 200, 500});
            }
            if (ringTone.isBreathLight()) {
                if (!ringTone.isVibration()) {
                    // With light but no vibration, an all-zero pattern gives zero-length waits and
                    // pulses, so nothing actually vibrates.
                    builder.setVibrate(new long[]{0, 0, 0, 0});
                }
                // Green light, 1000 ms on and 1000 ms off.
                builder.setLights(Color.GREEN, 1000, 1000);
            }
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }
        // Applied only on Android 12 (S) and later. A value of 0 means "not set" and leaves the
        // builder default in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (foregroundServiceBehavior != 0) {
                builder.setForegroundServiceBehavior(foregroundServiceBehavior);
            }
        }
        // Small icon and timestamp are always set, whatever fields are filled. Android will not
        // post a notification that has no small icon.
        builder.setSmallIcon(1896351614).setWhen(System.currentTimeMillis());
        return builder;
    }

    /**
     * build notification
     *
     * @return notification
     */
    public Notification build2() {
        // Goes through createBuilder(), so a subclass override also applies here.
        return createBuilder().build();
    }

    /**
     * set   category.
     *
     * @param pCategory Notification category.
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setCategory(String pCategory) {
        category = pCategory;
        return this;
    }

    /**
     * Set channel id.
     *
     * @param pChannelId pChannelId
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setChannelId(String pChannelId) {
        channelId = pChannelId;
        return this;
    }

    /**
     * Set notification text.
     *
     * @param pText notification text.
     * @return this builder
     */
    public BaseFastAppNotificationBuilder setText(String pText) {
        text = pText;
        return this;
    }

    /**
     * Set content click pending Action.
     *
     * @param pContentIntent content click pending Action.
     * @return this builder
     */
    public BaseFastAppNotificationBuilder setContentIntent(PendingIntent pContentIntent) {
        contentIntent = pContentIntent;
        return this;
    }

    /**
     * set foreground service behavior.
     *
     * @param pForegroundServiceBehavior foreground service behavior
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setForegroundServiceBehavior(int pForegroundServiceBehavior) {
        foregroundServiceBehavior = pForegroundServiceBehavior;
        return this;
    }

    /**
     * Set large icon.
     *
     * @param pLargeIcon large icon.
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setLargeIcon(Bitmap pLargeIcon) {
        largeIcon = pLargeIcon;
        return this;
    }

    /**
     * setPriority
     *
     * @param dPriority Notification priority.
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setPriority(int dPriority) {
        // Stored boxed: priority stays null until this is called, and createBuilder() only applies
        // it when non-null.
        priority = dPriority;
        return this;
    }

    /**
     * set ringTone mode.
     *
     * @param dRingTone ringTone mode.
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setRingTone(AppPushReceiver.RingtoneConfig dRingTone) {
        ringTone = dRingTone;
        return this;
    }

    /**
     * Set notification title.
     *
     * @param pTitle Notification title.
     * @return this builder.
     */
    public BaseFastAppNotificationBuilder setTitle(String pTitle) {
        title = pTitle;
        return this;
    }
}
