/*
 * Builds the scheduler for a mode: Mixed gives SwanProcessMixScheduler, and any other value, null
 * included, gives SwanProcessStandardScheduler.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

import androidx.annotation.NonNull;

/**
 * 数据调度器的外观类，负责调度器创建
 */
public final class SwanProcessSchedulerFactory {

    /**
     * 创建调度器
     * @param mode 调度器模式
     * @return 调度器
     */
    @NonNull
    public static BaseSwanProcessScheduler createScheduler(SwanProcSchedulerMode mode) {

        if (mode == SwanProcSchedulerMode.Mixed) {
            return new SwanProcessMixScheduler();
        }
        return new SwanProcessStandardScheduler();
    }
}
