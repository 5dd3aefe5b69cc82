/*
 * Logs each broadcast it receives and kills its own process when the intent carries a true
 * killProcess extra. Six empty nested subclasses reuse this behaviour as separate receiver
 * classes.
 */
package com.huawei.hbs2.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hbs2.framework.helpers.Logger;

// 广播接收器
public abstract class PreLoaderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("PreLoadReceiver onReceive");

        // A null intent is skipped, so the receiver then only logs.
        if (intent != null) {
            // A missing extra defaults to false, which leaves the process running.
            boolean killProcess = intent.getBooleanExtra("killProcess", false);
            if (killProcess) {
                // Ends the process hosting this receiver, found by its own pid.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Inherits onReceive unchanged, as do the five identical subclasses below.
     */
    public static class PreLoaderReceiver0 extends PreLoaderReceiver {

    }

    public static class PreLoaderReceiver1 extends PreLoaderReceiver {

    }

    public static class PreLoaderReceiver2 extends PreLoaderReceiver {

    }

    public static class PreLoaderReceiver3 extends PreLoaderReceiver {

    }

    public static class PreLoaderReceiver4 extends PreLoaderReceiver {

    }

    public static class PreLoaderReceiver5 extends PreLoaderReceiver {

    }
}
