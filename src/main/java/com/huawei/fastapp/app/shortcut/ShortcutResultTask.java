/*
 * Delayed check for a shortcut created below Android O. It looks for a shortcut that matches the
 * task's name and intent, records the outcome with reportInterfaceShortcutResult, and reports 0 to
 * the callback when the shortcut is found or 3 when it is not.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.Intent;

public class ShortcutResultTask implements Runnable {
    public final ShortcutCreateTask task;
    public final Intent intent;

    public ShortcutResultTask(ShortcutCreateTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (ShortcutUtils.isShortcutExist(task.context, task.name, intent)) {
            ShortcutUtils.reportInterfaceShortcutResult(task.context, task.packageName, task.callerPackage, true);
            CreateShortCutService.notifyResult(task.binder.service, task.callback, 0, task.packageName);
        } else {
            ShortcutUtils.reportInterfaceShortcutResult(task.context, task.packageName, task.callerPackage, false);
            CreateShortCutService.notifyResult(task.binder.service, task.callback, 3, task.packageName);
        }
    }

}
