/*
 * Computes three logging switches once, when the class loads, and the getters only return the
 * stored values. HWLOGW_E is fixed at true, and hwflow starts from the ro.debuggable system
 * property. The static block then reads the HWLog, HWModuleLog and HWINFO fields of
 * android.util.Log by reflection to recompute hwdbg and hwflow.
 */
package com.huawei.qgbase.log.log;

import android.util.Log;

import com.huawei.qgbase.log.util.PropertyUtil;
import com.huawei.qgbase.log.wrapper.LogWrapper;

/**
 * 日志级别配置类
 */
public class LogConfig {
    public static final String TAG = "LogConfig";
    private static final boolean HWLOGW_E = true;
    private static boolean hwdbg = false;
    private static boolean hwflow = PropertyUtil.getProp("ro.debuggable", false);

    static {
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            // HWLogger
            boolean isHWLog = clazz.getField("HWLog").getBoolean(null);
            boolean isHWModuleLog = clazz.getField("HWModuleLog").getBoolean(null);

            // hwdbg is true when HWLog is set, or when HWModuleLog is set and the tag prefix is
            // loggable at DEBUG. hwflow follows the same rule with HWINFO and INFO.
            hwdbg = isHWLog || (isHWModuleLog && Log.isLoggable(LogWrapper.getTagPrefix(), Log.DEBUG));
            hwflow = clazz.getField("HWINFO").getBoolean(null)
                    || (isHWModuleLog && Log.isLoggable(LogWrapper.getTagPrefix(), Log.INFO));
        }
        catch(NoSuchFieldException | ClassNotFoundException e) {
            // Only a warning is written here, so any switch not yet assigned keeps its default:
            // hwdbg stays false and hwflow keeps the ro.debuggable value. If HWINFO alone is
            // missing, hwdbg is already updated while hwflow is not.
            LogWrapper.w(TAG, "NoSuchFieldException");
        }
        catch(IllegalAccessException e) {
            LogWrapper.w(TAG, "IllegalAccessException");
        }
    }

    public static boolean isHwlogwE() {
        return HWLOGW_E;
    }

    public static boolean isHwdbg() {
        return hwdbg;
    }

    public static boolean isHwflow() {
        return hwflow;
    }
}
