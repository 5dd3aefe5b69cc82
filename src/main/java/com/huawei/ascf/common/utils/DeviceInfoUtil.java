/*
 * Collects device facts: a cached Android ID, network availability, the build display version,
 * manufacturer checks and the developer-options switch. The Android ID and the time it was read
 * are kept in shared preferences under "AID" and "AIDTime", so repeated reads within three minutes
 * skip the settings query. System properties are read by reflection on
 * android.os.SystemProperties, and a failed lookup yields null instead of throwing.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoUtil";

    /**
     * 将Settings.Secure.getString的结果缓存3分钟
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            AscfTrace.e(TAG, "getAndroidId: context is null");
            return "";
        }
        try {
            String androidId = SharePreferencesUtil.loadString("AID", "");
            long lastTime = SharePreferencesUtil.loadLong("AIDTime", 0L);
            // For a time stored at t, a call at t+179999 returns the cached ID and a call at
            // t+180000 queries again; a clock set backwards makes the difference negative, so the
            // cached value is kept.
            long currTime = System.currentTimeMillis();
            // 3 * 60 * 1000 毫秒即3分钟超时时间
            if (TextUtils.isEmpty(androidId) || currTime - lastTime >= 180000L) {
                androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The time is saved before the ID, and both are written even if the query returned
                // null.
                SharePreferencesUtil.saveLong("AIDTime", currTime);
                SharePreferencesUtil.saveString("AID", androidId);
            }
            return androidId;
        } catch (Exception e) {
            AscfTrace.e(TAG, "getAndroidId error: " + e.getMessage());
            // On any failure in the cache path, the ID is queried directly and is not stored.
            return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * check network status.
     *
     * @param context activity or service
     * @return is network available
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            AscfTrace.e(TAG, "check network status failed: context is empty");
            return false;
        }

        // Both a null context and a null application context are treated as no network.
        if (context.getApplicationContext() == null) {
            AscfTrace.e(TAG, "check network status failed: context is empty");
            return false;
        }

        Object object = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing or unexpected service object is treated as having no connectivity manager.
        ConnectivityManager cm =
            object instanceof ConnectivityManager ? (ConnectivityManager) object : null;
        if (cm != null) {
            // Only the currently active network is consulted, so with no active network the result
            // is false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            } else {
                AscfTrace.e(TAG, "Network NotAvailable: cannot obtain network info from "
                    + "connectivity manager");
            }
        } else {
            AscfTrace.e(TAG, "check network status failed: cannot obtain system service "
                + "connectivity");
        }
        return false;
    }

    /**
     * get display version
     */
    public static String getDisplayVersion() {
        // The vendor display id is preferred, and the generic one is used when the first is null
        // or empty; the result can still be null if both lookups fail.
        String displayVersion =  getSystemProperty("ro.huawei.build.display.id");
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion =  getSystemProperty("ro.build.display.id");
        }
        return displayVersion;
    }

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
            // Lookup and invocation sit in separate try blocks, so when the method cannot be found
            // the invocation is skipped and value stays null.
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
                // get is static, so the cls argument is ignored as the receiver; a non-String
                // result is logged and gives null.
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
     * judge device manufacturer.
     *
     * @return isHuawei result.
     */
    public static boolean isHuaweiDevice() {
        // The property is read twice, once only for the log; the comparison ignores case, and a
        // null property gives false.
        AscfTrace.i(TAG, "DEVICE " + CommonUtils.getSystemProperty("ro.product.manufacturer"));
        return "HUAWEI".equalsIgnoreCase(CommonUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * judge device manufacturer.
     *
     * @return isHonor result.
     */
    public static boolean isHonorDevice() {
        // Same two reads as the Huawei check, compared against "HONOR" without regard to case.
        AscfTrace.i(TAG, "DEVICE " + CommonUtils.getSystemProperty("ro.product.manufacturer"));
        return "HONOR".equalsIgnoreCase(CommonUtils.getSystemProperty("ro.product.manufacturer"));
    }

    // 开发者选项是否打开
    public static boolean isDeveloperOptionsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A device with no stored setting reads as 0, and only exactly 1 counts as enabled.
        int devOptionsEnabled = Settings.Global.getInt(context.getContentResolver(),
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        AscfTrace.i(TAG, "devOptionsEnabled status = " + devOptionsEnabled);
        return devOptionsEnabled == 1;
    }
}
