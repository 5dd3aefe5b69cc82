package com.huawei.appmarket.sdk.service.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Holds the application context for code that has no context of its own.
 * init(Context) and f(Context) set it; getInstance(), d() and e() return the holder;
 * getContext(), b() and c() return the context.
 */
public final class ApplicationWrapper {
    private static volatile ApplicationWrapper instance;

    private final Context context;

    private Boolean childProcess;

    private ApplicationWrapper(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        instance = new ApplicationWrapper(app != null ? app : context);
    }

    public static void f(Context context) {
        init(context);
    }

    public static ApplicationWrapper getInstance() {
        return instance;
    }

    public static ApplicationWrapper d() {
        return instance;
    }

    public static ApplicationWrapper e() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Context b() {
        return context;
    }

    public Context c() {
        return context;
    }

    /** True when this process is not the app's main process (its name differs from the package name). */
    public boolean isChildProcess() {
        if (childProcess == null) {
            String name = processName();
            childProcess = name != null && !name.equals(context.getPackageName());
        }
        return childProcess;
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
