/*
 * Ends the current process either at once or after a delay. At most one delayed kill is kept
 * pending, in a shared static field, so a later schedule or an explicit cancel replaces or drops
 * it.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class AppKillHelper {
    public static final String TAG = "AppKillHelper";
    /**
     * The one delayed kill posted through ThreadUtils, or null when none is pending; volatile so a
     * cancel on one thread sees a kill scheduled on another.
     */
    public static volatile Runnable pendingKill;
    public static final int NO_DELAY = 0;

    public static void cancelPendingKill(String caller) {
        if (pendingKill != null) {
            FastLogUtils.iF(TAG, "cancelKill-->" + caller);
            ThreadUtils.removeCallbacks(pendingKill);
            pendingKill = null;
        }
    }

    public static void scheduleKill(long delay, String caller) {
        // An earlier delayed kill is removed first, so two schedules never both fire; e.g.
        // scheduleKill(5000, a) then scheduleKill(0, b) kills at once with nothing left queued.
        cancelPendingKill("killDelay");
        FastLogUtils.iF(TAG, "killDelay-->" + delay + ",caller:" + caller);
        if (delay == NO_DELAY) {
            ProcessUtils.killProcessByPid(android.os.Process.myPid());
        } else {
            pendingKill = new Runnable() {
                @Override
                public void run() {
                    ProcessUtils.killProcessByPid(android.os.Process.myPid());
                }
            };
            ThreadUtils.postDelayed(pendingKill, delay);
        }
    }
}
