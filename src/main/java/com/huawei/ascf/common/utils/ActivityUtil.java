/*
 * Static helpers for starting activities and checking their state. They read a system property
 * through reflection, open the network operator settings screen, launch activities with or without
 * a result, and report whether an activity can still be used. Every launch overload first rejects
 * a null target or a null intent with a trace log and returns without launching, then hands off to
 * ActivityLauncher. The compile-time type of the first argument picks the overload: the Context
 * version adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context and catches NullPointerException,
 * while the Activity versions catch SecurityException. The optional tag is written to the trace
 * only when a launch throws.
 */
package com.huawei.ascf.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.fastapp.ActivityLauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * activity 工具类
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * Reads an Android system property by reflection. A key with no value, or a failed reflection,
     * gives the caller's fallback.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            String val = defaultValue;
            // The class is looked up by name at run time, so a missing class or method lands in
            // the catches below and the method returns defaultValue.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored; the caller's
            // defaultValue is forwarded as the second argument.
            Object result = getMethod.invoke(classType, key, defaultValue);
            // A null or non-String result leaves val at defaultValue.
            if (result instanceof String) {
                val = (String) result;
            }
            return val;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class NotFound Exception" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "No Such Method Exception" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Illegal Argument Exception" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTarget Exception" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getProperty Exception");
        }
        // Reached only after one of the catches, which differ only in their log text.
        return defaultValue;
    }

    /**
     * 跳转到“运营商”设置界面
     *
     * @param activity Activity
     */
    public static void gotoAppSettings(Activity activity) {
        if (activity == null) {
            AscfTrace.e(TAG, "gotoAppSettings context == null ");
            return;
        }

        // The flag is set here because gotoAppSettings passes an Activity, which selects the
        // Activity overload of startActivity, and that overload never adds FLAG_ACTIVITY_NEW_TASK
        // itself.
        Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity, intent);
    }

    /**
     * 安全的跳转
     *
     * @param context context
     * @param intent  intent
     */
    public static void startActivity(Context context, Intent intent) {
        // This resolves to the Context overload because context is declared as Context. An
        // Activity passed through a Context-typed variable also lands there, and the instanceof
        // check then leaves the flags alone.
        startActivity(context, intent, null, null);
    }

    /**
     * 带 tag 使用
     * 安全的跳转
     *
     * @param context context
     * @param intent  intent
     */
    public static void startActivity(Context context, Intent intent, Bundle options, String tag) {
        if (context == null) {
            AscfTrace.e(TAG, "startActivity context ==  null .", false);
            return;
        }
        if (intent == null) {
            AscfTrace.e(TAG, "startActivity intent ==  null .", false);
            return;
        }
        try {
            if (!(context instanceof Activity)) {
                // 没有此flag将抛出异常：
                // android.util.AndroidRuntimeException: Calling startActivity()
                // from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag.
                // Is this really what you want?
                AscfTrace.w(TAG, "context is not Activity", false);
                // addFlags changes the caller's Intent itself, so the flag stays on it if the
                // caller reuses the object.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Only NullPointerException is caught here, so any other exception from the launch
            // reaches the caller.
            ActivityLauncher.startActivity(context, intent, options);
        } catch (NullPointerException e) {
            // A non-empty tag is logged before the generic message, so callers can tell which
            // launch failed.
            if (!TextUtils.isEmpty(tag)) {
                AscfTrace.e(TAG, "startActivity err tag:" + tag, false);
            }
            AscfTrace.e(TAG, "startActivity NullPointerException.", false);
        }
    }

    /**
     * 安全的跳转
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void startActivity(Activity activity, Intent intent) {
        // An Activity argument selects the Activity overload, which adds no NEW_TASK flag and
        // catches SecurityException rather than NullPointerException.
        startActivity(activity, intent, null, null);
    }

    /**
     * 带 tag 使用
     * 安全的跳转
     *
     * @param activity activity
     * @param intent   intent
     * @param options  options
     * @param tag      tag
     */
    public static void startActivity(Activity activity, Intent intent, Bundle options, String tag) {
        if (activity == null) {
            AscfTrace.e(TAG, "startActivity activity ==  null .", false);
            return;
        }
        if (intent == null) {
            AscfTrace.e(TAG, "startActivity intent ==  null .", false);
            return;
        }
        try {

            ActivityLauncher.startActivity(activity, intent, options);
        } catch (SecurityException e) {
            if (!TextUtils.isEmpty(tag)) {
                AscfTrace.e(TAG, "startActivity err tag:" + tag, false);
            }
            AscfTrace.e(TAG, "startActivity SecurityException.", false);
        }
    }

    /**
     * startActivityForResult
     *
     * @param activity    activity
     * @param intent      intent
     * @param requestCode requestCode
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode, null, null);
    }

    /**
     * startActivityForResult
     *
     * @param activity    activity
     * @param intent      intent
     * @param requestCode requestCode
     * @param options     options
     * @param tag         tag
     */
    public static void startActivityForResult(Activity activity, Intent intent,
                                              int requestCode, Bundle options, String tag) {
        if (activity == null) {
            AscfTrace.e(TAG, "startActivityForResult activity ==  null .", false);
            return;
        }
        if (intent == null) {
            AscfTrace.e(TAG, "startActivityForResult intent ==  null .", false);
            return;
        }
        try {

            // Only SecurityException is handled here, and requestCode is handed to
            // ActivityLauncher unchanged.
            ActivityLauncher.startActivityForResult(activity, intent, requestCode, options);
        } catch (SecurityException e) {
            if (!TextUtils.isEmpty(tag)) {
                AscfTrace.e(TAG, "startActivityForResult err tag:" + tag, false);
            }
            AscfTrace.e(TAG, "startActivityForResult SecurityException", false);
        }
    }

    /**
     * isActivityAlive
     *
     * @param activity activity
     */
    public static boolean isActivityAlive(Activity activity) {

        if (activity == null) {
            AscfTrace.i(TAG, "activity is released");
            return false;
        }
        // Either check alone makes the activity unusable: isFinishing covers one that has been
        // asked to finish, and isDestroyed covers one whose teardown has completed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            AscfTrace.i(TAG, "activity is finishing");
            return false;
        }
        return true;
    }
}
