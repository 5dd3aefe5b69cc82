/*
 * Picks the process in which a package should run and reports it through ProcessCallback. run()
 * first drops plugin records from the shared record list. It then tries, in order: a live process
 * already recorded for this package, or one being started for it; a live launcher-prefixed process
 * that no record or starting entry claims; the first of six preload names with no recorded pid
 * alive; and finally a previously used launcher-prefixed process, which is reported as not new.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProcessNameTask implements Runnable {


    public static final String TAG = "GetProcessNameTask";

    public static final String PRELOAD_PROCESS_1 = PackageNameUtil.LAUNCHER_PACKAGE_0;
    public static final String PRELOAD_PROCESS_2 = PackageNameUtil.LAUNCHER_PACKAGE_1;
    public static final String PRELOAD_PROCESS_3 = PackageNameUtil.LAUNCHER_PACKAGE_2;
    public static final String PRELOAD_PROCESS_4 = PackageNameUtil.LAUNCHER_PACKAGE_3;
    public static final String PRELOAD_PROCESS_5 = PackageNameUtil.LAUNCHER_PACKAGE_4;
    public static final String PRELOAD_PROCESS_6 = PackageNameUtil.LAUNCHER_PACKAGE_5;

    public final Context context;
    public final String packageName;
    public final ProcessCallback callback;
    public final List<AppInfoRecord> appProcessInfos;
    public final Map<String, String> startingProcesses;
    /**
     * Reset to false only in the fallback that reuses an old process. The task is not meant to be
     * rerun, since the field is never set back to true.
     */
    public boolean newProcess = true;

    public ProcessNameTask(Context context, String packageName,
            ProcessCallback callback, List<AppInfoRecord> appProcessInfos,
            Map<String, String> startingProcesses) {
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
        this.appProcessInfos = appProcessInfos;
        this.startingProcesses = startingProcesses;
    }

    /**
     * Collects live processes whose names start with the launcher prefix, then removes those
     * matched by pid and name in the records and those in the starting map. For example, with live
     * launcher0 (pid 100) and launcher1 (pid 200), a record (100, launcher0) and launcher1
     * starting, the result is empty.
     */
    public static List<String> findPreloadProcesses(List<ActivityManager.RunningAppProcessInfo> aliveProcess,
            List<AppInfoRecord> appProcessInfos, @NonNull Map<String, String> startingProcessInfo) {
        final List<String> result = new LinkedList<String>();
        if (aliveProcess == null || appProcessInfos == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo activeProcess : aliveProcess) {
            if (activeProcess.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                result.add(activeProcess.processName);
            }
        }
        // A record counts only when both the pid and the process name match, so a reused pid under
        // another name does not remove the process.
        for (ActivityManager.RunningAppProcessInfo activeProcess : aliveProcess) {
            for (AppInfoRecord familyInfo : appProcessInfos) {
                if (activeProcess.pid == familyInfo.getProcessId() &&
                    activeProcess.processName.equals(familyInfo.getProcessName())) {
                    result.remove(activeProcess.processName);
                    break;
                }
            }
        }
        if (startingProcessInfo == null || startingProcessInfo.isEmpty()) {
            return result;
        }
        // Starting-map keys are process names, so processes that are being launched are not
        // offered as free.
        result.removeAll(startingProcessInfo.keySet());
        return result;
    }

    /**
     * Returns the live process name recorded for packageName, or else a starting process whose map
     * value is packageName. It returns an empty string when nothing matches or when an input list
     * or the package name is missing.
     */
    public static String findAliveAppProcess(Collection<ActivityManager.RunningAppProcessInfo> aliveProcess,
            Collection<AppInfoRecord> appProcessInfos, Map<String, String> startingProcessInfo,
            String packageName) {
        if (aliveProcess == null || appProcessInfos == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        // A match needs the same package name, pid and process name in one record, so stale
        // records whose pid now belongs to another process are skipped.
        for (ActivityManager.RunningAppProcessInfo activeProcess : aliveProcess) {
            for (AppInfoRecord familyInfo : appProcessInfos) {
                if (packageName.equals(familyInfo.getPackageName()) &&
                    activeProcess.pid == familyInfo.getProcessId() &&
                    activeProcess.processName.equals(familyInfo.getProcessName())) {
                    return activeProcess.processName;
                }
            }
        }

        if (startingProcessInfo.entrySet() == null) {
            return "";
        }

        // Keys are process names and values are package names. The first entry found for the
        // package wins, in the map's iteration order.
        for (Map.Entry<String, String> startingEntry : startingProcessInfo.entrySet()) {
            if (packageName.equals(startingEntry.getValue())) {
                return startingEntry.getKey();
            }
        }

        return "";
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        return PackageNameUtil.getRunningRpkProcessInfos(context);
    }

    public final void notifyCallback(String selectedProcess, boolean isNewProcess) {
        if (callback != null) {
            callback.onGetProcessName(selectedProcess, isNewProcess);
        }
    }

    /**
     * Null or empty names are not plugin processes. Otherwise the name must start with the
     * launcher prefix.
     */
    public final boolean isPluginProcess(@Nullable String process) {
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        return process.startsWith(LauncherConstants.LAUNCHER_PACKAGE);
    }

    /**
     * Removes from the given list every live process whose pid appears in any record. Unlike the
     * checks above, it matches on pid alone.
     */
    public final void removeRunningProcesses(List<String> processlist) {
        List<ActivityManager.RunningAppProcessInfo> infos = PackageNameUtil.getAllRpkProcessInfos(context);
        if (appProcessInfos == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            for (AppInfoRecord familyInfo : appProcessInfos) {
                if (familyInfo.getProcessId() == info.pid) {
                    processlist.remove(info.processName);
                    break;
                }
            }
        }
    }

    /**
     * Changes the caller's list in place: records whose process name starts with the plugin
     * package prefix are removed.
     */
    public final void removePluginProcesses(List<AppInfoRecord> appProcessInfos) {
        if (appProcessInfos == null) {
            return;
        }

        List<AppInfoRecord> pluginList = new ArrayList<>();

        for (AppInfoRecord familyInfo : appProcessInfos) {
            if (familyInfo.getProcessName() != null
                && familyInfo.getProcessName().startsWith("com.huawei.fastapp.app.plugin")) {
                pluginList.add(familyInfo);
            }
        }

        // Removal is done after the loop, since removing while iterating the same list would fail.
        appProcessInfos.removeAll(pluginList);
    }

    @Override
    public void run() {
        // This runs first, so no later step can pick a plugin process. The constructor's list is
        // shared, so the change is visible to its owner.
        removePluginProcesses(appProcessInfos);
        List<ActivityManager.RunningAppProcessInfo> aliveProcess = PackageNameUtil.getAllRpkProcessInfos(context);
        // step-1: find a running process already used by the package
        String selectProcess = findAliveAppProcess(aliveProcess, appProcessInfos,
                startingProcesses, packageName);
        List<String> runningProcess = findPreloadProcesses(aliveProcess, appProcessInfos,
                startingProcesses);
        if (!TextUtils.isEmpty(selectProcess)) {
            // the package's own alive process is reused
        } else if (!ListUtils2.isEmpty(runningProcess)) {
            // step-2: choose a preloaded process
            selectProcess = runningProcess.get(0);
        } else {
            // step-3: choose the process that is not started
            // default when no used process matches below
            selectProcess = PRELOAD_PROCESS_1;
            // Fixed preference order. After removal, the first name left is the one chosen.
            List<String> remainedProcesses = new ArrayList<>(Arrays
                    .asList(PRELOAD_PROCESS_1, PRELOAD_PROCESS_2, PRELOAD_PROCESS_3,
                            PRELOAD_PROCESS_4, PRELOAD_PROCESS_5, PRELOAD_PROCESS_6));
            removeRunningProcesses(remainedProcesses);
            if (!remainedProcesses.isEmpty()) {
                selectProcess = remainedProcesses.get(0);
            } else if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
                // step-4: use the process that had been used
                for (AppInfoRecord familyInfo : appProcessInfos) {
                    // Takes the first record with a launcher-prefixed name. If none has one, the
                    // selection stays PRELOAD_PROCESS_1.
                    if (isPluginProcess(familyInfo.getProcessName())) {
                        selectProcess = familyInfo.getProcessName();
                        break;
                    }
                }
                // Set even when the loop found nothing, so the callback then reports
                // PRELOAD_PROCESS_1 as not new.
                newProcess = false;
            } else {
                // Reached when all six preload names are in use and no records exist, so the
                // callback gets an empty name.
                selectProcess = "";
            }
        }

        // Skipped silently when no callback was given.
        notifyCallback(selectProcess, newProcess);
    }
}
