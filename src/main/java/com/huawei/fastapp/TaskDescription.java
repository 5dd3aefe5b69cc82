/*
 * Holds one recent task as plain public final fields: the two task ids, the resolved activity, the
 * intent and the package name, each set once by the constructor and read directly by callers.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * A recent task of this package that ActivityBackUtil can bring forward or relaunch.
 */
public class TaskDescription {
    public final int taskId;

    public final int persistentTaskId;

    public final ResolveInfo resolveInfo;

    public final Intent intent;

    public final String packageName;

    public TaskDescription(int taskId, int persistentTaskId, ResolveInfo resolveInfo, Intent intent,
            String packageName) {
        this.taskId = taskId;
        this.persistentTaskId = persistentTaskId;
        this.resolveInfo = resolveInfo;
        this.intent = intent;
        this.packageName = packageName;
    }
}
