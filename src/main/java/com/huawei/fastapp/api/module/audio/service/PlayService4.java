/*
 * Play service variant whose receiver registration creates a StatusBarReceiver4 and stores it in
 * the inherited statusBarReceiver field. It then registers it for the STATUS_BAR_ACTIONS4
 * broadcast.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver4;

/**
 * Play service whose status bar actions go to StatusBarReceiver4
 */
public class PlayService4 extends BasePlayService {

    @Override
    public void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver4();
        IntentFilter intf = new IntentFilter();
        intf.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS4");
        // Only senders holding receiverPermission can deliver, and the null handler runs onReceive
        // on the main thread.
        registerReceiver(statusBarReceiver, intf, receiverPermission, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
