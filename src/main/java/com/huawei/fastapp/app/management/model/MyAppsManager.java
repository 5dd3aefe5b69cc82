/*
 * A process-wide singleton whose three operations each open a fresh MyAppDbLogic on the
 * ManagementExecutor thread, make one call on it and close it there, so no database handle
 * outlives its task. Add and remove are fire-and-forget with no result; the membership check hands
 * its boolean back through a handler bound to the main looper.
 */
package com.huawei.fastapp.app.management.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.app.databasemanager.MyAppDbLogic;
import com.huawei.fastapp.app.management.ManagementExecutor;

/**
 * The user's "my apps" list as the search screens use it: add, remove and membership checks run on
 * ManagementExecutor against MyAppDbLogic (which notifies its observers); a check answers on the main thread.
 */
public final class MyAppsManager {
    private static final MyAppsManager INSTANCE = new MyAppsManager();

    /**
     * Bound to the main looper rather than the caller's thread, so the callback of checkInMyApps
     * reaches the main thread even when the check was started from a worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MyAppsManager() {
    }

    public static MyAppsManager getInstance() {
        return INSTANCE;
    }

    public void addToMyApps(Context context, MyAppItem item) {
        // A null context or item drops the request silently, since there is no callback to report
        // it to.
        if (context == null || item == null) {
            return;
        }
        // Only the application context is captured by the queued task, so a pending write does not
        // keep the calling activity alive.
        final Context appContext = context.getApplicationContext();
        ManagementExecutor.getInstance().execute(() -> {
            MyAppDbLogic logic = new MyAppDbLogic(appContext);
            logic.insertOrUpdateMyApp(item, true);
            logic.close();
        });
    }

    public void removeFromMyApps(Context context, MyAppItem item) {
        if (context == null || item == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ManagementExecutor.getInstance().execute(() -> {
            MyAppDbLogic logic = new MyAppDbLogic(appContext);
            logic.deleteMyAppItem(item, true);
            logic.close();
        });
    }

    public void checkInMyApps(Context context, String packageName, ResultCallback2<Boolean> callback) {
        // A null callback means nobody waits for the answer, so no query runs; packageName is not
        // checked and goes as it is to isMyAppExists.
        if (context == null || callback == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ManagementExecutor.getInstance().execute(() -> {
            MyAppDbLogic logic = new MyAppDbLogic(appContext);
            boolean exists = logic.isMyAppExists(packageName);
            logic.close();
            // The answer is read and the handle closed before posting, so the callback runs with
            // no database open.
            mainHandler.post(() -> callback.onResult(exists));
        });
    }
}
