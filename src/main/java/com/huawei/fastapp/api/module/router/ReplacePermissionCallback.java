/*
 * Handles the background permission result for a replace. When an analytics adapter is set, it
 * reports the result under the "replace" tag. Unless the result is REJECTED, it then schedules a
 * ReplaceBackgroundTask on the shared executor.
 */
package com.huawei.fastapp.api.module.router;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.quickapp.framework.QASDKManager;

public class ReplacePermissionCallback implements Callback2<Integer> {
    public final Context context;
    public final RouterModule module;
    /**
     * Replace target as the caller supplied it; it is not checked here and reaches proReplace
     * unchanged.
     */
    public final String content;

    public ReplacePermissionCallback(RouterModule module, Context context, String content) {
        this.module = module;
        this.context = context;
        this.content = content;
    }

    @Override
    public void onResult(Integer permission) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportBackgroundRequest(context, AppInfo9.getInstance().getAppInfo(),
                    "replace", AppInfoUtils.getAppName(module.mQASDKInstance), permission);
        }
        // A rejected replace ends here, and the caller gets no reply.
        if (permission == RouterModule.PermissionState.REJECTED) {
            return;
        }
        ExecutorHolder.getExecutor().execute(new ReplaceBackgroundTask(this));
    }
}
