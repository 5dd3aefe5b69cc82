/*
 * Shared priority values, group id and channel id for audio notifications.
 */
package com.huawei.appmarket.support.audio;

public interface AudioNotificationConstants {
    int PRIORITY_MIN = 0;
    int PRIORITY_DEFAULT = 1;

    String GROUP_ID = "audio.group";
    String CHANNEL_ID = "notification.channel.audio";
}
