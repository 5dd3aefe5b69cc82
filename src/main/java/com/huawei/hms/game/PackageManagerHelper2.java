/*
 * Tells whether an app's current activity is in the foreground, using the current activity tracked
 * by ActivityMgr and the activity's private mStopped field read by reflection. getProcessId and
 * isBackground both require that activity to belong to the given package; otherwise they give -1
 * and false respectively. An instance also wraps the context's PackageManager to look up an
 * installed package's version code, giving 0 when the lookup fails.
 */
package com.huawei.hms.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.Field;

public class PackageManagerHelper2 {
    private final PackageManager packageManager;

    public PackageManagerHelper2(Context context) {
        packageManager = context.getPackageManager();
    }

    // 获取应用最新的进程id
    public static int getProcessId(Context context, String packageName) {
        // -1 means no process id can be reported.
        int pid = -1;
        if (context == null || TextUtils.isEmpty(packageName)) {
            HMSLog.w("PackageManagerHelper", "packageName = " + packageName);
            return pid;
        } else {
            // The id returned is that of this process, so it is reported only when the tracked
            // activity belongs to the requested package.
            Activity activity = ActivityMgr.INST.getCurrentActivity();
            if (activity == null) {
                HMSLog.i("PackageManagerHelper", "getPid currentActivity is null");
                return pid;
            } else if (!activity.getPackageName().equals(packageName)) {
                HMSLog.i("PackageManagerHelper", "getPid activity packageName: " + activity.getPackageName() + " appPackageName: " + packageName);
                return pid;
            } else {
                // 仅当当前activity未处于stopped状态时返回本进程id
                if (!isActivityStopped(activity)) {
                    // Example: if the matching activity is stopped, pid stays -1; otherwise it
                    // becomes this process's id.
                    pid = android.os.Process.myPid();
                }
                return pid;
            }
        }
    }

    public static boolean isBackground(Context context, String packageName) {
        if (context == null) {
            HMSLog.i("PackageManagerHelper", "context is null");
            return false;
        } else {
            if (TextUtils.isEmpty(packageName)) {
                HMSLog.i("PackageManagerHelper", "packageName is empty, get packageName from context");
                // Unlike getProcessId, an empty package name falls back to the context's own
                // package instead of failing.
                packageName = context.getPackageName();
            }
            Activity activity = ActivityMgr.INST.getCurrentActivity();
            if (activity == null) {
                HMSLog.i("PackageManagerHelper", "isBackground currentActivity is null");
                return false;
            } else if (!activity.getPackageName().equals(packageName)) {
                HMSLog.i("PackageManagerHelper", "isBackground activity packageName: " + activity.getPackageName() + " appPackageName: " + packageName);
                return false;
            } else {
                // True only when the activity's stopped flag is set; if reflection fails,
                // isActivityStopped gives false, so the app counts as foreground.
                return isActivityStopped(activity);
            }
        }
    }

    public int getVersionCode(String packageName) {
        // A missing package or any runtime failure in the lookup is swallowed and leads to the 0
        // below.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);

            if (packageInfo != null) {
                return packageInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }

        return 0;
    }

    private static boolean isActivityStopped(Activity activity) {
        try {
            // Reads a private field of the framework Activity class; if it cannot be found or
            // read, the method falls through to false, treating the activity as not stopped.
            Field mStopped = Activity.class.getDeclaredField("mStopped");
            mStopped.setAccessible(true);
            boolean isStopped = mStopped.getBoolean(activity);
            HMSLog.i("PackageManagerHelper", "Activity mStopped: " + isStopped);
            return isStopped;
        } catch (NoSuchFieldException e) {
            HMSLog.e("PackageManagerHelper", "get Activity mStopped field NoSuchFieldException ");
        } catch (IllegalAccessException e) {
            HMSLog.e("PackageManagerHelper", "get Activity mStopped field IllegalAccessException ");
        }

        // 默认级别为前台
        return false;
    }
}
