package com.huawei.fastapp;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 特性开关2
 */
public class FeatureGate2 {
    /**
     * 获取开关状态
     *
     * @param context 上下文
     * @return boolean 开关状态
     */
    public static boolean isEnabled(Context context) {
        // The state is read on every call; nothing is kept here. The switch is whether this app's
        // notifications are on (BaseFastAppCenterActivity asks to open the notification settings when not).
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
