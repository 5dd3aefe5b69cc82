/*
 * Holds a process-wide map from component name to task id. When a base activity resumes, it asks
 * the system to move one recorded task to the front. Callers add and remove entries by component
 * name. Changes to the map are visible to every later onResume call.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityTaskManager {
    private static final String TAG ="ActivityTaskManager" ;
    /**
     * Iteration order follows the hash map, not insertion order. So "first" in onResume means
     * first in that order, and re-adding a name overwrites its earlier id.
     */
    private static final ConcurrentHashMap<String, Integer> TASKIDS = new ConcurrentHashMap<>();
    public static final String THIRD_APP_CALLER_PKG="THIRD_APP_CALLER_PKG";
    /**
     * ConcurrentHashMap rejects null keys, so a null componentName throws a NullPointerException.
     */
    public static void addTaskId(String componentName, int taskId) {
        TASKIDS.put(componentName, taskId);
    }

    /**
     * 若已记录任务，将第一个非空任务移到前台；由安装器拉起时跳过
     */
    public static void onResume(@NonNull Activity activity) {
        // With nothing recorded, resuming changes no task.
        if (TASKIDS.size() > 0) {
            Intent intent = activity.getIntent();
            String packageName = new SafeIntent(intent).getStringExtra(THIRD_APP_CALLER_PKG);
            // The caller package comes from an intent extra. When it names the package installer,
            // no task is moved.
            if("com.android.packageinstaller".equals(packageName)){
                AppLogger.info(TAG,"packageinstall open hispace.");
                return;
            }

            for (Integer taskId : TASKIDS.values()) {
                if (taskId != null) {
                    ActivityManager manager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
                    // Moves one task with no flags, and the break ensures at most one task is
                    // moved per resume.
                    manager.moveTaskToFront(taskId, 0);
                    break;
                }
            }
        }
    }

    public static void removeTaskId(String componentName) {
        TASKIDS.remove(componentName);
    }
}
