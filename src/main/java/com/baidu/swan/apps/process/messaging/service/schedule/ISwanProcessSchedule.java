/*
 * Declares the scheduling contract: pick a client puppet for an app launch, pick the next free
 * process with one process excluded, and pick a process to preload, returning null when none is
 * suitable.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.process.SwanAppProcessInfo;
import com.baidu.swan.apps.process.messaging.service.SwanClientPuppet;

/**
 * SwanAppProcess调度接口，控制分配具体的SwanApp进程
 */
public interface ISwanProcessSchedule {

    @NonNull
    SwanClientPuppet getAvailableProcessInfo(
            @Nullable String appId,
            boolean isMainProcess,
            @Nullable SwanAppProcessInfo preloadInfo
    );

    @NonNull
    SwanClientPuppet computeNextAvailableProcess(@Nullable SwanAppProcessInfo filterProcess);

    /**
     * 用于查找最适合预加载的进程
     *
     * @return 没有合适的进程则返回null
     */
    @Nullable
    SwanClientPuppet computeNextPreloadProcess();

}
