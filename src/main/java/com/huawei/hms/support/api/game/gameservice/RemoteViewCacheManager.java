/*
 * Holds one pending external-view request in a single, eagerly created shared instance: cacheTask
 * stores a context and task id, and openView later opens that view through ExternalViewManager and
 * clears both fields.
 */
package com.huawei.hms.support.api.game.gameservice;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;

public class RemoteViewCacheManager {
    private static RemoteViewCacheManager instance = new RemoteViewCacheManager();
    private Context mContext;
    private String mTaskId;

    public static RemoteViewCacheManager getInstance() {
        return instance;
    }

    public void cacheTask(Context context, String taskId) {
        this.mTaskId = taskId;
        this.mContext = context;
    }

    public void openView() {
        if (!TextUtils.isEmpty(this.mTaskId) && this.mContext != null) {
            HMSLog.i("RemoteViewCacheManager", "openView");
            new ExternalViewManager(this.mContext).openExternalView(this.mTaskId);
            // Both fields are cleared after opening, so later openView calls do nothing until
            // cacheTask runs again.
            this.mTaskId = null;
            this.mContext = null;
        }
    }
}
