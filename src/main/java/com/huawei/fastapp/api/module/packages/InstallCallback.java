/*
 * Handles the result of the background-run check for an install request. It reports the result to
 * the analytics adapter when one is set, then either stops or hands the saved request to
 * InstallTask on the shared executor, which calls PackageModule.proInstall.
 */
package com.huawei.fastapp.api.module.packages;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Receives the result of the background run check for install.
 */
public class InstallCallback implements Callback2<Integer> {
    public final Context context;

    public final String pkgParam;

    public final String packageName;

    public final JSCallback callback;

    public final PackageModule module;

    public InstallCallback(PackageModule module, Context context, String pkgParam, String packageName,
                           final JSCallback callback) {
        this.module = module;
        this.context = context;
        this.pkgParam = pkgParam;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void onInstallResult(Integer targetCode) {
        new StringBuilder().append("install in background:").append(targetCode);
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            String hostName = AppInfo9.getInstance().getWithinPackageName();
            biNormAdapter.reportBackgroundRun(context, hostName, "install",
                    AppInfoUtils.getAppName(module.mQASDKInstance), targetCode);
        }
        // A result of 1 ends here, so no install jump is made.
        if (targetCode == 1) {
            return;
        }
        // The work runs on the shared executor, not on this callback's thread, and uses the fields
        // captured in the constructor.
        ExecutorHolder.getExecutor().execute(new InstallTask(this));
    }
}
