/*
 * A BasePlayService variant that registers a StatusBarReceiver3 for the action ending in 3. Its
 * onStartCommand and onDestroy overrides only call the base class.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver3;

public class PlayService3 extends BasePlayService {

    @Override
    public void registerStatusBarReceiver() {
        this.statusBarReceiver = new StatusBarReceiver3();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS3");
        // Guarded by the same receiverPermission, with delivery on the main thread because no
        // scheduler Handler is given.
        registerReceiver(this.statusBarReceiver, filter, this.receiverPermission, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
