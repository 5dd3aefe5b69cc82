/*
 * Holds one live container task as built by ContainerManager.listContainers: the host activity
 * class, its process name, the app id and launch time read from the task's base intent, and the
 * AppTask handle used to finish or remove that task.
 */
package com.huawei.ascf.framework.control.container;

import android.app.ActivityManager;

public class ContainerInfo {
    private String processName;

    private String activityName;

    private String appId;

    private long launchTime;

    private ActivityManager.AppTask task;

    /**
     * The constructor takes activityName before processName, which is the reverse of the field
     * order.
     */
    public ContainerInfo(String activityName, String processName, String appId, long launchTime,
                  ActivityManager.AppTask task) {
        this.processName = processName;
        this.activityName = activityName;
        this.appId = appId;
        this.launchTime = launchTime;
        this.task = task;
    }

    public String getAppId() {
        return appId;
    }

    public ActivityManager.AppTask getTask() {
        return task;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public String getProcessName() {
        return processName;
    }
}
