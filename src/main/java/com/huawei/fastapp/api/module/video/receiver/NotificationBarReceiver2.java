/*
 * Delegates onReceive unchanged to NotificationBarReceiver, so the started service depends on the
 * process_action extra, not on this subclass.
 */
package com.huawei.fastapp.api.module.video.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * NotificationBarReceiver2
 */
public class NotificationBarReceiver2 extends NotificationBarReceiver {
    private static final String TAG = "NotificationBarReceiver2";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
