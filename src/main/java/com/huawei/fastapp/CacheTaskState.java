package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.cachemanager.InstalledAppCacheManagerTask;

import java.util.List;

/**
 * The state of the installed-app cache task (InstalledAppCacheManagerTask, an IntentService that
 * works through its queued requests while it runs): running while the service is up, pending
 * while the system holds it for a restart. Read from the activity manager, which lists this
 * app's own services in every process.
 */
public final class CacheTaskState {
    private static final CacheTaskState INSTANCE = new CacheTaskState();

    private CacheTaskState() {
    }

    public static CacheTaskState getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        ActivityManager.RunningServiceInfo info = findTask();
        return info != null && info.restarting == 0;
    }

    public boolean isPending() {
        ActivityManager.RunningServiceInfo info = findTask();
        return info != null && info.restarting != 0;
    }

    private ActivityManager.RunningServiceInfo findTask() {
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return null;
        }
        String taskName = InstalledAppCacheManagerTask.class.getName();
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && context.getPackageName().equals(info.service.getPackageName())
                    && taskName.equals(info.service.getClassName())) {
                return info;
            }
        }
        return null;
    }
}
