/*
 * Decides whether the given package owns the first running process that the ActivityManager
 * reports as visible or foreground. The constructor stores the package name and the system
 * service, and isCallingApiEnable compares that name with what getFocusPackageName returns.
 */
package com.huawei.hihealthkit.data.unit;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ClientStateChecker {

    private String mPackageName;

    private ActivityManager mActivityManager;

    public ClientStateChecker(Context context, String packageName) {
        // Both arguments are required, so a null context or package name fails at construction
        // instead of at a later call.
        if (context == null || packageName == null) {
            throw new RuntimeException("ClientstateChecker param inavlied");
        }
        this.mPackageName = packageName;
        this.mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public boolean isCallingApiEnable() {
        String focusPackageName = getFocusPackageName();
        // A missing process list, or no visible or foreground process, gives null here and so
        // false.
        if (null == focusPackageName) {
            return false;
        }
        if (focusPackageName.equals(mPackageName)) {
            return true;
        }
        return false;
    }

    private String getFocusPackageName() {
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses
                    = mActivityManager.getRunningAppProcesses();
            if (null == appProcesses) {
                return null;
            }

            // Only the first matching process in list order counts, so a later visible process
            // with the wanted name still yields false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String topProcessName = appProcess.processName;
                    return topProcessName;
                }
            }
        }
        return null;

    }

}
