/*
 * Looks up the stored record for one process name and reports its package's load details to a
 * callback. run() does the database reads on whatever thread executes it, and the callback is
 * invoked on that same thread.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

import java.util.List;

/**
 * ProcessInfoQueryTask是一个查询多进程信息的任务，主要用查询多进程信息。
 *
 */
public class ProcessInfoQueryTask implements Runnable {
    public FastAppDBManager dbManager;

    public final ProcessCallback callback;

    public final String processName;

    public ProcessInfoQueryTask(Context context,String processName,ProcessCallback callback) {
        this.dbManager = FastAppDBManager.getInstance(context);
        this.processName = processName;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AppInfoRecord> recordList = dbManager.queryAllProcessInfos();
        // A null record list ends the task without calling the callback.
        if (recordList == null){
            return;
        }
        for (AppInfoRecord record : recordList) {
            // processName must be non-null. Only the first matching record is used; the loop
            // breaks even when the callback is null.
            if (processName.equals(record.getProcessName())) {
                if (callback != null) {
                    String packageName = record.getPackageName();
                    InstalledAppItem installedAppItem = dbManager.getInstalledAppByPkg(packageName);
                    LoaderInfo loaderInfo = new LoaderInfo();
                    loaderInfo.setPackageName(packageName);
                    loaderInfo.setUri(record.getLoadPath());
                    // With no installed-app entry, the hash and app id stay unset, and only the
                    // package name and uri are reported.
                    if (installedAppItem!=null){
                        loaderInfo.setHash(installedAppItem.getLoadPathHash());
                        loaderInfo.setAppId(installedAppItem.getAppId());
                    }
                    callback.onGetLoaderInfo(loaderInfo);
                }
                break;
            }
        }
    }
}
