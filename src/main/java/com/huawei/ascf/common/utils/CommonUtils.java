package com.huawei.ascf.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static helpers that read device and platform state, mostly through reflection. Cached results
 * stay fixed for the life of the process.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    private static final String STATUS_BAR_HEIGHT = "status_bar_height";

    /**
     * -1 means not read yet. After the first read it holds the height in pixels, or 0 if the
     * lookup failed, and is not read again.
     */
    private static int sStatusBarHeight = -1;

    // 0: not queried yet, 1: foldable, 2: not foldable
    private static int sFoldableState;

    /**
     * get system property via reflection.
     *
     * @param key system property key.
     * @return system property value, or null in exception.
     */
    public static String getSystemProperty(String key) {
        String value = null;

        Class<?> cls = null;
        Method mGetMethod = null;

        try {
            cls = Class.forName("android.os.SystemProperties");
            mGetMethod = cls.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "other error when getProperty1.");
        }

        if (mGetMethod != null) {
            try {
                // get is static, so the cls receiver passed to invoke is ignored.
                Object result = mGetMethod.invoke(cls, key);
                if (result instanceof String) {
                    value = (String) result;
                } else {
                    AscfTrace.e(TAG, "mGetMethod is not String");
                }
            } catch (IllegalAccessException e) {
                AscfTrace.e(TAG, "illegal access.");
            } catch (IllegalArgumentException e) {
                AscfTrace.e(TAG, "illegal argument.");
            } catch (InvocationTargetException e) {
                AscfTrace.e(TAG, "illegal invocation.");
            } catch (Exception e) {
                AscfTrace.e(TAG, "other error when getProperty2.");
            }
        }
        return value;
    }

    /**
     * get navigation bar height.
     *
     * @param context context
     * @return navigation bar height
     */
    public static int getNavigationBarHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // displayMetrics.heightPixels does not include the navigation bar
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        // getRealMetrics includes the navigation bar, therefore realHeight >= height
        int realHeight = realDisplayMetrics.heightPixels;
        // Both values are in pixels; e.g. a real height of 2400 and a usable height of 2270 give
        // 130. When they are equal, 0 is returned.
        if (realHeight > height) {
            return (realHeight - height);
        }
        return 0;
    }

    /**
     * get foldable state from com.huawei.android.fsm.HwFoldScreenManagerEx
     *
     * @return foldable state, or 0 if the result is not an Integer
     * @throws Exception if the reflective call fails
     */
    private static Integer queryFoldableState() throws Exception {
        Class<?> cls = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
        Method mGetMethod = cls.getDeclaredMethod("getFoldableState");
        // setAccessible lets a non-public getFoldableState be invoked. Any reflective failure
        // propagates to getHwFoldableState.
        mGetMethod.setAccessible(true);
        Object object = mGetMethod.invoke(null);
        // A null or non-Integer result becomes 0.
        return object instanceof Integer ? (Integer) object : 0;
    }

    /**
     * get foldable state from com.hihonor.android.fsm.HwFoldScreenManagerEx
     *
     * @return foldable state, or null on failure
     */
    public static Integer getHihonorFoldableState() {
        try {
            Class<?> cls = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method mGetMethod = cls.getDeclaredMethod("getFoldableState");
            Object object = mGetMethod.invoke(cls);
            if (object instanceof Integer) {
                return (Integer) object;
            }
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "getHihonorFoldableState: class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "getHihonorFoldableState: method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "getHihonorFoldableState: other error when getProperty.");
        }
        return null;
    }

    /**
     * get foldable state from com.huawei.android.fsm.HwFoldScreenManagerEx
     *
     * @return foldable state, or 0 on failure
     */
    public static Integer getHwFoldableState() {
        try {
            // A returned 0 may mean failure as well as a real state of 0. getHihonorFoldableState
            // returns null on failure instead.
            return queryFoldableState();
        } catch (Exception exception) {
            AscfTrace.e(TAG, "getHwFoldableState: error occurred.", exception);
        }
        return 0;
    }

    /**
     * Determine if the device is foldable and in display mode 7
     *
     * @return true if foldable and display mode is 7
     */
    public static boolean isFoldFullDisplayMode() {
        // isFoldable runs first, so the reflective getDisplayMode call is made only on foldable
        // devices.
        return isFoldable() && getDisplayMode() == 7;
    }

    /**
     * is Foldable
     *
     * @return foldable if true
     */
    public static boolean isFoldable() {
        // A nonzero cached state is returned without reflection.
        if (sFoldableState != 0) {
            return sFoldableState == 1;
        }
        try {
            Class cls = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method mGetMethod = cls.getDeclaredMethod("isFoldable");
            Object object = mGetMethod.invoke(cls);
            // checkedNull true lets a null result through, and unboxing it into boolean throws
            // NullPointerException. That exception is caught below, as is the ClassCastException
            // for a non-Boolean.
            boolean result = checkedCast(object, Boolean.class, true);
            sFoldableState = result ? 1 : 2;
            AscfTrace.i(TAG, "isFoldable, result : " + result);
            return result;
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "other error when getProperty1.");
        }
        // Any failure also caches 2, so the query is not retried in this process.
        sFoldableState = 2;
        return false;
    }

    /**
     * is foldable, queried from com.hihonor.android.fsm.HwFoldScreenManagerEx
     *
     * @return foldable if true, null on failure
     */
    public static Boolean getHihonorFoldable() {
        try {
            Class<?> cls = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method mGetMethod = cls.getDeclaredMethod("isFoldable");
            Object object = mGetMethod.invoke(cls);

            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "isHihonorFoldable class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "isHihonorFoldable method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "isHihonorFoldable other error when getProperty1.");
        }
        return null;
    }

    /**
     * is foldable, queried from com.huawei.android.fsm.HwFoldScreenManagerEx
     *
     * @return foldable if true, null on failure
     */
    public static Boolean getHwFoldable() {
        try {
            Class<?> cls = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method mGetMethod = cls.getDeclaredMethod("isFoldable");
            Object object = mGetMethod.invoke(cls);

            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "isHwFoldable class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "isHwFoldable method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "isHwFoldable other error when getProperty1.");
        }
        return null;
    }

    /**
     * get foldable display mode
     *
     * @return display mode
     */
    public static int getDisplayMode() {
        try {
            Class cls = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method mGetMethod = cls.getDeclaredMethod("getDisplayMode");
            Object object = mGetMethod.invoke(cls);
            Integer displayMode = checkedCast(object, Integer.class, true);
            AscfTrace.i(TAG, "getDisplayMode: " + displayMode);
            // 0 is returned for a null result and for every failure below, so callers cannot tell
            // mode 0 from unknown. Not cached: each call reflects again.
            return displayMode != null ? displayMode : 0;
        } catch (ClassNotFoundException e) {
            AscfTrace.e(TAG, "class not found.");
        } catch (NoSuchMethodException e) {
            AscfTrace.e(TAG, "method not found.");
        } catch (Exception e) {
            AscfTrace.e(TAG, "other error when getProperty1.");
        }
        return 0;
    }

    /**
     * is in the multi window mode.
     *
     * @return is in the multi window mode true or false.
     */
    public static boolean isInMultiWindowMode2(@NonNull Context context) {
        // Only an Activity can report multi-window mode; any other Context gives false.
        if (context instanceof Activity) {
            return ((Activity) context).isInMultiWindowMode();
        }
        return false;
    }

    /**
     *  get status bar height
     * @return System status bar height. if no height found, will return 0
     */
    public static int getStatusBarHeight(Context context) {
        // Only the exceptions listed below cache 0. Any other exception propagates and leaves -1,
        // so the next call tries again.
        if (sStatusBarHeight == -1) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Resources resources = context.getResources();
                    // getIdentifier returns 0 when the resource is missing.
                    // getDimensionPixelSize(0) then throws Resources.NotFoundException, which is
                    // caught and caches 0.
                    int resourceId = resources.getIdentifier(STATUS_BAR_HEIGHT, "dimen",
                        "android");
                    sStatusBarHeight = resources.getDimensionPixelSize(resourceId);
                    AscfTrace.i(TAG, "statusBarHeight =" + sStatusBarHeight);
                } else {
                    // Below R, the id is read from an internal R$dimen field through reflection.
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    Object object = clazz.newInstance();
                    Field field = clazz.getField(STATUS_BAR_HEIGHT);
                    Object object1 = field.get(object);
                    if (object1 instanceof Integer) {
                        int x = (Integer) object1;
                        sStatusBarHeight = context.getResources().getDimensionPixelSize(x);
                    } else {
                        sStatusBarHeight = 0;
                        AscfTrace.e("getStatusBarHeight", "mGetMethod is not String");
                    }
                }
            } catch (ClassNotFoundException | Resources.NotFoundException | InstantiationException
                | IllegalAccessException | NoSuchFieldException | IllegalArgumentException exception) {
                sStatusBarHeight = 0;
            }
        }
        return sStatusBarHeight;
    }

    /**
     * get the value of ro.build.characteristics.
     *
     * @return buildCharacteristics.
     */
    public static String getBuildCharacteristics() {
        String result = getSystemProperty("ro.build.characteristics");
        // Never returns null; a failed read gives "".
        return result == null ? "" : result;
    }

    /**
     * Checked cast object.
     *
     * @param object      the object
     * @param type        the type
     * @param checkedNull the checked null
     * @return the object
     */
    public static  <T> T checkedCast(Object object, @NonNull Class<T> type, boolean checkedNull) {
        // checkedNull true lets a null object through and returns null. false makes a null object
        // throw NullPointerException.
        if (!checkedNull && object == null) {
            throw new NullPointerException("can not be null");
        }
        // The unchecked cast is backed by the isInstance test. An object of any other type throws
        // ClassCastException.
        if (type.isInstance(object) || object == null) {
            return (T) object;
        }
        throw new ClassCastException("can not cast to " + type.getSimpleName());
    }

    /**
     * get an activity pending intent, adding flag2 only if it is supported on this sdk.
     *
     * @param context context
     * @param requestCode request code
     * @param intent intent
     * @param flags base flags
     * @param flag2 FLAG_IMMUTABLE or FLAG_MUTABLE
     * @return pending intent
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags,
        int flag2) {
        // FLAG_IMMUTABLE exists from API 23 and FLAG_MUTABLE from API 31. On older versions, or
        // for any other flag2 value, flag2 is dropped and only flags is used.
        if ((isSdkAtLeast(Build.VERSION_CODES.M) && flag2 == PendingIntent.FLAG_IMMUTABLE) || (isSdkAtLeast(Build.VERSION_CODES.S) && flag2 == PendingIntent.FLAG_MUTABLE)) {
            return  PendingIntent.getActivity(context, requestCode, intent, flags | flag2);
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);

    }

    /**
     * From API 31 FLAG_MUTABLE is always added, since that release requires an explicit mutability
     * flag on pending intents.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (isSdkAtLeast(Build.VERSION_CODES.S)) {
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE | flags);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * check the sdk version.
     *
     * @param sdkInt minimum sdk version
     * @return true if the current sdk version is at least sdkInt
     */
    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * get activity window mode
     *
     * @param activity the activity
     * @return the window mode, or 0 on failure
     */
    public static Integer getWindowMode(Activity activity) {
        // A null activity gives 0, the same value as a failed call.
        if (activity == null) {
            AscfTrace.e(TAG, "getWindowMode: context is invalid.");
            return 0;
        }
        try {
            // Throwable rather than Exception is caught, so linkage errors such as
            // NoClassDefFoundError also yield 0.
            return ActivityManagerEx.getActivityWindowMode(activity);
        } catch (Throwable throwable) {
            AscfTrace.e(TAG, "getWindowMode: error occurred.", throwable);
        }
        return 0;
    }
}
