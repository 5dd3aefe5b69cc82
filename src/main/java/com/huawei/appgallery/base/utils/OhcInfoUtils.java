/*
 * Reads container version and capability values by calling no-argument static methods on a class
 * looked up by name at runtime. Each public getter calls one shared reflective helper and keeps
 * the result only if it has the expected type. Otherwise it returns a fallback: null for the API
 * version, an empty string for the two bytecode versions, and false for runtime support. The
 * runtime-support check first asks the DeviceKit interface, obtained through HmfUtils, whether
 * this is a Harmony ROM and returns false without reflection when it is not.
 */
package com.huawei.appgallery.base.utils;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OhcInfoUtils {
    /**
     * Resolved on every call with Class.forName; where the class is absent, each getter logs and
     * returns its fallback.
     */
    private static final String OH_CONTAINER_INFO_CLASS = "com.huawei.ohc.OhcInfo";
    private static final String TAG = "ArkDeviceUtils";
    private static final String SPLIT_DOT = "\\.";
    private static final String OHC_API_VERSION = "getOhcApiVersion";
    private static final String OHC_ARK_BYTECODE_VERSION = "getOhcArkByteCodeVersion";
    private static final String OHC_ARK_BYTECODE_MIN_VERSION = "getOhcArkByteCodeMinVersion";
    private static final String OHC_ARK_RUNTIME_SUPPORTED = "isOhcArkRuntimeSupported";

    /**
     * Returns null rather than a number when unavailable, so callers must check before unboxing. A
     * method returning primitive int arrives boxed from invoke and passes the instanceof check.
     */
    public static Integer getOhcApiVersion() {
        Object apiVersion = invokeStaticMethod(OH_CONTAINER_INFO_CLASS, OHC_API_VERSION);
        if (apiVersion instanceof Integer) {
            return (Integer) apiVersion;
        }
        return null;
    }

    /**
     * An empty string stands for "unavailable" here and in the bytecode version getter.
     */
    public static String getOhcArkBytecodeMinVersion() {
        Object arkBytecodeVersion = invokeStaticMethod(OH_CONTAINER_INFO_CLASS, OHC_ARK_BYTECODE_MIN_VERSION);
        if (arkBytecodeVersion instanceof String) {
            return (String) arkBytecodeVersion;
        }
        return "";
    }

    public static String getOhcArkBytecodeVersion() {
        Object arkBytecodeVersion = invokeStaticMethod(OH_CONTAINER_INFO_CLASS, OHC_ARK_BYTECODE_VERSION);
        if (arkBytecodeVersion instanceof String) {
            return (String) arkBytecodeVersion;
        }
        return "";
    }

    public static boolean getOhcArkRuntimeSupported() {
        // Gate checked before any reflection.
        if (!HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class).isHarmonyRom()) {
            return false;
        }
        Object isSupported = invokeStaticMethod(OH_CONTAINER_INFO_CLASS,
                OHC_ARK_RUNTIME_SUPPORTED);
        if (isSupported instanceof Boolean) {
            return (Boolean) isSupported;
        }
        return false;
    }

    /**
     * Calls a public static no-argument method by name and returns its result. Every failure,
     * including an Error, is logged with the class and method names and yields null, so nothing
     * propagates to callers.
     */
    private static Object invokeStaticMethod(String className, String methodName) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName);
            // A null receiver works only for a static method; an instance method would throw
            // NullPointerException, which the generic Exception branch logs.
            return method.invoke(null);
        } catch (ClassNotFoundException e) {
            DeviceKitLog.LOG.e(TAG, "ClassNotFoundException in forName, className: "
                    + className + ", methodName: " + methodName);
        } catch (NoSuchMethodException e) {
            DeviceKitLog.LOG.e(TAG, "NoSuchMethodException in getMethod, className: "
                    + className + ", methodName: " + methodName);
        } catch (SecurityException e) {
            DeviceKitLog.LOG.e(TAG, "SecurityException in getMethod, className: "
                    + className + ", methodName: " + methodName);
        } catch (IllegalAccessException e) {
            DeviceKitLog.LOG.e(TAG, "IllegalAccessException in invoke, className: "
                    + className + ", methodName: " + methodName);
        } catch (IllegalArgumentException e) {
            DeviceKitLog.LOG.e(TAG, "IllegalArgumentException in invoke, className: "
                    + className + ", methodName: " + methodName);
        } catch (InvocationTargetException e) {
            DeviceKitLog.LOG.e(TAG, "InvocationTargetException in invoke, className: "
                    + className + ", methodName: " + methodName);
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "Exception in invoke, className: " + className + ", methodName: " + methodName);
        } catch (Error e) {
            DeviceKitLog.LOG.e(TAG, "Error in invoke, className: " + className + ", methodName: " + methodName);
        }
        return null;
    }
}
