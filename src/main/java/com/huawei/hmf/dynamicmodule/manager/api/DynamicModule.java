/*
 * Defines a dynamic module. Callers check for updates, then download or update through progress
 * streams, and read facts about the local file and the new version.
 */
package com.huawei.hmf.dynamicmodule.manager.api;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.taskstream.TaskStream;

public interface DynamicModule {
    /**
     * Status values given by the check tasks. CheckUpdateService returns UPDATE_STATUS_NON when
     * the server return code is not zero, and otherwise passes on the server's status.
     */
    int UPDATE_STATUS_NON = 0;
    int UPDATE_STATUS_READY = 1;
    int UPDATE_STATUS_FORCE = 2;

    Task<Integer> checkUpdate(Context context);

    Task<Integer> checkUpdateByVersion(Context context, String version, int versionCode);

    Task<Integer> checkUpdateById(Context context, String downLoadUrlId);

    TaskStream<Integer> download(Context context);

    TaskStream<Integer> update(Context context);

    DynamicModule newVersion();

    int getVersionCode();

    String getAbsolutePath();

    boolean delete();

    int updateStatus();

    String getDownloadUrl();

    long size();

    String sha256();
}
