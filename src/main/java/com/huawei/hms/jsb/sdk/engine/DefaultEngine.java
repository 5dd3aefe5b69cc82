package com.huawei.hms.jsb.sdk.engine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.List;

/**
 * Provides default engine implementation.
 *
 */
public class DefaultEngine extends EngineBase {
    /**
     * For multi process to override.
     *
     * @return boolean for engine use multi process
     */
    public boolean isMultiProcess() {
        // Single process by default; ProcessEngine overrides this to return true.
        return false;
    }

    /**
     * Get the process name.
     *
     * @param context used to get the process name
     * @return process name
     */
    public String getProcessName(Context context) {
        try {
            // From Android P the name comes straight from Application, with no process lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                Logger.d("SDK", "process=" + processName);
                return processName;
            }

            // Before P, this process id is matched against the running-process list from
            // ActivityManager.
            int pid = android.os.Process.myPid();
            Object managerResult = context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (!(managerResult instanceof ActivityManager)) {
                Logger.e("SDK", "managerResult is not a instance of ActivityManager");
                return null;
            }
            ActivityManager am = (ActivityManager) managerResult;

            List<ActivityManager.RunningAppProcessInfo> runningAppInfos = am.getRunningAppProcesses();
            // The list can be null here, which gives a null name rather than an exception.
            if (runningAppInfos == null) {
                Logger.w("SDK", "get proc name failed for get running app process info failed!");
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppInfos) {
                Logger.d("SDK", "process=" + appProcess.processName + " pid=" + appProcess.pid);
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // Any exception from either path is logged and turned into a null result.
            Logger.e("SDK", "Failed to get running process", e);
        }
        return null;
    }

    /**
     * For multi process to override
     *
     * @param context for getting app or process stub class
     * @return Stub class name
     */
    /**
     * Multi-process engines hand the kit an activity binder, so its screens start in the caller's process.
     */
    public boolean isActivityBinderSupported() {
        return isMultiProcess();
    }

    /**
     * Multi-process engines reach the kit through a context registered per bridge (an adapter channel).
     */
    public boolean isAdapterChannelSupported() {
        return isMultiProcess();
    }

    public String getStubClassName(Context context) {
        // Single-process engines share one fixed stub name, whatever the context.
        return "com.huawei.hms.jsb.JsbKitUpdateStub";
    }

    /**
     * Overridden by the concrete engines.
     *
     * @return whether the engine is enabled
     */
    public boolean isEnabled() {
        throw null;
    }
}
