/*
 * Static entry point for the logging component: every method forwards to LogCore. The class itself
 * only records whether either of the two init overloads has run.
 */
package com.huawei.fastapp.log.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.fastapp.LogCore;

/**
 * FastAPP日志插件对外出口
 */
public class FastAppLogApi {
    /**
     * Set to true by both init overloads and never cleared anywhere in this class.
     */
    private static boolean sInitialized = false;

    /**
     * 禁止写日志文件
     */
    public static void disableLogFileWrite() {
        LogCore.disableLogFileWrite();
    }

    /**
     * 启用写日志文件
     */
    public static void enableLogFileWrite() {
        LogCore.enableLogFileWrite();
    }

    /**
     * 获取日志文件存放路径
     *
     * @return 日志文件存放路径
     */
    @NonNull
    public static String getLogDir() {
        return LogCore.getLogDir();
    }

    /**
     * 初始化日志组件
     *
     * @param application 当前进程主ApplicationContext
     * @param logConfigs  所有的配置信息
     */
    public static void init(@NonNull Application application, @NonNull LogConfigs logConfigs) {
        LogCore.init(application, logConfigs);
        // Assigned only after LogCore.init returns, so an exception thrown there leaves the flag
        // false.
        sInitialized = true;
    }

    /**
     * 日志组件是否初始化
     *
     * @return 是否已进行初始化
     */
    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * 使用日志适配器初始化日志组件
     *
     * @param logAdapter 日志转换输出适配器
     */
    public static void init(@NonNull ILogAdapter logAdapter) {
        LogCore.init(logAdapter);
        sInitialized = true;
    }
}
