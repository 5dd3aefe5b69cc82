/*
 * Tells which of the app's processes the code runs in by comparing the current process name with
 * names built from the application context's package name. The name comes either from
 * Application.getProcessName on Android P and later or from a lookup by pid, and each check uses
 * one of these two sources.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * 进程判断工具类
 *
 */
public final class ProcessJudgeUtils {
    /**
     * Appended to the package name, so "com.example.app" gives the player process name
     * "com.example.app:player".
     */
    public static final String PLAYER_PROCESS_SUFFIX = ":player";

    public static final String DOWNLOAD_PROCESS_SUFFIX = ":download";

    /**
     * Host package for which isHostMainProcess returns false, even in its main process.
     */
    public static final String EXCLUDED_HOST_PACKAGE = "com.tencent.qqlivehuawei";

    public static final String TAG = "ProcessJudgeUtils";

    public static String getPlayerProcessName() {
        return AppContextHolder2.INSTANCE.getContext().getPackageName() + PLAYER_PROCESS_SUFFIX;
    }

    public static String getCurrentProcessName() {
        String currentProcessName = "";
        // Application.getProcessName exists only from API 28, so older releases look the name up
        // by this process's pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        } else {
            currentProcessName = ProcessInfoUtils.getProcessName(android.os.Process.myPid());
        }
        return currentProcessName;
    }

    public static String getDownloadProcessName() {
        return AppContextHolder2.INSTANCE.getContext().getPackageName() + DOWNLOAD_PROCESS_SUFFIX;
    }

    /**
     * 是否是主进程
     *
     * @return 是否主进程
     */
    public static boolean isMainProcess() {
        String processName = getCurrentProcessName();
        String packageName = AppContextHolder2.INSTANCE.getContext().getPackageName();
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        // The main process is the one whose name equals the package name with no suffix.
        return StrUtils.isEqual(processName, packageName);
    }

    /**
     * 是否是播放器进程
     *
     * @return true 是播放器进程，false 不是播放器进程
     */
    public static boolean isPlayerProcess() {
        // Uses the pid lookup on every API level, unlike isMainProcess.
        String processName = ProcessInfoUtils.getProcessName(android.os.Process.myPid());
        String packageName = getPlayerProcessName();
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        return StrUtils.isEqual(processName, packageName);
    }

    /**
     * 是否是宿主主进程
     *
     * @return 是否是宿主主进程
     */
    public static boolean isHostMainProcess() {
        String packageName = AppContextHolder2.INSTANCE.getContext().getPackageName();
        String processName = ProcessInfoUtils.getProcessName(android.os.Process.myPid());
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        // The excluded-package test comes first, so for that package the result is false whatever
        // the process name.
        return !StrUtils.isEqual(EXCLUDED_HOST_PACKAGE, packageName) && StrUtils.isEqual(processName, packageName);
    }

    /**
     * 是否是核心进程
     *
     * @return 是否是核心进程
     */
    public static boolean isCoreProcess() {
        String processName = getCurrentProcessName();
        String packageName = AppContextHolder2.INSTANCE.getContext().getPackageName();
        // For "com.example.app" this matches "com.example.app.core" or
        // "com.example.app.persistent" exactly, and any name with the "com.example.app.container"
        // prefix, such as "com.example.app.container2".
        return StrUtils.isEqual(processName, packageName + ".core")
                || StrUtils.isEqual(processName, packageName + ".persistent")
                || processName.startsWith(packageName + ".container");
    }

    /**
     * 是否是主进程，按pid获取processName
     *
     * @return 是否是主进程
     */
    public static boolean isMainProcessByPid() {
        String processName = ProcessInfoUtils.getProcessName(android.os.Process.myPid());
        String packageName = AppContextHolder2.INSTANCE.getContext().getPackageName();
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        return StrUtils.isEqual(processName, packageName);
    }

    /**
     * 判断是否应用主进程
     *
     * @param context context
     * @return 是否是主进程
     */
    public static boolean isMainProcessOf(Context context) {
        // Takes the package name from the given context rather than from AppContextHolder2.
        String processName = getCurrentProcessName();
        String packageName = context.getPackageName();
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        return StrUtils.isEqual(processName, packageName);
    }

    /**
     * 是否是该进程
     *
     * @param packageName 要判断的包名
     * @return 是否是该进程
     */
    public static boolean isCurrentProcess(String packageName) {
        // The pid-derived name is compared with the caller's full string, so
        // "com.example.app:player" matches only inside the player process.
        String processName = ProcessInfoUtils.getProcessName(android.os.Process.myPid());
        AppLog.log(TAG, "ProcessName: " + processName + " packageName: " + packageName);
        return StrUtils.isEqual(processName, packageName);
    }
}
