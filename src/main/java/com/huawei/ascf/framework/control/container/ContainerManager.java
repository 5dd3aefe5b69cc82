/*
 * Assigns atomic-service apps to five container activities, each tied to its own ":ascfN" process,
 * and either reuses or recycles those containers. listContainers joins the app's tasks with the
 * running processes. It keeps a task only if the process pid equals the pid that
 * recordUsedContainer stored in a multi-process MMKV store, and it reads app_id and launch_time
 * from the task's base intent. applyIntent then chooses, in this order: the container already
 * holding the appId, the oldest container when all five are occupied, a running container process
 * without a valid task, and finally an activity not yet in use. buildLaunchIntent then stamps the
 * chosen class name and extras onto the intent. The process maps are filled lazily from the
 * package name.
 */
package com.huawei.ascf.framework.control.container;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity2;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity3;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity4;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity5;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.AgingAnalyticsManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 容器管理器
 */
public class ContainerManager {
    /**
     * Container process name to container activity class name. Insertion order (ascf1 to ascf5)
     * fixes the order in which applyIntent tries unused activities.
     */
    private static final Map<String, String> processToContainer = new LinkedHashMap<>();

    /**
     * Reverse of processToContainer, used to give each ContainerInfo its process name.
     */
    private static final Map<String, String> containerToProcess = new LinkedHashMap<>();

    /**
     * Opened on first use by getProcessRecordStore.
     */
    private static MMKV processRecordStore;

    /**
     * killContainerForApp, 根据appId杀掉对应的子进程
     *
     * @param context   context
     * @param appId     appId
     */
    public static void killContainerForApp(Context context, String appId) {
        // The maps must be filled before listContainers, which resolves processes through them.
        // appId must be non-null, because equals is called on it.
        initContainerMap(context);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = ProcessUtil.getRunningAppProcesses(context);
        for (ContainerInfo containerInfo : listContainers(context, runningAppProcessInfo)) {
            if (appId.equals(containerInfo.getAppId())) {
                AscfTrace.i("ContainerManager", "use exist container");
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfo) {
                    if (processInfo.processName.equals(containerInfo.getProcessName())) {
                        // The pid is killed and the task removed for every running process whose
                        // name matches a container holding this appId.
                        Process.killProcess(processInfo.pid);
                        containerInfo.getTask().finishAndRemoveTask();
                    }
                }
            }
        }
    }

    /**
     * applyIntent, return empty intent if context is null
     *
     * @param context   context
     * @param appId     appId
     * @param intentIn  intent
     * @return Intent
     */
    @KeepNotProguard
    public static Intent applyIntent(Context context, String appId, @Nullable Intent intentIn) {
        AscfTrace.i("ContainerManager", "applyIntent, appId: " + appId);
        if (context == null) {
            AscfTrace.w("ContainerManager", "applyIntent but context is null");
            return new Intent();
        }
        initContainerMap(context);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = ProcessUtil.getRunningAppProcesses(context);
        List<ContainerInfo> exist = listContainers(context, runningAppProcessInfo);
        for (ContainerInfo containerInfo : exist) {
            if (appId.equals(containerInfo.getAppId())) {
                AscfTrace.i("ContainerManager", "use exist container");
                // The container already runs this app, so newTask is false and no CLEAR_TASK is
                // added, keeping the existing task's stack.
                return buildLaunchIntent(intentIn, context, containerInfo.getActivityName(), appId, false);
            }
        }
        // Equal sizes mean all five containers hold valid apps. The one with the smallest
        // launch_time is finished and relaunched for this appId with CLEAR_TASK.
        if (exist.size() == processToContainer.size()) {
            ContainerInfo oldestContainer = findOldestContainer(exist);
            AscfTrace.i("ContainerManager", "use oldest container");
            oldestContainer.getTask().finishAndRemoveTask();
            AgingAnalyticsManager.reportExitContainerForCountLimit(exist.size());
            return buildLaunchIntent(intentIn, context, oldestContainer.getActivityName(), appId, true);
        }
        // This covers a container process that is still running but has no valid task in exist,
        // for example because its task is gone or its recorded pid does not match.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfo) {
            if (isContainerProcess(info.processName) && !containsProcess(exist, info.processName)) {
                AscfTrace.i("ContainerManager", "use cache process container");
                return buildLaunchIntent(intentIn, context, processToContainer.get(info.processName), appId, true);
            }
        }
        // Picks the first activity in ascf1 to ascf5 order that no valid task occupies.
        for (String activity : processToContainer.values()) {
            if (!containsActivity(exist, activity)) {
                AscfTrace.i("ContainerManager", "use new container");
                return buildLaunchIntent(intentIn, context, activity, appId, true);
            }
        }
        AscfTrace.w("ContainerManager", "can not find suitable scene");
        // Reached only if every activity is in use yet fewer than five containers were counted;
        // container 1 is used as a last resort.
        return buildLaunchIntent(intentIn, context, AscfContainerActivity1.class.getName(), appId, true);
    }

    /**
     * Result is keyed by container activity name; processes outside processToContainer are
     * dropped.
     */
    private static Map<String, ActivityManager.RunningAppProcessInfo> mapRunningContainers(List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo) {
        Map<String, ActivityManager.RunningAppProcessInfo> result = new HashMap<>();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfo) {
            String activityName = processToContainer.get(processInfo.processName);
            if (!TextUtils.isEmpty(activityName)) {
                result.put(activityName, processInfo);
            }
        }
        return result;
    }

    private static boolean containsProcess(List<ContainerInfo> exist, String processName) {
        for (ContainerInfo containerInfo : exist) {
            if (containerInfo.getProcessName().equals(processName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsActivity(List<ContainerInfo> exist, String activity) {
        for (ContainerInfo containerInfo : exist) {
            if (containerInfo.getActivityName().equals(activity)) {
                return true;
            }
        }
        return false;
    }

    private static void initContainerMap(Context context) {
        // Guarded by emptiness, so both maps are built once from the first context's package name.
        if (processToContainer.isEmpty()) {
            processToContainer.put(context.getPackageName() + ":ascf1", AscfContainerActivity1.class.getName());
            processToContainer.put(context.getPackageName() + ":ascf2", AscfContainerActivity2.class.getName());
            processToContainer.put(context.getPackageName() + ":ascf3", AscfContainerActivity3.class.getName());
            processToContainer.put(context.getPackageName() + ":ascf4", AscfContainerActivity4.class.getName());
            processToContainer.put(context.getPackageName() + ":ascf5", AscfContainerActivity5.class.getName());
            for (Map.Entry<String, String> entry : processToContainer.entrySet()) {
                containerToProcess.put(entry.getValue(), entry.getKey());
            }
        }
    }

    @NonNull
    private static Intent buildLaunchIntent(Intent intentIn, Context context, String className, String appId,
        boolean newTask) {
        // A caller-supplied intent is modified in place and returned, not copied.
        Intent intent = intentIn != null ? intentIn : new Intent();
        try {
            intent.setPackage(context.getPackageName());
        } catch (IllegalArgumentException e) {
            AscfTrace.e("ContainerManager", "setPackage failed");
        }
        intent.setClassName(context, className);
        // setFlags replaces any flags already on the incoming intent before NEW_TASK, and
        // CLEAR_TASK is added when newTask is true.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // 必须存储原始的appId和launchTime
        intent.putExtra("app_id", appId);
        // For example, appId "abc" gives "com.atomicservice.abc".
        intent.putExtra("ascfPackageName", "com.atomicservice." + appId);
        // listContainers reads launch_time back from the task's base intent, and
        // findOldestContainer orders containers by it.
        intent.putExtra("launch_time", System.currentTimeMillis());
        intent.putExtra("trace_start_time", System.currentTimeMillis());
        return intent;
    }

    private static ContainerInfo findOldestContainer(List<ContainerInfo> exist) {
        // Sorts the caller's list in place in ascending launch time; for times 300, 100 and 200,
        // index 0 becomes the container launched at 100. The list must be non-empty for get(0).
        exist.sort(new Comparator<ContainerInfo>() {
            @Override
            public int compare(ContainerInfo o1, ContainerInfo o2) {
                long l = o1.getLaunchTime() - o2.getLaunchTime();
                if (l > 0) {
                    return 1;
                }
                if (l < 0) {
                    return -1;
                }

                return 0;
            }
        });
        return exist.get(0);
    }

    private static List<ContainerInfo> listContainers(Context context,
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo) {
        Map<String, ActivityManager.RunningAppProcessInfo> containerMap = mapRunningContainers(runningAppProcessInfo);
        List<ActivityManager.AppTask> appTasks = ProcessUtil.getAppTasks(context);
        List<ContainerInfo> exist = new ArrayList<>();
        for (ActivityManager.AppTask appTask : appTasks) {
            ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
            // Tasks whose info cannot be read are skipped.
            if (taskInfo == null) {
                continue;
            }
            Intent intent = new SafeIntent(taskInfo.baseIntent);
            ComponentName componentName = taskInfo.baseActivity;
            // Prefers the task's base activity and falls back to the base intent's component. The
            // empty string matches no container and is skipped below.
            String activityName = componentName != null ? componentName.getClassName()
                : intent.getComponent() != null ? intent.getComponent().getClassName() : "";
            ActivityManager.RunningAppProcessInfo processInfo = containerMap.get(activityName);
            if (processInfo == null) {
                AscfTrace.i("ContainerManager", "component record invalid with Name: " + activityName);
                continue;
            }
            // 记录的pid与当前进程不一致说明该容器记录已失效
            if (processInfo.pid != getProcessRecordStore().decodeInt(activityName, 0)) {
                AscfTrace.i("ContainerManager", "component record misMatch with Name: " + activityName);
                continue;
            }
            String appId = intent.getStringExtra("app_id");
            long launchTime = intent.getLongExtra("launch_time", 0);
            // Tasks without an app_id extra are not counted as containers.
            if (TextUtils.isEmpty(appId)) {
                continue;
            }
            exist.add(new ContainerInfo(activityName, containerToProcess.get(activityName), appId, launchTime, appTask));
        }
        return exist;
    }

    /**
     * 判断是否为容器进程
     *
     * @param processName processName
     * @return boolean
     */
    public static boolean isContainerProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        // Without a framework context the maps may stay empty, and every name then returns false.
        if(AscfFramework.getContext()!=null){
            initContainerMap(AscfFramework.getContext());
        }
        return processToContainer.containsKey(processName);
    }

    /**
     * Stores this process's pid under the container's class name; listContainers accepts a task
     * only while this pid matches its running process.
     */
    public static void recordUsedContainer(AscfContainerActivity activity) {
        if (activity == null) {
            return;
        }
        String activityName = activity.getClass().getName();
        int pid = Process.myPid();
        getProcessRecordStore().encode(activityName, pid);
        AscfTrace.i("ContainerManager", "updateUsedContainerRecord, " + activityName + " : " + pid);
    }

    public static MMKV getProcessRecordStore() {
        if (processRecordStore == null) {
            // MULTI_PROCESS_MODE lets pids written in the ascfN processes be read from other
            // processes of the same app.
            processRecordStore = MMKV.mmkvWithID("quick_app_ascf_process_record", MMKV.MULTI_PROCESS_MODE);
        }
        return processRecordStore;
    }
}
