/*
 * Times the stages of a game launch and sends each stage as an analytics maintenance event plus an
 * operation event through AnalyticsReporter2 on a background executor. State is held in shared
 * statics: startTime marks the previous reportStageEvents call, totalTime sums every measured
 * interval, and currentStage holds the last stage set. A timed report takes now minus startTime,
 * adds it to totalTime, and reportStageEvents then resets startTime, so the calls fit the order
 * start, download, install, load, render; exit is sent only if render has not been reached. FPS
 * and memory reports also pass through reportStageEvents and so reset startTime. The statics have
 * no locking.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class QuickGameStartAnalytics {
    public static final String TAG = "QuickGameStartAnalyticsHelper";
    /**
     * Null until reportLaunchStart runs, so an exit reported before that sends a null currentStage
     * value.
     */
    public static String currentStage; // 当前所处阶段
    /**
     * If a timed report runs before any reportStageEvents call, its interval is measured from 0
     * and so equals the full current epoch time in milliseconds.
     */
    public static long startTime = 0L;       // 阶段开始时间
    public static long totalTime = 0L;       // 累计耗时
    /**
     * Stage codes are strings; render is "9", not the next number after "4", and reportExit
     * compares against it.
     */
    public interface StageValues {
        String STAGE_START = "1";
        String STAGE_DOWNLOADED = "2";
        String STAGE_INSTALLED = "3";
        String STAGE_LOADED = "4";
        String STAGE_RENDERED = "9";
    }

    public interface ExitValues {
        String EXIT_NORMAL = "1";
        String EXIT_ABNORMAL = "2";
    }

    public interface ParamKeys {
        String KEY_TYPE = "type";
        String KEY_DOWNLOAD_TIME = "downloadTime";
        String KEY_INSTALL_TIME = "installTime";
        String KEY_LOAD_TIME = "loadTime";
        String KEY_RENDER_TIME = "renderTime";
        String KEY_CURRENT_STAGE = "currentStage";
        String KEY_EXIT_TYPE = "exitType";
        String KEY_TOTAL_TIME = "totalTime";
        String KEY_RUN_TIME = "runTime";
        String KEY_TOTAL_MEMORY = "totalMemory";
        String KEY_USED_MEMORY = "usedMemory";
        String KEY_FPS = "fps";
        String KEY_DEEPLINK = "deeplink";
    }
    /**
     * Each id here except DEEPLINK_ID has a matching entry in OperationEventIds.
     */
    public interface MaintainEventIds {
        String START_ID = "1520100102";
        String DOWNLOAD_ID = "1520100103";
        String INSTALL_ID = "1520100104";
        String LOAD_ID = "1520100105";
        String RENDER_ID = "1520100101";
        String EXIT_ID = "1520100106";
        String DEEPLINK_ID = "1520100107";
        String MEMORY_ID = "1520101101";
        String FPS_ID = "1520101102";
    }

    public interface OperationEventIds {
        String START_OP_ID = "2470100102";
        String DOWNLOAD_OP_ID = "2470100103";
        String INSTALL_OP_ID = "2470100104";
        String LOAD_OP_ID = "2470100105";
        String RENDER_OP_ID = "2470100101";
        String EXIT_OP_ID = "2470100106";
        String MEMORY_OP_ID = "2470101001";
        String FPS_OP_ID = "2470101002";
    }

    /**
     * The same map object is handed to both calls, maintenance first and then operation.
     */
    public static void reportMainAndOperationEvents(Context context, String maintainEventId,
                                               LinkedHashMap mapValue, String operationEventId) {
        AnalyticsReporter2.onMaintenanceEvent(context,
                AnalyticsConfig.getServiceType(), maintainEventId, mapValue);
        AnalyticsReporter2.onOperationEvent(context,
                AnalyticsConfig.getServiceType(), operationEventId, mapValue);
    }

    public static void reportOperationEvent(Context context, String operationEventId,
                                             LinkedHashMap mapValue) {
        AnalyticsReporter2.onOperationEvent(context, AnalyticsConfig.getServiceType(), operationEventId, mapValue);
    }

    /**
     * Example: with startTime 1000, a call at 3500 and totalTime 1200, downloadTime is 2500 and
     * totalTime becomes 3700; startTime then moves to the moment reportStageEvents runs.
     */
    public static void reportDownloadComplete(@NonNull Context context) {
        long currentTime = System.currentTimeMillis();
        long downloadTime = currentTime - startTime;
        totalTime += downloadTime;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_TYPE, BiReporter.getInstance().getType());
        mapValue.put(ParamKeys.KEY_DOWNLOAD_TIME, String.valueOf(downloadTime));
        mapValue.put(ParamKeys.KEY_TOTAL_TIME, String.valueOf(totalTime));

        reportStageEvents(context, MaintainEventIds.DOWNLOAD_ID, OperationEventIds.DOWNLOAD_OP_ID, mapValue);
        // The stage is set after scheduling; the report reads only the map, so this order does not
        // change what is sent.
        currentStage = StageValues.STAGE_DOWNLOADED;
        return;
    }

    public static void reportExit(@NonNull Context context, String exitEvent) {
        // Once render has been reported, exit sends nothing.
        if (StageValues.STAGE_RENDERED.equals(currentStage)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long exitTime = currentTime - startTime;
        // The time spent before exiting is also added to totalTime.
        totalTime += exitTime;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_TYPE, BiReporter.getInstance().getType());
        mapValue.put(ParamKeys.KEY_TOTAL_TIME, String.valueOf(totalTime));
        // 当前游戏阶段, 不是累计游戏阶段, 上报exit事件时的阶段
        mapValue.put(ParamKeys.KEY_CURRENT_STAGE, currentStage);
        mapValue.put(ParamKeys.KEY_EXIT_TYPE, exitEvent);

        // Goes through reportStageEvents, so startTime is reset here as well.
        reportStageEvents(context, MaintainEventIds.EXIT_ID, OperationEventIds.EXIT_OP_ID, mapValue);
        return;
    }

    /**
     * Sends an empty map and measures no time; the startTime set inside reportStageEvents begins
     * the download interval.
     */
    public static void reportLaunchStart(@NonNull Context context) {
        reportStageEvents(context, MaintainEventIds.START_ID,
                OperationEventIds.START_OP_ID, new LinkedHashMap<>());
        currentStage = StageValues.STAGE_START;
    }

    public static void reportLoadComplete(@NonNull Context context) {
        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - startTime;
        totalTime += loadTime;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_TYPE, BiReporter.getInstance().getType());
        mapValue.put(ParamKeys.KEY_LOAD_TIME, String.valueOf(loadTime));
        mapValue.put(ParamKeys.KEY_TOTAL_TIME, String.valueOf(totalTime));

        reportStageEvents(context, MaintainEventIds.LOAD_ID, OperationEventIds.LOAD_OP_ID, mapValue);
        currentStage = StageValues.STAGE_LOADED;
        return;
    }

    public static void reportDeeplinkOpen(@NonNull Context context, String deeplinkSchemer) {
        // Despite the NonNull annotation, a null context, like an empty scheme, is caught here and
        // nothing is sent.
        if (context == null || TextUtils.isEmpty(deeplinkSchemer)) {
            FastLogUtils.wF(TAG, "onOpenGameWithDeeplink param null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_DEEPLINK, deeplinkSchemer);

        // Reported through onOperationEvent only; startTime, totalTime and currentStage stay as
        // they were.
        reportEventAsync(context, MaintainEventIds.DEEPLINK_ID, mapValue);
        return;
    }

    /**
     * The caller's map is changed in place and then read on the background thread, so the caller
     * sees the added keys and should not change the map afterwards.
     */
    public static void reportRenderComplete(@NonNull Context context,
                                            @NonNull LinkedHashMap<String, String> baseEventMap) {
        long currentTime = System.currentTimeMillis();
        long renderTime = currentTime -  startTime;
        totalTime += renderTime;

        baseEventMap.put(ParamKeys.KEY_TYPE, BiReporter.getInstance().getType());
        baseEventMap.put(ParamKeys.KEY_RENDER_TIME, String.valueOf(renderTime));
        baseEventMap.put(ParamKeys.KEY_TOTAL_TIME, String.valueOf(totalTime));

        reportStageEvents(context, MaintainEventIds.RENDER_ID, OperationEventIds.RENDER_OP_ID, baseEventMap);
        // From here on reportExit returns without sending.
        currentStage = StageValues.STAGE_RENDERED;
    }

    /**
     * Adds no type key and no time to totalTime, but reportStageEvents still resets startTime.
     */
    public static void reportFrameRate(@NonNull Context context, int averageFps, long runTime) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_RUN_TIME, String.valueOf(runTime));
        mapValue.put(ParamKeys.KEY_FPS, String.valueOf(averageFps));

        reportStageEvents(context, MaintainEventIds.FPS_ID, OperationEventIds.FPS_OP_ID, mapValue);
        return;
    }

    public static void reportMemoryUsage(@NonNull Context context, long activateTime) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(ParamKeys.KEY_RUN_TIME, String.valueOf(activateTime));
        // Values are in KiB: a totalMemory of 268435456 bytes is sent as 262144, and used memory
        // is total minus free before dividing.
        map.put(ParamKeys.KEY_TOTAL_MEMORY,
                String.valueOf(Runtime.getRuntime().totalMemory() / 1024));
        map.put(ParamKeys.KEY_USED_MEMORY,
                String.valueOf((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024));

        reportStageEvents(context, MaintainEventIds.MEMORY_ID, OperationEventIds.MEMORY_OP_ID, map);
        return;
    }

    /**
     * FPS is scheduled before memory, and both report activateTime as their run time.
     */
    public static void reportPerformance(@NonNull Context context, int averageFps, long activateTime) {
        //报告帧率
        reportFrameRate(context, averageFps, activateTime);
        //报告内存
        reportMemoryUsage(context, activateTime);
        return;
    }

    public static void reportInstallComplete(@NonNull Context context) {
        long currentTime = System.currentTimeMillis();
        long installTime = currentTime - startTime;
        totalTime += installTime;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(ParamKeys.KEY_TYPE, BiReporter.getInstance().getType());
        mapValue.put(ParamKeys.KEY_INSTALL_TIME, String.valueOf(installTime));
        mapValue.put(ParamKeys.KEY_TOTAL_TIME, String.valueOf(totalTime));

        reportStageEvents(context, MaintainEventIds.INSTALL_ID, OperationEventIds.INSTALL_OP_ID, mapValue);
        currentStage = StageValues.STAGE_INSTALLED;
        return;
    }

    public static void reportStageEvents(Context context, String maintainEventId,
                                          String operationEventId, LinkedHashMap<String, String> mapValue) {
        // Reset on the calling thread before scheduling, so the next interval counts from this
        // call rather than from when the event is sent.
        startTime = System.currentTimeMillis();
        Runnable reportRunnable = () -> reportMainAndOperationEvents(context, maintainEventId,
                mapValue,  operationEventId);
        BackgroundExecutor.getExecutor().execute(reportRunnable);
    }

    public static void reportEventAsync(Context context, String operationEventId,
                                         LinkedHashMap<String, String> mapValue) {
        // Invalid arguments are dropped after FastLogUtils.eF, before anything is scheduled.
        if (context == null || TextUtils.isEmpty(operationEventId) || mapValue == null) {
            FastLogUtils.eF(TAG, "reportOperationEvent param error.");
            return;
        }
        Runnable reportRunnable = () -> reportOperationEvent(context, operationEventId, mapValue);
        BackgroundExecutor.getExecutor().execute(reportRunnable);
    }
}
