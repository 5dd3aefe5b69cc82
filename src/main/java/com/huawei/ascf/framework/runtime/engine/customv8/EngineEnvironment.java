/*
 * Static holder of the environment values passed to the native engine: device properties read from
 * Build at class load, a log level, V8 command-line options and a mutable extra-options map.
 * setContext must be called before buildEnvironmentMap, because that method reads the app version,
 * the display density and the package name from the stored context. Extra options are merged over
 * the built-in entries, so a key present in them replaces the default value.
 */
package com.huawei.ascf.framework.runtime.engine.customv8;

import android.content.Context;
import android.os.Build;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.trace.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 自研引擎运行相关环境变量
 **/
public class EngineEnvironment {
    /**
     * 系统版本
     */
    public static final String systemRelease = Build.VERSION.RELEASE;

    /**
     * 手机型号
     */
    public static final String deviceModel = Build.MODEL;

    /**
     * 设备Id
     */
    public static final String deviceId = readDeviceId();

    private static String cachedValue = "";

    private static Context appContext;

    public static LogLevel logLevel = LogLevel.DEBUG;

    private static boolean initialized = false;

    private static String v8CmdlineOptions = "";

    private static Map<String, String> extraOptions = new HashMap<>();

    private static boolean debugEnabled = false;

    private static String getAppVersionName() {
        String versionName = null;
        try {
            // Any failure, including a context that was never set, gives an empty string rather
            // than null.
            versionName =
                appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 16384).versionName;
        } catch (Exception e) {
            AscfTrace.e("getAppVersionName Exception: ", e.getMessage());
            versionName = "";
        }
        return versionName;
    }

    /**
     * 构建默认环境
     *
     * @return 环境参数
     */
    public static Map<String, String> buildEnvironmentMap() {
        Map<String, String> env = new HashMap<>();
        env.put("os", "android");
        env.put("appVersion", getAppVersionName());
        env.put("devId", deviceId);
        env.put("sysVersion", systemRelease);
        env.put("sysModel", deviceModel);
        env.put("logLevel", logLevel.name().toLowerCase(java.util.Locale.ROOT));
        // The density is written into extraOptions itself, so it stays there between calls and is
        // visible through getExtraOptions.
        extraOptions.put("scale", Float.toString(appContext.getResources().getDisplayMetrics().density));
        env.putAll(extraOptions);
        // 没有appName才设置一个默认值
        if (env.get("appName") == null && appContext != null) {
            env.put("appName", appContext.getPackageName());
        }
        return env;
    }

    public static Map<String, String> getExtraOptions() {
        // Returns the live field, so changes made by callers show up in later buildEnvironmentMap
        // calls.
        return extraOptions;
    }

    private static String readDeviceId() {
        return Build.ID;
    }

    public static String getV8CmdlineOptions() {
        return v8CmdlineOptions;
    }

    public static boolean isTracingEnabled() {
        return false;
    }

    public static void setContext(Context context) {
        EngineEnvironment.appContext = context;
    }
}
