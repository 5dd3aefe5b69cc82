/*
 * Service subclass whose own work is registering a StatusBarReceiver0 for the
 * "fastapp.module.audio.STATUS_BAR_ACTIONS0" action, open only to senders holding the inherited
 * receiverPermission; onCreate and onBind only call the superclass.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver0;

public class PlayService0 extends BasePlayService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver0();
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS0");
        registerReceiver(statusBarReceiver, statusFilter, receiverPermission, null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
