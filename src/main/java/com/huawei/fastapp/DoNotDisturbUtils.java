package com.huawei.fastapp;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Whether the phone's do-not-disturb mode holds notifications back now: any interruption filter
 * other than "all" (priority only, alarms only, none).
 */
public final class DoNotDisturbUtils {
    private DoNotDisturbUtils() {
    }

    public static boolean isInDoNotDisturb(Context context) {
        Object service = context == null ? null : context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!(service instanceof NotificationManager)) {
            return false;
        }
        int filter = ((NotificationManager) service).getCurrentInterruptionFilter();
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL
            && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }
}
