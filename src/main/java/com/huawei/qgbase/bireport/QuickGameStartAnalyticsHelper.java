/*
 * Builds parameter maps for quick-game startup and runtime performance, and sends each map twice:
 * once as a maintenance event and once as an operation event, from a task on the report executor.
 * reportData uses the HiAnalyticsManager paths gated by allowReportBI, while
 * reportDataWithoutUserExp uses the paths that need only a non-empty user ID. Both record the
 * request time in lastStepTimestamp. currentStage holds a StartupStage code, and onGameStartup
 * sets it to downloading.
 */
package com.huawei.qgbase.bireport;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.qgbase.bireport.executor.TaskExecutor;
import com.huawei.qgbase.log.QGLog;

import java.util.LinkedHashMap;

public class QuickGameStartAnalyticsHelper {

    private static final String TAG = "QuickGameStartAnalyticsHelper";

    /**
     * Holds a StartupStage code; onGameStartup sets it to KEY_DOWNLOADING.
     */
    public static String currentStage;

    /**
     * Wall-clock milliseconds of the latest reportData or reportDataWithoutUserExp call, written
     * on the calling thread.
     */
    private static long lastStepTimestamp;

    /**
     * The sizes are the JVM heap figures of this process, divided by 1024 with integer truncation.
     * Example: totalMemory 268435456 and freeMemory 67108864 give totalMemory "262144" and
     * usedMemory "196608".
     */
    public static void onReportMemory(@NonNull Context context, long runTime) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(AnalyticsKey.KEY_RUNTIME, String.valueOf(runTime));
        linkedHashMap.put(AnalyticsKey.KEY_TOTAL_MEMORY, String.valueOf(Runtime.getRuntime().totalMemory() / 1024));
        linkedHashMap.put(AnalyticsKey.KEY_USED_MEMORY, String.valueOf((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024));
        reportData(context, BusinessAnalyticsEventId.GAME_MEMORY, MaintenanceAnalyticsEventId.REPORT_MEMORY, linkedHashMap);
    }

    /**
     * fps and runTime are sent as decimal strings exactly as given, with no range check.
     */
    public static void onReportFps(@NonNull Context context, int fps, long runTime) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(AnalyticsKey.KEY_RUNTIME, String.valueOf(runTime));
        linkedHashMap.put(AnalyticsKey.KEY_FPS, String.valueOf(fps));
        reportData(context, BusinessAnalyticsEventId.GAME_FPS, MaintenanceAnalyticsEventId.REPORT_FPS, linkedHashMap);
    }

    /**
     * Produces two separate reports, each with its own map and its own background task; the fps
     * task is submitted before the memory task.
     */
    public static void onReportPerformanceData(@NonNull Context context, int fps, long runTime) {
        onReportFps(context, fps, runTime);
        onReportMemory(context, runTime);
    }

    /**
     * Sends an empty parameter map. currentStage is set right after the task is submitted, so it
     * can change before the task has run.
     */
    public static void onGameStartup(@NonNull Context context) {
        reportData(context, BusinessAnalyticsEventId.STARTUP, MaintenanceAnalyticsEventId.STARTUP, new LinkedHashMap<>());
        currentStage = StartupStage.KEY_DOWNLOADING;
    }

    /**
     * Each event is sent at any report level, as long as the config's user ID is non-empty when
     * the task runs.
     */
    public static void reportDataWithoutUserExp(Context context, String operationEventId, String maintenanceEventId, LinkedHashMap<String, String> mapValue) {
        lastStepTimestamp = System.currentTimeMillis();

        // The task runs later on the report executor and reads BiHelper.getBiConfig() at that time.
        // It keeps the caller's map, so changing the map after this call can change what is sent.
        TaskExecutor.getReportExecutors().execute(() -> {
            // The maintenance event is sent before the operation event, and both calls receive the
            // same map object.
            HiAnalyticsManager.maintainOnEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), maintenanceEventId, mapValue);
            HiAnalyticsManager.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), operationEventId, mapValue);
            QGLog.d(TAG, "reportMainAndOpera maintainEventId = " + maintenanceEventId
                + ", operationEventId= " + operationEventId + ", mapValue = " + mapValue);
        });
    }

    /**
     * Nothing is sent unless report level is 1 and the user ID is non-empty. Each of the two calls
     * checks this separately against a config it fetches itself, so one can pass while the other
     * fails if the config changes between them.
     */
    public static void reportData(Context context, String operationEventId, String maintenanceEventId, LinkedHashMap<String, String> mapValue) {
        lastStepTimestamp = System.currentTimeMillis();

        // Deferred like reportDataWithoutUserExp, with the same caller map; the maintenance event
        // goes first, then the operation event.
        TaskExecutor.getReportExecutors().execute(() -> {
            HiAnalyticsManager.maintainOnEventAndReport(context, BiHelper.getBiConfig(), maintenanceEventId, mapValue);
            HiAnalyticsManager.onEventAndReport(context, BiHelper.getBiConfig(), operationEventId, mapValue);
            QGLog.d(TAG, "reportMainAndOpera maintainEventId = " + maintenanceEventId
                + ", operationEventId= " + operationEventId + ", mapValue = " + mapValue);
        });
    }

    /**
     * Keys for the parameter maps passed to reportData and reportDataWithoutUserExp; every value
     * is sent as a string.
     */
    public interface AnalyticsKey {

        String KEY_LOAD_TIME = "loadTime";
        String KEY_RENDER_TIME = "renderTime";
        String KEY_RPK_DOWNLOAD_TIME = "downloadTime";
        String KEY_UNPACK_TIME = "installTime";
        String KEY_CURRENT_STAGE = "currentStage";
        String KEY_TOTAL_TIME = "totalTime";
        String KEY_TOTAL_MEMORY = "totalMemory";
        String KEY_USED_MEMORY = "usedMemory";
        String KEY_FPS = "fps";
        String KEY_TYPE = "type";
        String KEY_RUNTIME = "runTime";
        String KEY_EXIT_TYPE = "exitType";
    }

    // 启动各个阶段key值
    public interface StartupStage {
        /**
         * Codes stored in currentStage and sent under KEY_CURRENT_STAGE.
         */
        String KEY_DOWNLOADING = "1";
        String KEY_UNPACKING = "2";
        String KEY_LOADING = "3";
        String KEY_RENDERING = "4";
        String KEY_RENDERED = "9";
    }

    /**
     * Values sent under KEY_EXIT_TYPE.
     */
    public interface ExitType {
        String EXIT_BY_BACK = "1";
        String EXIT_BY_MINI_MENU = "2";
    }

    // 运营事件ID
    public interface BusinessAnalyticsEventId {
        // 记录快游戏首帧
        String RENDER_FIRST_FRAME = "1520100101";
        // 记录快游戏启动
        String STARTUP = "1520100102";
        // 记录快游戏rpk包下载
        String DOWNLOADED = "1520100103";
        // 记录快游戏解包
        String UNPACK = "1520100104";
        // 记录快游戏加载
        String LOADED = "1520100105";
        // 记录快游戏启动退出状态
        String EXIT_WHEN_START = "1520100106";
        // Playable跳转全品快游戏事件
        String GOTO_FULL_GAME = "1590300101";
        // Playable加桌事件
        String GAME_ADD_DESK = "1590400101";
        // 记录PlayableLaunch展示事件
        String PLAYABLE_LAUNCH_VIEW_ON_SHOW = "1590100101";
        // 记录PlayableOver展示事件
        String PLAYABLE_OVER_VIEW_ON_SHOW = "1590200101";
        // 记录Playable关闭事件
        String PLAYABLE_CLOSE_EVENT = "1590500101";
        // 记录Playable启动事件
        String PLAYABLE_START_PROCESS = "1590600101";
        // 记录快游戏加载首帧事件
        String FIRST_FRAME_RENDERED_EVENT = "1590700101";
        // 记录快游戏内存信息
        String GAME_MEMORY = "1520101101";
        // 记录游戏帧率信息
        String GAME_FPS = "1520101102";

    }

    // 维测事件ID
    public interface MaintenanceAnalyticsEventId {
        // 记录快游戏首帧
        String RENDER_FIRST_FRAME = "2470100101";
        // 记录快游戏启动
        String STARTUP = "2470100102";
        // 记录快游戏rpk包下载
        String DOWNLOADED = "2470100103";
        // 记录快游戏解包
        String UNPACK = "2470100104";
        // 记录快游戏加载
        String LOADED = "2470100105";
        // 记录快游戏启动退出状态
        String EXIT_WHEN_START = "2470100106";
        // Playable启动记录
        String REPORT_PLAYABLE_START = "2490100101";
        // 记录快游戏内存信息
        String REPORT_MEMORY = "2470101001";
        // 记录游戏帧率信息
        String REPORT_FPS = "2470101002";
    }

}
