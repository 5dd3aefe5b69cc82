/*
 * Maps the host's launcher process names to loader and page activity classes and to page service
 * classes, and offers helpers that query ActivityManager to find, tear down, kill or classify
 * those processes. The static initializer fills loaderActivityNames and pageActivityNames once,
 * picking one of three loader name sets from the runtime environment, and most lookups and
 * teardown paths read these maps. serviceClasses stays empty until setServiceClasses is called, so
 * getServiceClass and stopPageService find nothing before then. currentProcessName and
 * isMainProcess cache their first non-empty answer. checkAppForeground combines process importance
 * with pause and resume timestamps and may poll on a Timer before answering through its callback.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public class ProcessUtils {
    public static final int FOREGROUND_CHECK_DELAY_MS = 800;

    /**
     * Period between polls in checkAppForeground; with the default of 4 checks the timer fires at
     * 0, 400, 800, 1200 and 1600 ms, and the fifth tick (count 5 > 4) delivers the answer, so the
     * wait is about 1600 ms at most.
     */
    public static final int FOREGROUND_CHECK_PERIOD_MS = 400;

    /**
     * Number of polls checkAppForeground allows when no whitelist provider is available to supply
     * its own count.
     */
    public static final int DEFAULT_BACK_CHECK_COUNT = 4;

    public static final String LOG_TAG = "ProcessUtils";

    public static final int MAX_PROCESS_COUNT = 6;

    public static final int MIN_PROCESS_COUNT = 2;

    /**
     * Default loader activity names, used by the static initializer when neither the apk-loader
     * nor the port-entry environment applies.
     */
    public static final String RPK_LOADER_ACTIVITY_ENTRY_0
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_1
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry1";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_2
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry2";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_3
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry3";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_4
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry4";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_5
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry5";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_H5
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5";

    /**
     * Port variants of the loader activity names, chosen when LoaderEntryUtils.isPortEntry() is
     * true.
     */
    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_0
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort0";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_1
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort1";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_2
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort2";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_3
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort3";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_4
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort4";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_5
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort5";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_H5
        = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPortH5";

    /**
     * Loader names for the apk-loader branch of the static initializer; their strings equal the
     * RPK_LOADER_ACTIVITY_ENTRY_0 to _5 and _H5 values, so that branch yields the same class names
     * as the default branch.
     */
    public static final String RPK_LOADER_ACTIVITY = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0";

    public static final String RPK_LOADER_ACTIVITY_1 = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry1";

    public static final String RPK_LOADER_ACTIVITY_2 = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry2";

    public static final String RPK_LOADER_ACTIVITY_3 = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry3";

    public static final String RPK_LOADER_ACTIVITY_4 = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry4";

    public static final String RPK_LOADER_ACTIVITY_5 = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry5";

    public static final String RPK_LOADER_H5_ACTIVITY = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5";

    /**
     * Page activity names; getPageActivityClass inserts a Half, Port or Land infix before the
     * trailing index (or before "H5") to pick the concrete class.
     */
    public static final String PAGE_LOADER_ENTRY_0
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry0";

    public static final String PAGE_LOADER_ENTRY_1
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry1";

    public static final String PAGE_LOADER_ENTRY_2
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry2";

    public static final String PAGE_LOADER_ENTRY_3
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry3";

    public static final String PAGE_LOADER_ENTRY_4
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry4";

    public static final String PAGE_LOADER_ENTRY_5
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry5";

    public static final String PAGE_LOADER_ENTRY_H5
        = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntryH5";

    /**
     * Launcher process names are built from the host package name when the class initializes; for
     * a host package "a.b" this gives "a.b.app.launcher0".
     */
    public static final String LAUNCHER_PROCESS_0 = HostUtil.getPackageName() + ".app.launcher0";

    public static final String LAUNCHER_PROCESS_1 = HostUtil.getPackageName() + ".app.launcher1";

    public static final String LAUNCHER_PROCESS_2 = HostUtil.getPackageName() + ".app.launcher2";

    public static final String LAUNCHER_PROCESS_3 = HostUtil.getPackageName() + ".app.launcher3";

    public static final String LAUNCHER_PROCESS_4 = HostUtil.getPackageName() + ".app.launcher4";

    public static final String LAUNCHER_PROCESS_5 = HostUtil.getPackageName() + ".app.launcher5";

    /**
     * The same launcher process names under the name that most callers use.
     */
    public static final String LAUNCHER_PACKAGE_0 = LAUNCHER_PROCESS_0;

    public static final String LAUNCHER_PACKAGE_1 = LAUNCHER_PROCESS_1;

    public static final String LAUNCHER_PACKAGE_2 = LAUNCHER_PROCESS_2;

    public static final String LAUNCHER_PACKAGE_3 = LAUNCHER_PROCESS_3;

    public static final String LAUNCHER_PACKAGE_4 = LAUNCHER_PROCESS_4;

    public static final String LAUNCHER_PACKAGE_5 = LAUNCHER_PROCESS_5;

    /**
     * Process name of the H5 launcher, which removeProcessTasks, getLoaderActivityClass and
     * isProcessForeground each handle differently from the numbered launchers.
     */
    public static final String H5_PACKAGE = HostUtil.getPackageName() + ".app.h5";

    public static final String H5_GENERATED_SUFFIX = ".h5.generated";

    /**
     * Intent extra key that getRealProcessNames reads first to learn which process a task belongs
     * to, before falling back to the base component's class.
     */
    public static final String RPK_PROCESS_EXTRA = "rpk_activity_process";

    /**
     * Appended to a package name with no separator to form a per-package broadcast action, for
     * example "a.b" gives "a.baction_half_screen_app_close".
     */
    public static final String HALF_SCREEN_CLOSE_ACTION = "action_half_screen_app_close";

    public static final String PWA_PACKAGE_PREFIX = "com.huawei.fastapp.app.pwa.";

    /**
     * isPwaPackage requires this exact total length; the prefix is 27 characters, so exactly 16
     * characters must follow it.
     */
    public static final int PWA_PACKAGE_LENGTH = 43;

    /**
     * Keys are the seven launcher process names, values the loader activity class name for the
     * active environment; the key set drives removeAllRpkProcesses and the values drive the
     * reverse lookup in getProcessNameByClass.
     */
    public static HashMap<String, String> loaderActivityNames = new HashMap<>();

    /**
     * Page activity base names for the same seven process names, filled the same way in every
     * environment.
     */
    public static HashMap<String, String> pageActivityNames = new HashMap<>();

    /**
     * Process name to page service class; replaced as a whole by setServiceClasses.
     */
    public static HashMap<String, Class> serviceClasses = new HashMap<>();

    /**
     * Boxed so that null can mean "not computed yet"; isMainProcess(Context) fills it on its first
     * call.
     */
    public static Boolean isMainProcess = null;

    /**
     * Cached result of getCurrentProcessName; while it is null or empty, the next call computes it
     * again.
     */
    public static String currentProcessName;

    static {
        // loader activity per launcher process, depending on the runtime environment
        if (QAEnvironment.isApkLoader()) {
            // Apk-loader environment: map each launcher process to the RPK_LOADER_ACTIVITY* names.
            loaderActivityNames.put(LAUNCHER_PROCESS_0, RPK_LOADER_ACTIVITY);
            loaderActivityNames.put(H5_PACKAGE, RPK_LOADER_H5_ACTIVITY);
            loaderActivityNames.put(LAUNCHER_PROCESS_1, RPK_LOADER_ACTIVITY_1);
            loaderActivityNames.put(LAUNCHER_PROCESS_2, RPK_LOADER_ACTIVITY_2);
            loaderActivityNames.put(LAUNCHER_PROCESS_3, RPK_LOADER_ACTIVITY_3);
            loaderActivityNames.put(LAUNCHER_PROCESS_4, RPK_LOADER_ACTIVITY_4);
            loaderActivityNames.put(LAUNCHER_PROCESS_5, RPK_LOADER_ACTIVITY_5);
        } else if (LoaderEntryUtils.isPortEntry()) {
            // Port-entry environment: map each launcher process to its Port loader activity.
            loaderActivityNames.put(LAUNCHER_PROCESS_0, RPK_LOADER_ACTIVITY_ENTRY_PORT_0);
            loaderActivityNames.put(H5_PACKAGE, RPK_LOADER_ACTIVITY_ENTRY_PORT_H5);
            loaderActivityNames.put(LAUNCHER_PROCESS_1, RPK_LOADER_ACTIVITY_ENTRY_PORT_1);
            loaderActivityNames.put(LAUNCHER_PROCESS_2, RPK_LOADER_ACTIVITY_ENTRY_PORT_2);
            loaderActivityNames.put(LAUNCHER_PROCESS_3, RPK_LOADER_ACTIVITY_ENTRY_PORT_3);
            loaderActivityNames.put(LAUNCHER_PROCESS_4, RPK_LOADER_ACTIVITY_ENTRY_PORT_4);
            loaderActivityNames.put(LAUNCHER_PROCESS_5, RPK_LOADER_ACTIVITY_ENTRY_PORT_5);
        } else {
            // Any other environment: map each launcher process to the plain entry loader activity.
            loaderActivityNames.put(LAUNCHER_PROCESS_0, RPK_LOADER_ACTIVITY_ENTRY_0);
            loaderActivityNames.put(H5_PACKAGE, RPK_LOADER_ACTIVITY_ENTRY_H5);
            loaderActivityNames.put(LAUNCHER_PROCESS_1, RPK_LOADER_ACTIVITY_ENTRY_1);
            loaderActivityNames.put(LAUNCHER_PROCESS_2, RPK_LOADER_ACTIVITY_ENTRY_2);
            loaderActivityNames.put(LAUNCHER_PROCESS_3, RPK_LOADER_ACTIVITY_ENTRY_3);
            loaderActivityNames.put(LAUNCHER_PROCESS_4, RPK_LOADER_ACTIVITY_ENTRY_4);
            loaderActivityNames.put(LAUNCHER_PROCESS_5, RPK_LOADER_ACTIVITY_ENTRY_5);
        }
        // Page names do not depend on the environment, so they are added after the branch in every
        // case.
        pageActivityNames.put(LAUNCHER_PROCESS_0, PAGE_LOADER_ENTRY_0);
        pageActivityNames.put(LAUNCHER_PROCESS_1, PAGE_LOADER_ENTRY_1);
        pageActivityNames.put(LAUNCHER_PROCESS_2, PAGE_LOADER_ENTRY_2);
        pageActivityNames.put(LAUNCHER_PROCESS_3, PAGE_LOADER_ENTRY_3);
        pageActivityNames.put(LAUNCHER_PROCESS_4, PAGE_LOADER_ENTRY_4);
        pageActivityNames.put(LAUNCHER_PROCESS_5, PAGE_LOADER_ENTRY_5);
        pageActivityNames.put(H5_PACKAGE, PAGE_LOADER_ENTRY_H5);
    }

    /**
     * Scans the running processes and kills the first one whose name matches exactly; returns
     * without action when the context, the ActivityManager or the process list is null, or when
     * nothing matches.
     */
    public static void killRunningProcess(final Context ctx, final String processName) {
        new StringBuilder().append("kill process name=").append(processName);
        if (ctx == null) {
            return;
        }

        // 获取当前运行的所有进程信息
        ActivityManager activityManager = SystemUtils3.castTo(ctx.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager
            .getRunningAppProcesses();
        if (pids == null) {
            return;
        }
        // The break means at most one pid is killed even if several entries share the name.
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (info.processName.equals(processName)) {
                Process.killProcess(info.pid);
                break;
            }
        }
    }

    /**
     * The method kills the process by pid.
     *
     * @param pid pid of the process
     * @return whether the process was killed successfully
     */
    public static boolean killProcessByPid(int pid) {
        // Only a positive pid is passed to Process.killProcess, so the -1 that getPidByName
        // returns on failure gives false without any kill; true means the kill was requested,
        // since killProcess reports nothing back.
        boolean result = false;
        if (pid > 0) {
            Process.killProcess(pid);
            result = true;
            new StringBuilder().append("kill process for pid : ").append(pid);
        } else {
            new StringBuilder().append("can not kill process for pid : ").append(pid);
        }
        return result;
    }

    /**
     * Kill the process.
     * @param ctx  context
     * @param processName process name
     * @return whether the process was killed successfully
     */
    public static boolean killProcessByName(final Context ctx, final String processName) {
        // An empty name, a null context or no matching running process all yield -1 here, which
        // makes the result false.
        int pid = getPidByName(ctx, processName);
        return killProcessByPid(pid);
    }

    public static void setServiceClasses(HashMap<String, Class> classes) {
        // Replaces the map reference rather than merging, so entries registered earlier are
        // dropped.
        serviceClasses = classes;
    }

    public static String getLoaderActivityName(String processName) {
        // Returns null for an empty name and also for any name that is not one of the seven
        // launcher keys.
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        return loaderActivityNames.get(processName);
    }

    public static void sendHalfScreenCloseBroadcast(final Context context, String packageName,
                                                    boolean isLaunchingHalfApp) {
        // Builds the per-package action, so only receivers registered for this exact
        // package-specific action get the broadcast.
        String action = packageName + HALF_SCREEN_CLOSE_ACTION;
        Intent intent = new Intent(action);
        intent.putExtra("isLaunchingHalfApp", isLaunchingHalfApp);
        // Delivery is limited to receivers holding the permission named after the host package
        // plus ".permissions.EXIT_PERMISSION".
        context.sendBroadcast(intent, context.getPackageName() + ".permissions.EXIT_PERMISSION");
    }

    public static void stopPageService(Context context, String processName) {
        // Without a registered service class for the process this does nothing.
        Class serviceClass = getServiceClass(processName);
        if (serviceClass != null) {
            Intent intent = new Intent(context, serviceClass);
            context.stopService(intent);
        }
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningRpkProcessInfos(Context context) {
        // Running here means launcher processes that still own a resolvable task; see the
        // filtering branch of getRpkProcessInfos.
        return getRpkProcessInfos(context, false);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getAllRpkProcessInfos(Context context) {
        // Returns every launcher-prefixed process, including preloaded ones that have no task.
        return getRpkProcessInfos(context, true);
    }

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // From Android P on, Application.getProcessName answers directly; earlier versions look up
        // this process's own pid in the running process list, which can return an empty string
        // that leaves the cache unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        } else {
            currentProcessName = getProcessNameByPid(context, Process.myPid());
        }

        return currentProcessName;
    }

    /**
     * 获取page侧的Service class
     *
     * @param processName 进程名
     * @return 返回Service class
     */
    public static Class getServiceClass(String processName) {
        // Null is returned for an empty name or a name not registered through setServiceClasses.
        if (!TextUtils.isEmpty(processName) && serviceClasses.containsKey(processName)) {
            return serviceClasses.get(processName);
        }
        return null;
    }

    /**
     * 删除rpk进程
     *
     * @param ctx 上下文
     * @param processName rpk进程名
     */
    public static void removeRpkProcess(Context ctx, String processName) {
        // Tears down one launcher process only if it is currently running: its page service is
        // stopped and its tasks removed first, and the process is killed only when
        // removeProcessTasks reports success.
        new StringBuilder().append("deleteProcessTask rpk process name=").append(processName);

        // 获取当前运行的所有进程信息
        ActivityManager activityManager = SystemUtils3.castTo(ctx.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager
            .getRunningAppProcesses();

        if (pids == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : pids) {

            if (info.processName.equals(processName)) {
                stopPageService(ctx, processName);
                boolean isRemoved = removeProcessTasks(ctx, processName);
                if (isRemoved) {
                    // Killing after the tasks are finished keeps the process from being torn down
                    // while its task is still in the recents list, unless task removal failed.
                    Process.killProcess(info.pid);
                }
                break;
            }
        }
    }

    public static void removeAllRpkProcesses(Context ctx) {
        // Iterates all seven launcher keys; each removeRpkProcess call queries the running process
        // list again.
        Set<String> allProcessNames = loaderActivityNames.keySet();
        for (String processName : allProcessNames) {
            removeRpkProcess(ctx, processName);
        }
    }

    /**
     * Finishes app tasks whose class name equals the loader activity mapped to processName. It
     * returns false only when getAppTasks throws or returns null; in every other case, including a
     * missing ActivityManager or no matching task, the result is true.
     */
    public static boolean removeProcessTasks(Context ctx, String processName) {
        // 在任务列表中删除对应task
        ActivityManager activityManager = SystemUtils3.castTo(ctx.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, false);
        if (activityManager != null) {
            String filterActivityClassName = loaderActivityNames.get(processName);
            List<ActivityManager.AppTask> appTasks;
            try {
                appTasks = activityManager.getAppTasks();
            } catch (Exception e) {
                return false;
            }
            if (appTasks == null) {
                return false;
            }
            for (ActivityManager.AppTask task : appTasks) {
                try {
                    ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                    if (taskInfo == null) {
                        continue;
                    }
                    String className = null;
                    // For a task whose top activity class name contains "Half" (API 23+ only,
                    // where topActivity is read), the top activity is compared instead of the base
                    // intent, with a PageLoaderActivity name rewritten to the matching
                    // RpkLoaderActivity name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && taskInfo.topActivity != null
                        && taskInfo.topActivity.getClassName().contains("Half")) {
                        className = taskInfo.topActivity.getClassName();
                        if (className.contains("PageLoaderActivity")) {
                            // map the page loader class name to the matching rpk loader class name
                            className = className.replace("PageLoaderActivity", "RpkLoaderActivity");
                        }
                    } else if (taskInfo.baseIntent != null && taskInfo.baseIntent.getComponent() != null) {
                        // Otherwise the class of the task's base intent component is compared.
                        className = taskInfo.baseIntent.getComponent().getClassName();
                    }
                    if (TextUtils.isEmpty(className)) {
                        // A task whose class name cannot be resolved ends the scan at once with
                        // true, leaving any later tasks untouched.
                        return true;
                    }

                    new StringBuilder().append("deleteProcessTask className=").append(className)
                        .append(", launchActivityName=").append(filterActivityClassName);

                    // Comparison is an exact match against the loader name from
                    // loaderActivityNames.
                    if (className.equals(filterActivityClassName)) {
                        task.finishAndRemoveTask();
                        // A numbered launcher stops after its first matching task; the H5 process
                        // keeps scanning so that every matching H5 task is finished.
                        if (!H5_PACKAGE.equals(processName)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // skip tasks whose info cannot be read
                }
            }
        }
        return true;
    }

    /**
     * Get the class of the LoaderActivity according to the process name.
     * @param processName process name
     * @return the class of LoaderActivity
     */
    public static Class getLoaderActivityClass(String processName) {
        // Returns the loader activity class, or null when the name is empty or unknown or the
        // class cannot be loaded. When HalfScreenManager.isPassed() is true for a numbered
        // launcher, "Half" is inserted before the last character, so "...RpkLoaderActivityEntry3"
        // becomes "...RpkLoaderActivityEntryHalf3"; the H5 name is never altered.
        if (!TextUtils.isEmpty(processName) && loaderActivityNames.containsKey(processName)) {
            String loaderActivityName = loaderActivityNames.get(processName);
            try {
                if (!H5_PACKAGE.equals(processName)
                    && HalfScreenManager.isPassed()) {
                    loaderActivityName = loaderActivityName.substring(0, loaderActivityName.length() - 1) + "Half"
                        + loaderActivityName.substring(loaderActivityName.length() - 1);
                }
                return Class.forName(loaderActivityName);
            } catch (ClassNotFoundException e) {
                new StringBuilder().append("not found loader act class!").append(processName);
            }
        }
        return null;
    }

    /**
     * 获取page侧的Act class，包含半屏
     *
     * @param processName  进程名
     * @param orientation 屏幕方向
     * @return 返回act class
     */
    public static Class getPageActivityClass(String processName, String orientation) {
        // Chooses an infix and loads the resulting page class, or returns null. The infix is
        // "Half" when the current app's package is the half-screen package, "Port" for portrait
        // without portrait fit, "Land" for landscape, and none otherwise; on system-type hosts it
        // is always none.
        if (!TextUtils.isEmpty(processName) && pageActivityNames.containsKey(processName)) {
            FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
            String target = "";
            if (appInfo != null
                && HalfScreenManager.isCurrentPackage(AppContextHolder2.INSTANCE.getCurrentAppInfo().getPackageName())) {
                target = "Half"; // the target activity is halfscreenactivity
            } else if ("portrait".equals(orientation)
                && !ScreenFitUtil.isPortraitFit(orientation)) {
                target = "Port";
            } else if ("landscape".equals(orientation)) {
                target = "Land";
            }

            if (HostUtil.isSystemType()) {
                target = "";
            }
            String pageLoaderActivityName = pageActivityNames.get(processName);
            // The infix goes before the last character, so process 2 with "Land" gives
            // "...PageLoaderActivityEntryLand2".
            String activityclassName = pageLoaderActivityName.substring(0, pageLoaderActivityName.length() - 1)
                + target + pageLoaderActivityName.substring(pageLoaderActivityName.length() - 1);
            if (PAGE_LOADER_ENTRY_H5.equals(pageLoaderActivityName)) {
                // The H5 name ends in two index characters, so the infix goes before "H5" instead,
                // for example "...EntryPortH5".
                activityclassName = pageLoaderActivityName.substring(0, pageLoaderActivityName.length() - 2) + target
                    + pageLoaderActivityName.substring(pageLoaderActivityName.length() - 2);
            }
            try {
                return Class.forName(activityclassName);
            } catch (ClassNotFoundException e) {
                new StringBuilder().append("not found page act class!").append(processName);
            }
        }
        return null;
    }

    /**
     * 根据名字，获取进程的pid
     *
     * @param ctx 上下文
     * @param processName 进程名
     * @return 返回pid
     */
    public static int getPidByName(final Context ctx, final String processName) {
        // Returns the pid of the first running process whose name matches, or -1 for an empty
        // name, a null context, a missing manager or list, or no match.
        if (TextUtils.isEmpty(processName)) {
            return -1;
        }
        if (ctx == null) {
            return -1;
        }

        // 获取当前运行的所有进程信息
        ActivityManager activityManager = SystemUtils3.castTo(ctx.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            return -1;
        }
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager
            .getRunningAppProcesses();
        if (pids == null) {
            return -1;
        }
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (info.processName.equals(processName)) {
                new StringBuilder().append("getPid(): ").append(info.processName).append(",").append(info.pid);
                return info.pid;
            }
        }
        return -1;
    }

    /**
     * get rpk process info
     * @param context context
     * @param isGetPreloadProcess true if get preloadProcess
     * @return the list of rpk process info
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRpkProcessInfos(
        Context context, boolean isGetPreloadProcess) {
        // Never returns null; each failure path returns the empty list created here.
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        if (context == null) {
            FastLogUtils.wF(LOG_TAG, "getProcessInfo() context is null.");
            return result;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            FastLogUtils.wF(LOG_TAG, "getProcessInfo() activityManager is null.");
            return result;
        }

        // 获取当前运行的所有进程信息
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
        if (pids == null) {
            return result;
        }
        // Preload mode keeps every process whose name starts with the launcher package prefix,
        // whether or not it has a task.
        if (isGetPreloadProcess) {
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                if (info.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                    result.add(info);
                }
            }
        } else {
            // A null task list returns an empty result rather than falling back to every launcher
            // process.
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks == null) {
                return result;
            }
            List<String> realRunningProcessNames;
            try {
                realRunningProcessNames = getRealProcessNames(tasks);
            } catch (Exception e) {
                FastLogUtils.eF(LOG_TAG, "initRealRunningProcessName failed.");
                // On failure an empty list is used, which makes the loop below fall back to every
                // launcher-prefixed process.
                realRunningProcessNames = new LinkedList<>();
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : pids) {
                if (processInfo.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                    // If no task could be mapped to a process name, every launcher-prefixed
                    // process is kept; otherwise only those whose name appears among the
                    // task-derived names.
                    if (realRunningProcessNames.isEmpty()) {
                        result.add(processInfo);
                    } else {
                        if (realRunningProcessNames.contains(processInfo.processName)) {
                            result.add(processInfo);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * get process name by pid
     * @param context context
     * @param pid process id
     * @return process name
     */
    public static String getProcessNameByPid(final Context context, int pid) {
        // Returns the name of the first running process with this pid, or an empty string when the
        // context, manager or list is missing or no process matches.
        if (context == null) {
            return "";
        }

        // 获取当前运行的所有进程信息
        ActivityManager activityManager = SystemUtils3.castTo(context.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();

        if (pids == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo pidInfo : pids) {
            if (pidInfo.pid == pid) {
                return pidInfo.processName;
            }
        }
        return "";
    }

    /**
     * Reverse lookup in loaderActivityNames that returns the process whose loader class equals the
     * given name; within one environment the values are distinct, so at most one key matches, and
     * names such as Half variants that are not map values give null.
     */
    public static String getProcessNameByClass(String activityClassName){
        if (TextUtils.isEmpty(activityClassName)) {
            return null;
        }

        for (Map.Entry<String, String> entry : loaderActivityNames.entrySet()) {
            if (activityClassName.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Collects one process name per task, preferring the RPK_PROCESS_EXTRA extra of the base
     * intent and falling back to the base component's loader class; tasks with neither are skipped
     * and duplicates are kept. Exceptions from getTaskInfo propagate, and getRpkProcessInfos
     * catches them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static List<String> getRealProcessNames(@NonNull List<ActivityManager.AppTask> tasks) {
        List<String> realProcessNames = new ArrayList<>();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            Intent baseIntent = taskInfo.baseIntent;
            if (baseIntent != null) {
                String processName = BooleanParser.getStringExtra(baseIntent, RPK_PROCESS_EXTRA);
                if (processName == null) {
                    ComponentName component = baseIntent.getComponent();
                    if (component != null) {
                        processName = getProcessNameByClass(component.getClassName());
                    }
                }
                if (processName != null) {
                    realProcessNames.add(processName);
                }
            }
        }
        return realProcessNames;
    }

    /**
     * A null instance answers false at once; otherwise the instance's context is passed on to
     * checkAppForeground.
     */
    public static void checkInstanceForeground(QASDKInstance instance, @NotNull final ResultCallback<Boolean> callBack) {
        if (instance == null) {
            FastLogUtils.eF(LOG_TAG, "isAppRunningForeground instance null.");
            callBack.onResult(false);
            return;
        }
        new StringBuilder().append("instance：").append(instance.getInstanceId());
        Context context = instance.getContext();
        checkAppForeground(callBack, context);
    }

    /**
     * Answers through the callback, either synchronously on the calling thread or later on the
     * Timer thread. The process must have foreground importance; if no pause is in progress the
     * answer is true, and if a switch to background is flagged it is false. Otherwise the check
     * waits for a resume or stop that is newer than the last pause.
     */
    public static void checkAppForeground(@NonNull final ResultCallback<Boolean> callback, final Context context) {
        final String processName = getCurrentProcessName(context);
        if (context == null || processName == null) {
            FastLogUtils.eF(LOG_TAG, "isAppRunningForeground processName | context null.");
            callback.onResult(false);
            return;
        }

        if (!isProcessForeground(context, processName)) {
            callback.onResult(false);
            return;
        }
        if (!QuickAppInfo2.getInstance().isExecPause()) {
            callback.onResult(true);
            return;
        } else {
            if (QuickAppInfo2.getInstance().isToBackground()) {
                FastLogUtils.iF(LOG_TAG, "swith to background");
                callback.onResult(false);
                return;
            }
        }

        // A resume or stop newer than the last pause means the pause is already over, so the
        // importance check alone decides.
        if (QuickAppInfo2.getInstance().getLastResumeOrStopTime() > QuickAppInfo2.getInstance().getLastPauseTime()) {
            callback.onResult(isProcessForeground(context, processName));
            return;
        }

        // The interval is computed only for the log line and does not affect the decision.
        long interval = SystemClock.elapsedRealtime() - QuickAppInfo2.getInstance().getLastPauseTime();
        FastLogUtils.iF(LOG_TAG, "onpause in interval:" + interval);

        int times = DEFAULT_BACK_CHECK_COUNT;
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList != null) {
            // A whitelist provider, when present, replaces the default poll count.
            times = whiteList.getBackCheckTime();
            FastLogUtils.iF(LOG_TAG, "check time:" + times);
        }

        // re-check until the app resumes or the check count is used up
        final Timer timer = new Timer();
        // Single-element array so the anonymous TimerTask can update the counter.
        final int[] count = {0};
        final int maxCount = times;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count[0]++;
                // The task answers once the poll count is exceeded or a resume or stop has
                // followed the pause; for example, with maxCount 4 and no resume, the fifth run
                // answers with the importance check.
                if ((count[0] > maxCount)
                    || (QuickAppInfo2.getInstance().getLastResumeOrStopTime() > QuickAppInfo2.getInstance().getLastPauseTime())) {
                    boolean isForeground = isProcessForeground(context, processName);
                    FastLogUtils.iF(LOG_TAG, "timer check back again:" + isForeground + ", count:" + count[0]);
                    callback.onResult(isForeground);
                    // Cancelling right after the callback ends the timer thread, so the callback
                    // fires once per call.
                    timer.cancel();
                    return;
                }

                FastLogUtils.iF(LOG_TAG, "timer check back count:" + count[0]);
            }
        }, 0, FOREGROUND_CHECK_PERIOD_MS);
    }

    /**
     * Returns false for a null context; otherwise it applies isProcessForeground to this process's
     * own name.
     */
    public static boolean isCurrentProcessForeground(final Context context){
        if (context == null){
            return false;
        }
        String processName = getCurrentProcessName(context);
        return isProcessForeground(context, processName);
    }

    /**
     * 判断进程是否前台
     *
     * @param ctx 上下文
     * @param processName 进程名
     * @return 是否前台
     */
    public static boolean isProcessForeground(final Context ctx, final String processName) {
        // True when a running process with this exact name has IMPORTANCE_FOREGROUND. For the H5
        // process, ctx must also be an Activity whose task id equals the top running task's id;
        // otherwise the scan continues with the next entry.
        new StringBuilder().append(Process.myPid()).append("isAppRunningForeground(),processName=")
            .append(processName);

        if (ctx == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager activityManager = SystemUtils3.castTo(ctx.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        if (processInfoList == null || processInfoList.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            new StringBuilder().append(Process.myPid()).append("isAppRunningForeground(),processName=")
                .append(processInfo.processName).append(",importance=").append(processInfo.importance);

            if (processInfo.processName.equals(processName)
                && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (H5_PACKAGE.equals(processName)) {
                    // Only the topmost task is requested, and it is compared with the task of the
                    // Activity passed in as ctx.
                    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                    if (runningTasks == null || runningTasks.isEmpty()) {
                        // 拿不到 running tasks 的返回都认为不是前台
                        return false;
                    }
                    int runningTaskId = runningTasks.get(0).id;
                    Activity castActivity = SystemUtils3.castTo(ctx, Activity.class, true);
                    if (castActivity != null && castActivity.getTaskId() == runningTaskId) {
                        return true;
                    }
                    continue;
                }
                new StringBuilder().append(Process.myPid()).append("isAppRunningForeground(),true");
                return true;
            }
        }

        new StringBuilder().append(Process.myPid()).append("isAppRunningForeground(),false");
        return false;
    }

    /**
     * In the apk-loader environment the fixed process "com.huawei.fastapp.dev" is checked;
     * otherwise the process named after the context's package is checked.
     */
    public static boolean isEngineOrLoaderForeground(final Context context) {
        if(context == null){
            return false;
        }
        String packageName = context.getPackageName();
        new StringBuilder().append("isEngineOrLoaderForeground:").append(packageName);
        if(QAEnvironment.isApkLoader()){
            return ProcessUtils.isProcessForeground(context,"com.huawei.fastapp.dev");
        }
        return ProcessUtils.isProcessForeground(context,packageName);
    }

    public static boolean isH5GeneratedPackage(String packageName) {
        // Suffix test only; an empty or null name gives false.
        return !TextUtils.isEmpty(packageName) && packageName.endsWith(H5_GENERATED_SUFFIX);
    }

    /**
     * check is the process belong to framework
     *
     * @param processName process name
     * @return rpk process or not
     */
    public static boolean isRpkProcess(String processName) {
        // Prefix test against LauncherConstants.LAUNCHER_PACKAGE; an empty or null name gives
        // false.
        return !TextUtils.isEmpty(processName) && processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE);
    }

    public static boolean isMainProcess(Context context) {
        // The first result is cached for the life of the process, so the context is used only on
        // the first call; the main process is the one whose name equals the package name.
        if (isMainProcess == null) {
            isMainProcess = context.getPackageName().equals(getCurrentProcessName(context));
        }
        return isMainProcess;
    }

    public static boolean isPwaPackage(String packageName) {
        // Both the prefix and the exact length of 43 must hold.
        return !TextUtils.isEmpty(packageName) && packageName.startsWith(PWA_PACKAGE_PREFIX)
            && packageName.length() == PWA_PACKAGE_LENGTH;
    }

    /**
     * 判断进程是否存活
     *
     * @param context 上下文
     * @param processName 进程名
     * @return 是否存活
     */
    public static boolean isProcessAlive2(Context context, String processName) {
        // Reports whether any running process has this exact name, whatever its importance; a null
        // context, an empty name, a missing manager or an empty list gives false.
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }

        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = systemService instanceof ActivityManager
            ? (ActivityManager) systemService : null;
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        boolean isProcessAlive = false;
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.processName.equals(processName)) {
                isProcessAlive = true;
                break;
            }
        }
        if (!isProcessAlive) {
            new StringBuilder().append(Process.myPid()).append("isProcessAlive(),false");
        }
        return isProcessAlive;
    }

    /**
     * check whether the process is the hbs framework service process
     * @param processName module process name
     * @return whether the process is the hbs framework service process
     */
    public static boolean isHbsFrameworkService(String processName) {

        // Case-insensitive exact match against one fixed service process name; a null processName
        // throws NullPointerException.
        return processName.equalsIgnoreCase("com.huawei.fastapp.hbs2.framework.service");
    }
}
