/*
 * Handles the background permission result for a push. When an analytics adapter is set, it
 * reports the result under the "push" tag. Unless the result is REJECTED, it then schedules a
 * PushBackgroundTask on the shared executor.
 */
package com.huawei.fastapp.api.module.router;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.quickapp.framework.QASDKManager;

public class PushPermissionCallback implements Callback2<Integer> {
    public final Context context;
    public final RouterModule module;
    /**
     * Push target as the caller supplied it; it is not checked here and reaches pushJump
     * unchanged.
     */
    public final String content;

    public PushPermissionCallback(RouterModule module, Context context, String content) {
        this.module = module;
        this.context = context;
        this.content = content;
    }

    @Override
    public void onResult(Integer permission) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportBackgroundRequest(context, AppInfo9.getInstance().getAppInfo(),
                    "push", AppInfoUtils.getAppName(module.mQASDKInstance), permission);
        }
        // A rejected push ends here without any reply to the caller.
        if (permission == RouterModule.PermissionState.REJECTED) {
            return;
        }
        ExecutorHolder.getExecutor().execute(new PushBackgroundTask(this));
    }
}
