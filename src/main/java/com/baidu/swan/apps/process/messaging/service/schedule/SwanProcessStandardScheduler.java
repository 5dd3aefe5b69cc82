/*
 * Schedules Swan app launches in standard mode, which keeps apps out of the main process.
 * getAvailableProcessInfo sends main-process requests to MAIN, reuses the process holding the
 * appId unless that process is MAIN, and otherwise calls computeNextAvailableProcess. Both scans
 * walk indexes 0 through PROCESS_ID_END in plain order. Each scan skips entries that are absent,
 * not app processes, in the main process, or occupied, and only the LRU fallback uses the map's
 * resort order.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.process.SwanAppProcessInfo;
import com.baidu.swan.apps.process.messaging.service.SwanClientPuppet;

import java.util.LinkedHashMap;

/**
 * 标准模式的调度器
 */
public class SwanProcessStandardScheduler extends BaseSwanProcessScheduler implements ISwanProcessSchedule {

    public SwanProcessStandardScheduler() {
        super(SwanProcSchedulerMode.Standard);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public synchronized SwanClientPuppet getAvailableProcessInfo(
            @Nullable String appId,
            boolean isMainProcess,
            @Nullable SwanAppProcessInfo preloadInfo) {
        // The method is synchronized on the scheduler instance, so concurrent calls to it run one
        // at a time.
        if (isMainProcess) {
            return getClientObj(SwanAppProcessInfo.MAIN);
        }
        //优先匹配已承载该 appId 的进程
        SwanClientPuppet swanClient =
                findSwanAppClientByAppId(appId);
        // A match found in MAIN is not reused in this mode; a new process is chosen instead, with
        // preloadInfo excluded only in the LRU fallback.
        if (swanClient == null || swanClient.getProcess() == SwanAppProcessInfo.MAIN) {
            swanClient = computeNextAvailableProcess(preloadInfo);
        }
        return swanClient;
    }

    /**
     * 计算下一个可用的进程
     *
     * @param lastPreloadProcessInfo 需要排除的进程
     * @return 可用的进程
     */
    @NonNull
    @Override
    public SwanClientPuppet computeNextAvailableProcess(@Nullable SwanAppProcessInfo lastPreloadProcessInfo) {
        // Same priority order as the mixed scheduler, but the scan starts at index 0, so lower
        // indexes win ties; for example, idle online processes at 1 and 3 yield 1.
        SwanClientPuppet firstPreloadedClient = null;
        SwanClientPuppet firstConnectedEmptyClient = null;
        SwanClientPuppet firstEmptyClient = null;
        SwanClientPuppet lruClient;

        //首先根据优先级按索引顺序找到最优的闲置客户端
        int startProcIndex = 0;

        for (int i = startProcIndex; i <= SwanAppProcessInfo.PROCESS_ID_END; ++i) {
            //运行在主进程中的客户端不参与
            final SwanAppProcessInfo curInfo = SwanAppProcessInfo.indexOf(i);
            final SwanClientPuppet curClient = getProcessMap().get(curInfo);
            // The isSwanAppInMainProcess check drops processes that run apps inside the main
            // process, a check the mixed scheduler does not make.
            if (curClient == null
                    || !curClient.mProcess.isSwanAppProcess()
                    || curClient.mProcess.isSwanAppInMainProcess()
                    || curClient.hasAppOccupied()) {//注意只有闲置的进程才参与比较

                continue;
            }
            // The first preload-ready idle process stops the scan; the online and empty candidates
            // keep their earliest match.
            if (curClient.isPreloadReady()) {
                firstPreloadedClient = curClient;
                break;
            }
            if (firstConnectedEmptyClient == null
                    && curClient.isProcessOnline()) {
                firstConnectedEmptyClient = curClient;
            }
            if (firstEmptyClient == null) {
                firstEmptyClient = curClient;
            }
        }
        if (firstPreloadedClient != null) {
            if (DEBUG) {
                Log.i(TAG, "computeNextAvailableProcess: firstPreloadedClient=" + firstPreloadedClient);
            }
            return firstPreloadedClient;
        }

        if (firstConnectedEmptyClient != null) {
            if (DEBUG) {
                Log.i(TAG, "computeNextAvailableProcess: firstConnectedEmptyClient=" + firstConnectedEmptyClient);
            }
            return firstConnectedEmptyClient;
        }
        if (firstEmptyClient != null) {
            if (DEBUG) {
                Log.i(TAG, "computeNextAvailableProcess: firstEmptyClient=" + firstEmptyClient);
            }
            return firstEmptyClient;
        }
        LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> clientMap = getProcessMap();
        // 按LRU顺序取第一个可用的客户端
        for (SwanClientPuppet aClientMap : clientMap.values()) {
            lruClient = aClientMap;
            // Reached only when no idle process exists; it returns the least recently resorted
            // entry that is neither lastPreloadProcessInfo nor hosted in the main process.
            if (lastPreloadProcessInfo == null
                    || lastPreloadProcessInfo.index != lruClient.mProcess.index) {
                if (lruClient != null && !lruClient.mProcess.isSwanAppInMainProcess()) {
                    if (DEBUG) {
                        Log.i(TAG, "computeNextAvailableProcess: lruClient=" + lruClient);
                    }
                    return lruClient;
                }
            }
        }
        //没有可用的客户端时，兜底返回P0
        if (DEBUG) {
            Log.i(TAG, "computNextAvailableProcess: P0");
        }
        // Final fallback when every map entry is excluded by the two checks above.
        return getClientObj(SwanAppProcessInfo.P0);
    }

    @Override
    @Nullable
    public SwanClientPuppet computeNextPreloadProcess() {
        SwanClientPuppet firstPreloadableClient = null;
        for (int i = 0; i <= SwanAppProcessInfo.PROCESS_ID_END; ++i) {
            final SwanAppProcessInfo curInfo = SwanAppProcessInfo.indexOf(i);
            final SwanClientPuppet curClient = getProcessMap().get(curInfo);
            if (curClient == null
                    || !curClient.mProcess.isSwanAppProcess()
                    || curClient.mProcess.isSwanAppInMainProcess()
                    || curClient.hasAppOccupied()) {
                continue;
            }
            // An idle process that is already preload-ready means nothing more needs preloading,
            // so null is returned.
            if (curClient.isPreloadReady()) {
                // found empty process
                if (DEBUG) {
                    Log.i(TAG, "computeNextPreloadProcess: return null by found empty process=" + curClient);
                }
                return null;
            }
            if (firstPreloadableClient == null) {
                //预加载跟进程在线状态无关
                firstPreloadableClient = curClient;
            }
        }
        if (DEBUG) {
            Log.i(TAG, "computeNextPreloadProcess: firstPreloadableClient=" + firstPreloadableClient);
        }
        // Null also results when every process is occupied or excluded.
        return firstPreloadableClient;
    }
}
