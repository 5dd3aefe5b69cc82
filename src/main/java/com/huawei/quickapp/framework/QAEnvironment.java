/*
 * Holds the engine's process-wide settings as static fields that any class reads and writes
 * without locking. These are the host application, the debug, loader and feature flags, the native
 * and script log levels, and the version strings. Setters turn a null version into an empty string
 * and ignore an unknown log level name. getConfig packs the OS facts and the versions into a fresh
 * map on each call.
 */
package com.huawei.quickapp.framework;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.huawei.quickapp.framework.utils.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide settings of the engine: the application, debug and loader flags, log levels and the
 * versions that the user agent and the scripts are told.
 */
public class QAEnvironment {
    public static final String OS = "android";
    public static final String SYS_VERSION = Build.VERSION.RELEASE;
    public static final String SYS_MODEL = Build.MODEL;

    /**
     * This field is public and assigned directly, for example by QASDKEngine.initialize, rather
     * than through a setter. getApplication returns null until that happens.
     */
    public static Application sApplication;
    public static LogLevel sLogLevel = LogLevel.DEBUG;
    public static boolean sRemoteDebugMode = false;

    private static LogLevel sJSLogLevel = LogLevel.LOG;
    private static boolean sApkDebugable = false;
    private static boolean sIsApkLoader = true;
    private static boolean sJSDisabled = false;
    private static boolean sSandboxFeatureDisabled = false;
    private static boolean sV8SandboxDisabled = false;
    private static boolean sV8SnapshotEnabled = false;
    private static boolean sPerf = false;
    private static boolean sTracingEnable = false;
    private static String sV8Options;
    /**
     * These start empty rather than null, and their setters keep that rule, so getConfig never
     * puts a null version into its map.
     */
    private static String sJsLibSdkVersion = "";
    private static String sHostSdkVersion = "";
    private static String sDebugServerProxyClass;
    private static long sJSLibInitTime;

    public static Application getApplication() {
        return sApplication;
    }

    public static Map<String, String> getConfig() {
        // Each call builds a new map, so a caller may change it without touching the stored
        // settings. platformVersion and jsFrameworkVersion stay empty until their setters run.
        Map<String, String> config = new HashMap<>();
        config.put("os", OS);
        config.put("osVersion", SYS_VERSION);
        config.put("deviceModel", SYS_MODEL);
        config.put("platformVersion", sHostSdkVersion);
        config.put("jsFrameworkVersion", sJsLibSdkVersion);
        return config;
    }

    public static String getFilesDir(Context context) {
        // A null context gives an empty string instead of a NullPointerException, so callers get
        // empty where there is no directory.
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getPath();
    }

    public static boolean isApkDebugable() {
        return sApkDebugable;
    }

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    public static boolean isApkLoader() {
        return sIsApkLoader;
    }

    public static void setIsApkLoader(boolean isApkLoader) {
        sIsApkLoader = isApkLoader;
    }

    public static LogLevel getsJSLogLevel() {
        return sJSLogLevel;
    }

    /**
     * The scripts' log level by its name ("verbose" to "error", as an app's config logLevel gives
     * it); an unknown name leaves the level as it is.
     */
    public static void setJSLogLevel(String name) {
        // Matching ignores case. A null name matches no level, because equalsIgnoreCase with null
        // is false, so the level stays as it was.
        for (LogLevel level : LogLevel.values()) {
            if (level.getName().equalsIgnoreCase(name)) {
                sJSLogLevel = level;
                return;
            }
        }
    }

    public static boolean isJSDisabled() {
        return sJSDisabled;
    }

    public static void disableJS() {
        sJSDisabled = true;
    }

    public static boolean isSandboxFeatureDisabled() {
        return sSandboxFeatureDisabled;
    }

    public static void disableSandboxFeature() {
        sSandboxFeatureDisabled = true;
    }

    public static void disableV8Sandbox() {
        sV8SandboxDisabled = true;
    }

    public static void enableV8Snapshot() {
        sV8SnapshotEnabled = true;
    }

    public static void setV8Options(String options) {
        sV8Options = options;
    }

    public static boolean isPerf() {
        return sPerf;
    }

    public static boolean isTracingEnable() {
        return sTracingEnable;
    }

    public static void setJsLibSdkVersion(String version) {
        sJsLibSdkVersion = version == null ? "" : version;
    }

    public static void setHostSdkVersion(String version) {
        sHostSdkVersion = version == null ? "" : version;
    }

    public static void setDebugServerProxyClass(String className) {
        sDebugServerProxyClass = className;
    }

    public static boolean getDebugServerConnectable() {
        // This is true only when remote debug mode is on and a proxy class has been named; either
        // one alone gives false.
        return sRemoteDebugMode && sDebugServerProxyClass != null;
    }

    public static long getJSLibInitTime() {
        return sJSLibInitTime;
    }

    public static void setJSLibInitTime(long time) {
        sJSLibInitTime = time;
    }
}
