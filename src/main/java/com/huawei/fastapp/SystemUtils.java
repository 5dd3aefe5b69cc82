/*
 * Wraps Android system queries for the app: a type-checked getSystemService helper feeds the
 * ActivityManager lookups that map process names to pids and back, test foreground state and read
 * the top task's activity. Other methods read the auto-rotation setting and open wireless
 * settings. Lookups without a passed context use the application context from
 * AppContext2.INSTANCE. Failed lookups fall back to -1, an empty string, false or null instead of
 * an error.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

public final class SystemUtils {
    /**
     * Tag for debugging.
     */
    public static final String TAG = "SystemUtils";
    /**
     * 模式 -- 无
     */
    public static final int MODE_NONE = 0;
    /**
     * 模式 -- 一
     */
    public static final int MODE_ONE = 1;
    /**
     * Returned by getProcessPid when no pid is found, and passed by openWirelessSettings to mean
     * that intent flags are left unset.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * 获取进程的pid
     *
     * @param context     context
     * @param processName 进程的名称
     * @return 该进程对应的pid
     */
    public static int getProcessPid(@NonNull Context context, String processName) {
        // Returns the pid of the first running process whose name equals processName exactly,
        // skipping null entries; a missing manager, a null list or no match gives INVALID_VALUE.
        ActivityManager activityManager = getSystemService(context, Context.ACTIVITY_SERVICE, ActivityManager.class);
        if (activityManager == null) {
            Logger3.error(TAG, "getProcessPidByName: activitymanager is null.");
            return INVALID_VALUE;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return INVALID_VALUE;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo == null) {
                continue;
            }
            if (processInfo.processName.equals(processName)) {
                return processInfo.pid;
            }
        }
        return INVALID_VALUE;
    }

    public static String getProcessName(@NonNull Context context, int pid) {
        // Reverse of getProcessPid: the first running process with this pid supplies the name, and
        // every failure path returns an empty string.
        ActivityManager activityManager = getSystemService(context, Context.ACTIVITY_SERVICE, ActivityManager.class);
        if (activityManager == null) {
            Logger3.error(TAG, "getProcessName: activitymanager is null.");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo == null) {
                continue;
            }
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static <T> T getSystemService(Context context, String name, Class<T> serviceType) {
        // Returns null for an empty name, a null type or context, or a service that is not a
        // serviceType instance; checking isInstance before the cast keeps the cast from throwing.
        if (TextUtils.isEmpty(name) || serviceType == null) {
            return null;
        }

        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(name);
        if (serviceType.isInstance(service)) {
            return serviceType.cast(service);
        }
        return null;
    }

    public static <T> T getAppSystemService(String name, Class<T> serviceType) {
        // Same lookup, but against the application context held by AppContext2.INSTANCE.
        return getSystemService(AppContext2.INSTANCE.getAppContext(), name, serviceType);
    }

    /**
     * 获得顶层activity的名字
     * @return 顶级activity名
     */
    public static String getTopActivityName() {
        return getTopActivityNameFiltered(null);
    }

    /**
     * Get top activity's name. Skip the activity whose package name does not
     * match the given arg; an empty arg matches any package.
     *
     * @param packageName The target package name.
     * @return The name of the {@link Activity} gotten.
     */
    public static String getTopActivityNameFiltered(String packageName) {
        String topActivityName = "";
        try {
            Context context = AppContext2.INSTANCE.getAppContext();
            Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(activityManager instanceof ActivityManager)) {
                return topActivityName;
            }
            // Only the single most recent task is asked for; its top activity is used if it passes
            // the package filter, and any exception is logged and yields an empty string.
            List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) activityManager)
                    .getRunningTasks(1);
            if (!CollectionUtils.isEmpty(taskList)) {
                ComponentName cname = taskList.get(0).topActivity;
                if (cname != null && isTopActivityMatch(packageName, cname)) {
                    topActivityName = cname.getClassName();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTopActivityName exception ,", e);
        }
        return topActivityName;
    }

    public static boolean isTopActivityMatch(String packageName, ComponentName cname) {
        // Example: filter "a.b" matches a component in package "A.B", since the comparison ignores
        // case; an empty filter matches every component.
        return StringUtils2.isEmpty(packageName)
                || cname.getPackageName().equalsIgnoreCase(packageName);
    }

    /**
     * 判断是否开启了自动旋转屏幕
     *
     * @return true 开启了自动旋转按钮
     */
    public static boolean isAutoRotationEnabled() {
        // A missing setting reads as MODE_NONE, so rotation counts as enabled only when the stored
        // value is exactly MODE_ONE.
        return Settings.System.getInt(AppContext2.INSTANCE.getAppContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, MODE_NONE) == MODE_ONE;
    }

    public static boolean isAppInForeground(@NonNull Context context) {
        if (context == null) {
            Logger3.info(TAG, "context = null!");
            return false;
        }
        ActivityManager activityManager = getSystemService(context, Context.ACTIVITY_SERVICE,
                ActivityManager.class);
        if (activityManager == null) {
            Logger3.info(TAG, "activityManager = null!");
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            Logger3.info(TAG, "appProcesses = null!");
            return false;
        }
        // The first process named after the package decides the answer by its importance; other
        // processes of the app are not consulted, and no match gives false.
        for (ActivityManager.RunningAppProcessInfo runningProcess : appProcesses) {
            if (runningProcess.processName != null && runningProcess.processName.equals(context.getPackageName())) {
                return runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        Logger3.info(TAG, "isRunningForeground end!");
        return false;
    }

    public static boolean isCurrentActivity(Activity activity) {
        if (activity != null) {
            // Compares the activity's fully qualified class name with the class name of the top
            // task's activity, taken without a package filter.
            String className = activity.getClass().getName();
            String topActivityName = getTopActivityName();
            return StringUtils2.equalsNullSafe(className, topActivityName);
        }
        return false;
    }

    public static void openWirelessSettings(Context context) {
        // INVALID_VALUE tells openWirelessSettingsWithFlags to leave the intent's flags untouched.
        openWirelessSettingsWithFlags(context, INVALID_VALUE);
    }

    public static void openWirelessSettingsWithFlags(Context context, int flags) {
        if (context == null) {
            Log.w(TAG, "openWifiOrDataSettings context is null!");
            return;
        }
        Log.i(TAG, "openWifiOrDataSettings flags: " + flags);
        Intent intent = new Intent();
        // From Android O on, the wireless settings page is opened with the use_emui_ui extra set;
        // older releases get the main settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
        } else {
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        if (INVALID_VALUE != flags) {
            // setFlags replaces any flags the intent holds rather than adding to them.
            intent.setFlags(flags);
        }
        SafeActivityStarter.safeStartActivity(context, intent);
    }
}
