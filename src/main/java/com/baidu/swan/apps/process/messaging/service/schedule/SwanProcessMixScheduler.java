/*
 * Schedules Swan app launches in mixed mode, where the main process can also be chosen as a host.
 * The constructor seeds MAIN as the first map entry. getAvailableProcessInfo sends main-process
 * requests to MAIN, reuses the process already holding the appId, and otherwise calls
 * computeNextAvailableProcess. Both scans visit indexes in the rotated order from
 * calculateRealIndex, starting at PROCESS_ID_END, and consider only idle Swan app processes.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.process.SwanAppProcessInfo;
import com.baidu.swan.apps.process.messaging.service.SwanClientPuppet;

import java.util.LinkedHashMap;

/**
 * 混合模式的调度器
 */
public class SwanProcessMixScheduler extends BaseSwanProcessScheduler implements ISwanProcessSchedule {

    public SwanProcessMixScheduler() {
        super(SwanProcSchedulerMode.Mixed);
    }

    /**
     * This runs from the superclass constructor before the loop adds puppets, so MAIN becomes the
     * first key and keeps that place even if the loop puts it again.
     */
    @Override
    public void setUpProcessMapOrder(@NonNull LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> processSparseArray) {
        //【混合模式下】主动添加MAIN进程对应的puppet对象
        //为了保证使用LinkedHashMap<> 的顺序
        processSparseArray.put(SwanAppProcessInfo.MAIN, new SwanClientPuppet(SwanAppProcessInfo.MAIN));
    }

    @NonNull
    @Override
    public SwanClientPuppet getAvailableProcessInfo(
            @Nullable String appId,
            boolean isMainProcess,
            @Nullable SwanAppProcessInfo preloadInfo) {

        if (isMainProcess) {
            return getClientObj(SwanAppProcessInfo.MAIN);
        }

        //优先匹配已承载该 appId 的进程
        final SwanClientPuppet swanClient =
                findSwanAppClientByAppId(appId);
        // No process holds this appId yet, so a new one is chosen; preloadInfo is excluded only in
        // the LRU fallback.
        if (swanClient == null) {
            return computeNextAvailableProcess(preloadInfo);
        }
        return swanClient;
    }

    /**
     * 计算下一个可用的进程
     *
     * @param filterProcess 进程过滤器
     * @return 可用的进程
     */
    @NonNull
    @Override
    public SwanClientPuppet computeNextAvailableProcess(@Nullable SwanAppProcessInfo filterProcess) {
        // Priority order: the first idle preload-ready process wins outright, then the first idle
        // online one, then the first idle one, then the LRU fallback, then P0.
        SwanClientPuppet firstPreloadedClient = null;
        SwanClientPuppet firstConnectedEmptyClient = null;
        SwanClientPuppet firstEmptyClient = null;
        SwanClientPuppet lruClient;

        //按 calculateRealIndex 给出的顺序查找最优的闲置客户端
        int startProcIndex = 0;
        for (int i = startProcIndex; i <= SwanAppProcessInfo.PROCESS_ID_END; ++i) {

            final int realIndex = calculateRealIndex(i);

            final SwanAppProcessInfo curInfo = SwanAppProcessInfo.indexOf(realIndex);
            final SwanClientPuppet curClient = getProcessMap().get(curInfo);
            if (curClient == null
                    || !curClient.mProcess.isSwanAppProcess()
                    || curClient.hasAppOccupied()) {//注意只有闲置的进程才参与比较

                continue;
            }
            // A preload-ready process ends the scan at once; the other two candidates only record
            // their earliest match, so later matches never replace them.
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
        // Here every process is occupied or absent, so the oldest entry in map order other than
        // filterProcess is returned; this can be the MAIN entry, since this mode does not skip it.
        LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> clientMap = getProcessMap();
        for (SwanClientPuppet aClientMap : clientMap.values()) {
            lruClient = aClientMap;
            if (filterProcess == null
                    || filterProcess.index != lruClient.mProcess.index) {
                if (lruClient != null) {
                    if (DEBUG) {
                        Log.i(TAG, "computeNextAvailableProcess: lruClient=" + lruClient);
                    }
                    return lruClient;
                }
            }
        }
        //没有可用的客户端时，兜底返回P0
        if (DEBUG) {
            Log.i(TAG, "computeNextAvailableProcess: P0");
        }
        // Reached only when every map entry has the index of filterProcess, for example when the
        // map is empty.
        return getClientObj(SwanAppProcessInfo.P0);
    }

    @Override
    @Nullable
    public SwanClientPuppet computeNextPreloadProcess() {
        SwanClientPuppet firstPreloadableClient = null;
        int startProcIndex = 0;
        for (int i = startProcIndex; i <= SwanAppProcessInfo.PROCESS_ID_END; ++i) {
            final int realIndex = calculateRealIndex(i);
            final SwanAppProcessInfo curInfo = SwanAppProcessInfo.indexOf(realIndex);
            final SwanClientPuppet curClient = getProcessMap().get(curInfo);
            if (curClient == null
                    || !curClient.mProcess.isSwanAppProcess()
                    || curClient.hasAppOccupied()) {
                continue;
            }
            // An idle process is already preload-ready, so nothing more needs preloading and null
            // is returned even if other idle processes exist.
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
        // Null here means the scan found no idle Swan app process.
        return firstPreloadableClient;
    }

    /**
     * If PROCESS_ID_END were 5, i running from 0 to 5 gives (0+5)%6=5, then (1+5)%6=0, then 1, 2,
     * 3, 4, so the highest index is tried first; indexes above PROCESS_ID_END pass through
     * unchanged.
     */
    private int calculateRealIndex(int index) {
        final int realIndex;
        if (index > SwanAppProcessInfo.PROCESS_ID_END) {
            realIndex = index;
        } else {
            //0 映射为 PROCESS_ID_END，其余索引依次减一
            realIndex = (index + SwanAppProcessInfo.PROCESS_ID_END) % (SwanAppProcessInfo.PROCESS_ID_END + 1);
        }
        return realIndex;
    }
}
