/*
 * Decides at class load which log levels are enabled. The field initializers run first, leaving
 * verbose off and info on only for debuggable builds. The static block then reads vendor flags
 * from android.util.Log by reflection and replaces both values. Each level is also enabled when
 * the module flag is set and Log.isLoggable passes for LogPrinter's tag. If a field is absent, the
 * exception is caught and logged, and the flags keep whatever they held at that point.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 *
 * LogConfig
 *
 */
public class LogConfig {
    public static boolean verboseLog = false;

    /**
     * Default that stays in effect when the reflective fields are absent.
     */
    public static boolean infoLog = SystemPropertyReader.getBoolean("ro.debuggable", false);

    /**
     * Verbose.
     *
     * @return boolean ;
     */
    public static boolean isVerboseLog() {
        return verboseLog;
    }

    /**
     * info.
     *
     * @return boolean ;
     */
    public static boolean isInfoLog() {
        return infoLog;
    }

    /**
     * log enabled
     *
     * @return boolean
     */
    public static boolean isLogEnabled() {
        // Returns true unconditionally, whatever the two flags hold.
        return true;
    }

    static {
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            boolean isHWlog = clazz.getField("HWLog").getBoolean(null);
            boolean isModulePrinted = clazz.getField("HWModuleLog").getBoolean(null);
            // verboseLog is assigned before HWINFO is read. If only that field is missing, verbose
            // keeps its new value while info keeps the debuggable default.
            verboseLog = isHWlog
                || (isModulePrinted && Log.isLoggable(LogPrinter.getTag(), Log.DEBUG));
            infoLog = clazz.getField("HWINFO").getBoolean(null)
                || (isModulePrinted && Log.isLoggable(LogPrinter.getTag(), Log.INFO));
        } catch (NoSuchFieldException exception) {
            LogPrinter.print("LogConfig", "NoSuchFieldException");
        } catch (ClassNotFoundException exception) {
            LogPrinter.print("LogConfig", "NoSuchFieldException");
        } catch (IllegalAccessException exception) {
            LogPrinter.print("LogConfig", "IllegalAccessException");
        }
    }
}
