/*
 * Registers a broadcast receiver with the system Context and keeps a volatile flag, changed under
 * the object's lock, so it is not registered twice. register returns false if already registered,
 * if the context is null, or if registerReceiver throws; in that last case it also tries to
 * unregister to undo any partial registration. unregister does nothing when not registered and
 * leaves the flag set if unregistering throws, so a later call can try again.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.common.trace.AscfTrace;

public abstract class GlobalBaseReceiver extends BaseReceiver {

    private volatile boolean registered = false;

    @Override
    synchronized boolean register(Context context) {
        if (registered) {
            return false;
        }

        if (context == null) {
            AscfTrace.e("GlobalBaseReceiver", "register : context is null!");
            return false;
        }

        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            AscfTrace.e("GlobalBaseReceiver", "register fail", e);
            try {
                context.unregisterReceiver(this);
            } catch (Exception ec) {
                AscfTrace.e("GlobalBaseReceiver", "release receiver", e);
            }
            return false;
        }

        AscfTrace.i("GlobalBaseReceiver", "register succeed:" + getClass().getName());
        registered = true;
        return true;
    }

    @Override
    synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }

        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Exception e) {
            AscfTrace.e("GlobalBaseReceiver", "unregister", e);
            return;
        }

        registered = false;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);
    }
}
