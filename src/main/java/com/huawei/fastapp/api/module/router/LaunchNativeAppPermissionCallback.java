/*
 * Handles the background permission result for launching a native app. If an analytics adapter is
 * present, the outcome is reported to it. A rejection is answered to the JS side as a failure. Any
 * other result schedules a LaunchNativeAppBackgroundTask on the shared executor, which reads this
 * object's fields.
 */
package com.huawei.fastapp.api.module.router;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class LaunchNativeAppPermissionCallback implements Callback2<Integer> {
    public final Context context;
    public final String packageName;
    /**
     * May be null; in that case a rejection ends with no reply to the JS side.
     */
    public final JSCallback callback;
    public final RouterModule module;

    public LaunchNativeAppPermissionCallback(RouterModule module, Context context,
                                             JSCallback callback, String packageName) {
        this.module = module;
        this.context = context;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public void onResult(Integer permission) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            // The "launchNativeApp" tag tells this report apart from the back, push and replace
            // reports, which use the same adapter call.
            biNormAdapter.reportBackgroundRequest(context, AppInfo9.getInstance().getAppInfo(),
                    "launchNativeApp", AppInfoUtils.getAppName(module.mQASDKInstance), permission);
        }
        if (permission == RouterModule.PermissionState.REJECTED) {
            if (callback != null) {
                // Fails the JS call with code 201, and the return that follows means no launch is
                // scheduled.
                module.callback(callback, Result.builder().fail("launchNativeApp user reject", 201));
            }
            return;
        }

        FastLogUtils.iF("RouterModule", "call launchNativeApp in background ok");
        ExecutorHolder.getExecutor().execute(new LaunchNativeAppBackgroundTask(this));
    }
}
