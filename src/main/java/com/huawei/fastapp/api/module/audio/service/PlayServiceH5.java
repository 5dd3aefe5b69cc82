/*
 * Play service variant that registers a StatusBarReceiver5 for the STATUS_BAR_ACTIONSH5 broadcast.
 * This works because the receiver routes by the process_action extra, not by its own class.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.content.IntentFilter;

import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver5;

/**
 * Play service for H5 status bar actions
 */
public class PlayServiceH5 extends BasePlayService {

    @Override
    public void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver5();
        IntentFilter intf = new IntentFilter();
        intf.addAction("fastapp.module.audio.STATUS_BAR_ACTIONSH5");
        // Only senders holding receiverPermission can deliver, and the null handler runs onReceive
        // on the main thread.
        registerReceiver(statusBarReceiver, intf, receiverPermission, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
