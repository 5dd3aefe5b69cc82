/*
 * Notification channel id templates, one per importance level. Each has one %s for String.format
 * to fill, so CHANNEL_HIGH formatted with "x" gives notification.channel.x.high.
 */
package com.huawei.appgallery.foundation.notification;

public class NotifyChannelConstants {
    public static final String CHANNEL_HIGH = "notification.channel.%s.high";

    public static final String CHANNEL_DEFAULT = "notification.channel.%s.default";

    public static final String CHANNEL_LOW = "notification.channel.%s.low";

    public static final String CHANNEL_MIN = "notification.channel.%s.min";

    public static final String CHANNEL_NONE = "notification.channel.%s.none";
}
