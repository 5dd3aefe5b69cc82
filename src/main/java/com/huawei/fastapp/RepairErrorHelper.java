/*
 * Runs one repair at a time: repair fixes the installed-app table through a writable database,
 * then starts a white list update, and finishes when that update's listener reports shown or
 * hidden, or when a 10-second timeout fires, whichever comes first. finishRepair clears the static
 * repairing flag, which the guards check, so the callback runs once per run. repairId tags each
 * run so a stale timeout or listener cannot finish a later one. A null context finishes at once
 * without repairing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;

import com.huawei.fastapp.app.storage.database.DBHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class RepairErrorHelper {

    public static final String TAG = "RepairErrorHelper";

    public static final long TIMEOUT_MS = 10000L;

    public static boolean repairing = false;

    private static int repairId = 0;

    public static void finish(RepairCallback callback) {
        finishRepair(callback);
    }

    public static boolean isRepairing() {
        return repairing;
    }

    public static void finishRepair(RepairCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
        repairing = false;
    }

    public static void scheduleTimeout(RepairCallback callback) {
        final int id = repairId;
        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one; the timeout runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A run-1 timeout firing after run 2 started sees id 1 against repairId 2 and does
                // nothing.
                if (isRepairing() && id == repairId) {
                    finish(callback);
                }
            }
        }, TIMEOUT_MS);
    }

    /**
     * 执行修复，结束或超时后回调
     */
    public static void repair(Context paramContext, RepairCallback callback) {
        if (paramContext == null) {
            callback.onFinish();
            FastLogUtils.eF(TAG, "repair failed, context is null");
            return;
        }

        // A call made during a running repair returns without invoking its own callback.
        if (repairing == true) {
            FastLogUtils.wF(TAG, "it's repairing");
            return;
        }

        repairing = true;
        // Incremented before scheduleTimeout so the timeout captures this run's id.
        final int id = ++repairId;
        scheduleTimeout(callback);

        final Reference<Context> paramRefec = new WeakReference<Context>(paramContext);

        InstalledAppInfoTable installedAppInfoTable = new InstalledAppInfoTable();
        DBHelper dbHelper = new DBHelper(paramRefec.get());
        installedAppInfoTable.repair(dbHelper.getWritableDatabase());

        WhiteListUpdater.doUpdate(paramRefec.get(), false, null, true, new ViewVisibilityListener() {
            @Override
            public void onShown() {
                if (repairing && id == repairId) {
                    finish(callback);
                }
            }

            @Override
            public void onHidden() {
                if (repairing && id == repairId) {
                    finish(callback);
                }
            }
        });
    }
}
