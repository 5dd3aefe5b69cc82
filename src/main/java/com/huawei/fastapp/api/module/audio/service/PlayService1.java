/*
 * A BasePlayService variant whose only own behaviour is registering a StatusBarReceiver1 for the
 * action ending in 1. The onCreate, onBind and onDestroy overrides just defer to the base class.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver1;

public class PlayService1 extends BasePlayService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void registerStatusBarReceiver() {
        // Kept in the inherited field so the base class code can reach this receiver.
        this.statusBarReceiver = new StatusBarReceiver1();
        IntentFilter filter = new IntentFilter();
        // Broadcasts must carry exactly this action to reach this service; the suffix keeps it
        // apart from the other variant's action.
        filter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS1");
        // Only senders holding receiverPermission reach this receiver; the null scheduler runs
        // onReceive on the main thread.
        registerReceiver(this.statusBarReceiver, filter, this.receiverPermission, null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
