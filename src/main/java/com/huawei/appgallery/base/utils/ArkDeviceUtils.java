/*
 * Reads Ark runtime details from the device by calling static, no-argument methods through
 * reflection on platform classes that may not exist at runtime. The two version getters return the
 * reflected string or "", and isArkRuntimeSupported asks the reflected flag only when the device
 * info reports a Harmony ROM. versionToUnsignedLong packs a dotted version string into one long, 8
 * bits per part. Each reflection failure is logged and turned into a default value instead of
 * being thrown.
 */
package com.huawei.appgallery.base.utils;

import android.text.TextUtils;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ArkDeviceUtils {

    private static final String TAG = "ArkDeviceUtils";
    private static final String ARK_PLATFORM_CLASS = "com.huawei.ark.os.ArkPlatform";
    private static final String ARK_RUNTIME_SUPPORTED = "isArkRuntimeSupported";
    private static final String ARK_PLATFORM_VERSION_CLASS = "com.huawei.ark.os.ArkPlatformVersion";
    private static final String ARK_MAX_VERSION = "getArkBCVersion";
    private static final String ARK_MIN_VERSION = "getArkBCMinVersion";
    private static final String SPLIT_DOT = "\\.";

    public static String getArkMaxVersion() {
        Object result = invokeStaticMethod(ARK_PLATFORM_VERSION_CLASS, ARK_MAX_VERSION);
        // A non-String result, including the null returned when the lookup failed, falls through
        // to "".
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    public static String getArkMinVersion() {
        Object result = invokeStaticMethod(ARK_PLATFORM_VERSION_CLASS, ARK_MIN_VERSION);
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    /**
     * Looks up a public method with no parameters and invokes it with a null receiver, as a static
     * call; returns null after logging any of the caught failures, so callers must type-check the
     * result.
     */
    private static Object invokeStaticMethod(String className, String methodName) {
        Object result = null;
        try {
            Class<?> arkPlatformClass = Class.forName(className);
            Method method = arkPlatformClass.getMethod(methodName);
            result = method.invoke(null);
        } catch (ClassNotFoundException e) {
            DeviceKitLog.LOG.e(TAG,
                    "ClassNotFoundException in forName, className: " + className + ", methodName: " + methodName);
        } catch (NoSuchMethodException e) {
            DeviceKitLog.LOG.e(TAG,
                    "NoSuchMethodException in getMethod, className: " + className + ", methodName: " + methodName);
        } catch (SecurityException e) {
            DeviceKitLog.LOG.e(TAG,
                    "SecurityException in getMethod, className: " + className + ", methodName: " + methodName);
        } catch (IllegalAccessException e) {
            DeviceKitLog.LOG.e(TAG,
                    "IllegalAccessException in invoke, className: " + className + ", methodName: " + methodName);
        } catch (IllegalArgumentException e) {
            DeviceKitLog.LOG.e(TAG,
                    "IllegalArgumentException in invoke, className: " + className + ", methodName: " + methodName);
        } catch (InvocationTargetException e) {
            DeviceKitLog.LOG.e(TAG,
                    "InvocationTargetException in invoke, className: " + className + ", methodName: " + methodName);
        }
        return result;
    }

    /**
     * Whether the device supports the ark runtime.
     */
    public static boolean isArkRuntimeSupported() {
        boolean arkRuntimeSupported = false;
        IHarmonyDeviceInfo harmonyDeviceInfo = HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class);
        if (harmonyDeviceInfo.isHarmonyRom()) {
            // only checked on a harmony rom
            Object result = invokeStaticMethod(ARK_PLATFORM_CLASS, ARK_RUNTIME_SUPPORTED);
            // A null or non-Boolean result, such as from a failed lookup, leaves the default
            // false.
            if (result instanceof Boolean) {
                arkRuntimeSupported = (boolean) result;
            }
        }
        return arkRuntimeSupported;
    }

    public static long versionToUnsignedLong(String version) {
        // A null or empty version maps to 0L, the same value as an unparsable one.
        if (TextUtils.isEmpty(version)) {
            DeviceKitLog.LOG.d(TAG, "version string is empty");
            return 0L;
        }
        long res = 0L;
        long tmpRes = 0L;
        try {
            // The dot is regex-escaped; String.split drops trailing empty parts, so "1.2." parses
            // as two parts.
            String[] tmps = version.split(SPLIT_DOT);
            long[] longTmps = new long[tmps.length];
            int index = 0;
            int len = tmps.length;
            for (String s : tmps) {
                // Each part is shifted 8 bits further left per position from the end, e.g. "1.2.3"
                // gives 1<<16 + 2<<8 + 3 = 66051; parts are added, not masked, so one above 255
                // spills into its neighbour's bits.
                tmpRes = Long.parseLong(s) << (len - 1 - index) * 8;
                longTmps[index] = tmpRes;
                res += tmpRes;
                ++index;
            }
        } catch (NumberFormatException e) {
            DeviceKitLog.LOG.e(TAG, "arkVersion NumberFormatException");
            return 0L;
        }
        return res;
    }
}
