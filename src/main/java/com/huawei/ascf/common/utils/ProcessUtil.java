/*
 * Looks up process and task information through ActivityManager and names the current process.
 * Both list getters return an empty list rather than null, so callers can iterate them directly.
 * getCurrentProcessName feeds getProcessName and getProcessSuffix.
 */
package com.huawei.ascf.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.ascf.framework.control.container.ContainerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes and tasks of this app, and which of them are runtime containers (":ascf1" ... ":ascf5").
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null list both end in a new empty list.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? new ArrayList<>() : list;
    }

    public static List<ActivityManager.AppTask> getAppTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> list = am == null ? null : am.getAppTasks();
        return list == null ? new ArrayList<>() : list;
    }

    public static String getCurrentProcessName(Context context) {
        // This is the direct source. When it is empty, this pid is looked up among the running
        // processes, and the package name, the main process's default name, is the last resort.
        String name = Application.getProcessName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    /**
     * The part after ':' of the process name, e.g. "_ascf1" for "pkg:ascf1"; "" in the main process.
     */
    public static String getProcessSuffix(Context context) {
        String name = getCurrentProcessName(context);
        int idx = name == null ? -1 : name.lastIndexOf(':');
        // The last colon is used, and the underscore takes the colon's place.
        return idx < 0 ? "" : "_" + name.substring(idx + 1);
    }

    public static boolean isContainerProcess(String processName) {
        // ContainerManager decides which process names are containers.
        return ContainerManager.isContainerProcess(processName);
    }
}
