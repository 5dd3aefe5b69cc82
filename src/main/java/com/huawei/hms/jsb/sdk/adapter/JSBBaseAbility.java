/*
 * Default adapter behaviour: no intent transfer, no page activity, and a fixed update stub action.
 * It also works out the current process name by matching this process's pid against
 * ActivityManager's list of running processes. Subclasses override only the hooks they change.
 */
package com.huawei.hms.jsb.sdk.adapter;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.List;

public class JSBBaseAbility extends JSBAdapter {
    private static final String TAG = "SDK";

    private static final String UPDATE_STUB_ACTION = "com.huawei.hms.jsb.JsbKitUpdateStub";

    @Override
    public boolean needTransferIntent() {
        return false;
    }

    @Override
    public boolean needPageActivity() {
        return false;
    }

    @Override
    public String getUpdateStubAction(Context context) {
        return UPDATE_STUB_ACTION;
    }

    /**
     * Returns the matched process name, or null on every failure: the service is not an
     * ActivityManager, the process list is null, no pid matches, or an exception is thrown.
     */
    @Override
    public String getProcessName(Context context) {
        String currentProcessName = "";
        try {
            int currentPid = android.os.Process.myPid();
            // Looked up through the application context, so the result does not depend on the
            // lifetime of the passed context.
            Object managerResult = context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (!(managerResult instanceof ActivityManager)) {
                Logger.e(TAG, "managerResult is not a instance of ActivityManager");
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfoList =
                ((ActivityManager) managerResult).getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    // Logs each process scanned until the match is found.
                    Logger.d(TAG, "process=" + info.processName + " pid=" + info.pid);
                    if (info.pid == currentPid) {
                        currentProcessName = info.processName;
                        return currentProcessName;
                    }
                }
            }
            Logger.w(TAG, "get proc name failed for get running app process info failed!");
        } catch (Exception ex) {
            Logger.e(TAG, "Failed to get running process", ex);
        }
        return null;
    }
}
