/*
 * Works out which package launched a given activity by trying several sources in turn.
 * getCallerPackage first asks the activity for its calling package; if that is empty, it
 * reflectively asks the system activity manager for the launching UID. It then maps that UID to
 * package names and prefers the one equal to the activity's private referrer field.
 * getCallerPackageByToken instead asks the activity manager for the launching package by the
 * activity's binder token, picking the reflective route by SDK level. Each reflective helper
 * catches its own exceptions, logs a fixed message and falls back to an empty string instead of
 * throwing.
 */
package com.huawei.appgallery.foundation.tools.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    /**
     * A null activity gives "". getCallingPackage is only set when the activity was started for a
     * result, so an empty value sends the lookup down the UID path.
     */
    public static String getCallerPackage(Activity activity) {
        String caller = "";
        if (activity != null) {
            caller = activity.getCallingPackage();
            if (TextUtils.isEmpty(caller)) {
                caller = getCallerPackageByUid(activity);
            }
        }
        return caller;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return ActivityUtils.isActivityDestroyed(activity);
    }

    /**
     * With fragment true the activity's calling package is tried first; with false the token
     * lookup runs straight away. The result, even an empty one, is logged at error level.
     */
    public static String getCallerPackageByToken(Activity activity, boolean fragment) {
        String caller = "";
        if (activity != null) {
            if (fragment) {
                caller = activity.getCallingPackage();
            }
            if (TextUtils.isEmpty(caller)) {
                // From API 26 (O) the manager singleton is reached through
                // ActivityManager.getService; older releases use ActivityManagerNative.getDefault,
                // so each branch needs its own reflection chain.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    caller = getCallerPackageByTokenAboveO(activity);
                } else {
                    caller = getCallerPackageByTokenUnderO(activity);
                }
            }
        }
        AppLogger.e(TAG, "getCallerPackageByToken:" + caller);
        return caller;
    }

    /**
     * Gets the manager through the static getService, so the ActivityManager.class target is
     * ignored. It reads the activity's token via getActivityToken and asks
     * getLaunchedFromPackage(token). Any failure in the chain is logged and yields "".
     */
    private static String getCallerPackageByTokenAboveO(Activity activity) {
        try {
            Method methodGetService = Class.forName("android.app.ActivityManager")
                    .getMethod("getService", (Class<?>[]) null);
            Object objGetService = methodGetService.invoke(ActivityManager.class, (Object[]) null);

            Method methodGetLaunchedFromPackage = Class.forName("android.app.IActivityManager")
                    .getMethod("getLaunchedFromPackage", IBinder.class);

            Method methodGetToken = Class.forName("android.app.Activity")
                    .getMethod("getActivityToken", (Class<?>[]) null);
            return (String) methodGetLaunchedFromPackage.invoke(objGetService,
                    (IBinder) methodGetToken.invoke(activity, (Object[]) null));
        } catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenAboveO ClassNotFoundException");
        }  catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenAboveO NoSuchMethodException");
        }  catch (IllegalAccessException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenAboveO IllegalAccessException");
        }  catch (InvocationTargetException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenAboveO InvocationTargetException");
        }  catch (Exception e) {
            AppLogger.e(TAG, "getCallerPackageByTokenAboveO Exception");
        }
        return "";
    }

    /**
     * getLaunchedFromPackage is looked up on the runtime class of the returned instance, not on a
     * named interface.
     */
    private static String getCallerPackageByTokenUnderO(Activity activity) {
        try {
            Method getDefaultMethod =
                    Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault");
            // The null target works because getDefault is static. A null result would make
            // getClass throw, and the final catch turns that into "".
            Object mInstance = getDefaultMethod.invoke(null);
            Class<? extends Object> mIActivityManager = mInstance.getClass();

           Method getLaunchedFromPackageMethod = mIActivityManager.getMethod("getLaunchedFromPackage", IBinder.class);

            Method getToken = Class.forName("android.app.Activity")
                    .getMethod("getActivityToken", (Class<?>[]) null);
            return (String) getLaunchedFromPackageMethod.invoke(mInstance,
                    (IBinder) getToken.invoke(activity, (Object[]) null));
        } catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenUnderO ClassNotFoundException");
        }  catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenUnderO NoSuchMethodException");
        }  catch (IllegalAccessException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenUnderO IllegalAccessException");
        }  catch (InvocationTargetException e) {
            AppLogger.e(TAG, "getCallerPackageByTokenUnderO InvocationTargetException");
        }  catch (Exception e) {
            AppLogger.e(TAG, "getCallerPackageByTokenUnderO Exception");
        }
        return "";
    }

    /**
     * Same token chain as the API 26+ path, but asks for the launching UID and resolves names
     * through PackageManager.
     */
    private static String getCallerPackageByUid(Activity activity) {
        String result = "";
        try {
            Class<?> classActivityManager = Class.forName("android.app.ActivityManager");
            Class<?> classActivity = Class.forName("android.app.Activity");
            Class<?> classIActivityManager = Class.forName("android.app.IActivityManager");
            Method getServiceMethod = classActivityManager.getMethod("getService");
            Method getActivityTokenMethod = classActivity.getMethod("getActivityToken");
            Method getLaunchedFromUidMethod =
                    classIActivityManager.getMethod("getLaunchedFromUid", IBinder.class);
            // The Integer is unboxed here, so a null return would throw and be caught by the
            // generic handler, leaving result as "".
            int uid = (Integer) getLaunchedFromUidMethod.invoke(
                    getServiceMethod.invoke(ActivityManager.class),
                    (IBinder) getActivityTokenMethod.invoke(activity));
            // Several packages can share one UID, so the array may have more than one entry.
            String[] packageNames = activity.getPackageManager().getPackagesForUid(uid);
            if (packageNames != null && packageNames.length > 0) {
                // Example: packages {"a", "b"} with referrer "b" gives "b". With no matching
                // referrer the helper returns null, isEmpty is true and "a" is used.
                result = getPackageNameForUid(activity, packageNames);
                if (TextUtils.isEmpty(result)) {
                    result = packageNames[0];
                }
            }
        } catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "Get caller package ClassNotFoundException");
        }  catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "Get caller package NoSuchMethodException");
        }  catch (IllegalAccessException e) {
            AppLogger.e(TAG, "Get caller package IllegalAccessException");
        }  catch (InvocationTargetException e) {
            AppLogger.e(TAG, "Get caller package InvocationTargetException");
        }  catch (Exception e) {
            AppLogger.e(TAG, "Get caller package Exception");
        }
        return result;
    }

    /**
     * Returns null when no entry equals the referrer. A null or empty referrer simply matches
     * nothing.
     */
    private static String getPackageNameForUid(Context context, String[] pkgs) {
        String reflectReferrer = getReflectReferrer(context);
        for (String pkg : pkgs) {
            if (pkg.equals(reflectReferrer)) {
                return pkg;
            }
        }

        return null;
    }

    /**
     * Reads Activity's private mReferrer field. If context is not an Activity, Field.get throws
     * IllegalArgumentException, which is caught as a RuntimeException, so "" is returned.
     */
    public static String getReflectReferrer(Context context) {
        Field mReferrerField = null;
        boolean isAccessible = false;
        String mReferrer = "";
        try {
            Class<?> clazz = Class.forName("android.app.Activity");
            mReferrerField = clazz.getDeclaredField("mReferrer");
            // The prior accessibility is saved so the finally block can restore it even when get
            // fails.
            isAccessible = mReferrerField.isAccessible();
            mReferrerField.setAccessible(true);
            // The field may itself hold null, and that null is returned as is.
            mReferrer = (String) mReferrerField.get(context);
            AppLogger.e(TAG, "reflect mReferrer: " + mReferrer);
        } catch (IllegalAccessException e) {
            AppLogger.e(TAG, "Get Activity referrer IllegalAccessException");
        }  catch (NoSuchFieldException e) {
            AppLogger.e(TAG, "Get Activity referrer NoSuchFieldException");
        }  catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "Get Activity referrer ClassNotFoundException");
        }  catch (RuntimeException e) {
            AppLogger.e(TAG, "Get Activity referrer RuntimeException");
        } catch (Exception e) {
            AppLogger.e(TAG, "Get Activity referrer Exception");
        } finally {
            if (mReferrerField != null) {
                mReferrerField.setAccessible(isAccessible);
            }
        }
        return mReferrer;
    }
}
