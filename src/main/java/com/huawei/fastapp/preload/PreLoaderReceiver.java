/*
 * A broadcast receiver that reads a boolean killProcess extra, logs it with the current process
 * name, and kills its own process when the extra is true. All logic lives in the abstract base;
 * the six empty nested subclasses differ only by class, so each can be declared as a separate
 * receiver.
 */
package com.huawei.fastapp.preload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public abstract class PreLoaderReceiver extends BroadcastReceiver {
    private static final String TAG = "PreLoaderReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored: nothing is logged and the process keeps running.
        if (intent == null) {
            return;
        }
        // Extras are read through SafeIntent, and a missing killProcess extra defaults to false.
        SafeIntent safeIntent = new SafeIntent(intent);
        boolean killProcess = safeIntent.getBooleanExtra("killProcess", false);
        FastLogUtils.wF(TAG, "preload process onReceive:" + killProcess + " processName = "
                + PackageNameUtil.getCurrentProcessName(context));
        if (killProcess) {
            // Only the receiving process is killed, via its own pid, so no later code in it runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Each empty subclass inherits onReceive unchanged.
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
