/*
 * Receiver that PlayService2 registers; it adds nothing, and onReceive delegates to
 * StatusBarReceiver, which routes by the process_action extra.
 */
package com.huawei.fastapp.api.module.audio.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * StatusBarReceiver 等于BroadcastReceiver
 */
public class StatusBarReceiver2 extends StatusBarReceiver {
    private static final String TAG = "StatusBarReceiver2";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

}
