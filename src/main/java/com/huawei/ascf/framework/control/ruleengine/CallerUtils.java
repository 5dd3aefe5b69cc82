/*
 * Finds the package name of the app that launched an Activity by reflecting into hidden framework
 * APIs. It gets the activity manager service from ActivityManager.getService and the activity's
 * token from Activity.getActivityToken, then calls getLaunchedFromPackage with that token. A
 * missing method or class, an access denial, or an exception inside an invoked method yields an
 * empty string instead of propagating.
 */
package com.huawei.ascf.framework.control.ruleengine;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.IBinder;

import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallerUtils {
    public static String getCallerPackageName(Activity activity) {
        String callerPackageName = "";
        try {
            Method getService = ActivityManager.class.getDeclaredMethod("getService");
            // getService is static, so the receiver argument is ignored. A null service means the
            // lookup cannot go on, and "" is returned.
            Object iActivityManager = getService.invoke(ActivityManager.class);
            if (iActivityManager == null) {
                return callerPackageName;
            }
            Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
            Method getLaunchedFromPackage = iActivityManagerClass.getDeclaredMethod("getLaunchedFromPackage",
                    IBinder.class);
            Method getActivityToken = Activity.class.getDeclaredMethod("getActivityToken");
            Object token = getActivityToken.invoke(activity);
            IBinder activityToken = null;
            // A token that is not an IBinder is treated the same as a missing one.
            if (token instanceof IBinder) {
                activityToken = (IBinder) token;
            }
            if (activityToken == null) {
                AscfTrace.e("CallerUtils", "token error");
                return callerPackageName;
            }
            Object result = getLaunchedFromPackage.invoke(iActivityManager, activityToken);
            // A null or non-String result also gives the empty string, so callers only need to
            // check for "".
            if (!(result instanceof String)) {
                return callerPackageName;
            }
            callerPackageName = (String) result;
        } catch (NoSuchMethodException e) {
            AscfTrace.e("CallerUtils", "NoSuchMethodException：", e);
            return callerPackageName;
        } catch (ClassNotFoundException e) {
            AscfTrace.e("CallerUtils", "ClassNotFoundException：", e);
            return callerPackageName;
        } catch (IllegalAccessException e) {
            AscfTrace.e("CallerUtils", "IllegalAccessException：", e);
            return callerPackageName;
        } catch (InvocationTargetException e) {
            AscfTrace.e("CallerUtils", "InvocationTargetException：", e);
            return callerPackageName;
        }
        AscfTrace.i("CallerUtils", "callerPackageName: " + callerPackageName);
        return callerPackageName;
    }
}
