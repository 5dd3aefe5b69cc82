/*
 * Registers this receiver with the in-process LocalBroadcastManager rather than the system, so it
 * only sees broadcasts sent through that manager. register and unregister are synchronized and
 * guarded by the flag: a second register returns false, unregister returns at once when not
 * registered, and a failed unregister keeps the flag set.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.common.trace.AscfTrace;

public abstract class LocalBaseReceiver extends BaseReceiver {

    /**
     * Guards LocalBroadcastManager against a double registration. Register returns false when
     * already registered or when registration throws.
     */
    private volatile boolean registered = false;

    @Override
    synchronized boolean register(Context context) {
        if (registered) {
            return false;
        }

        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        } catch (Exception e) {
            AscfTrace.e("LocalBaseReceiver", "register fail", e);
            return false;
        }

        // The flag is set only after registration succeeded, so an exception leaves the receiver
        // marked unregistered and a later register can retry.
        registered = true;

        return true;
    }

    @Override
    synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } catch (Exception e) {
            AscfTrace.e("LocalBaseReceiver", "unregister fail", e);
            return;
        }

        registered = false;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);
    }
}
