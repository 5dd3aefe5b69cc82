/*
 * Static entry point for BI reporting that gates its reporting calls on a delegate installed with
 * setBiReportDelegateData. Event methods first let the delegate add basic parameters to the map.
 * If the delegate then allows the report type, the event is supplemented and passed to HiAnalytics
 * once its init flag is set; otherwise SupplementDataUtils.saveCatheData stores it. Page timing
 * and manual report calls are simply skipped when not allowed, and exceptions from HiAnalytics are
 * logged rather than thrown. The delegate lives in one static field shared by all callers.
 */
package com.huawei.appgallery.bireport.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.impl.BiReportConfig;
import com.huawei.appgallery.bireport.utils.SupplementDataUtils;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

/**
 * BI 对外提供的接口api，供上层调用
 *
 */
public class HiAnalysisApi {
    private static final String TAG = "HiAnalysisApi";
    /**
     * Null until setBiReportDelegateData is called; while null, allowReport is false for every
     * type, so events go to saveCatheData instead of being sent.
     */
    private static IBiReportDelegateData mAnalyticDelegateData;

    private static boolean allowReport(int type) {
        if (mAnalyticDelegateData == null) {
            return false;
        }
        return mAnalyticDelegateData.allowReport(type);
    }

    /**
     * 运营类数据上报
     *
     * @param context
     * @param eventName 事件名称
     * @param constants 事件属性
     * @Deprecated 请采用规范化方式，调用{@link #onEvent(int, String, LinkedHashMap)}
     */
    @Deprecated
    public static void onEvent(Context context, String eventName, String constants) {
        if (!allowReport(AnalyticsType.OPERATIONAL)) {
            return;
        }

        // Wraps the legacy string payload in a map with a marker entry and forwards it to the
        // operational onEvent, which repeats the allow check.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("_constants", constants);
        mapValue.put("_leagcy", "1");
        onEvent(eventName, mapValue);
    }

    /**
     * 数据上报： eventId添加了前缀
     *
     * @param eventId
     * @param map
     * @Deprecated 请采用规范化方式，调用{@link #onEvent(int, String, LinkedHashMap)}
     */
    @Deprecated
    public static void onEventWithPrefix(String eventId, LinkedHashMap<String, String> map) {
        // The id gets the prefix from SupplementDataUtils.getAppOperationEventIdPrefix() and is
        // reported under the operation and maintenance type, not the operational one.
        onEvent(AnalyticsType.OPERATION_AND_MAINTENANCE, SupplementDataUtils.getAppOperationEventIdPrefix() + eventId,
                map);
    }

    /**
     * @param maintenanceEventId
     * @param mapValue
     * @param priority 上报优先级
     */
    public static void onMaintenanceEvent(String maintenanceEventId, LinkedHashMap<String, String> mapValue,
            BiPriority priority) {
        // A null priority drops the event with an error log before any delegate check.
        if (priority == null) {
            BiReportLog.LOG.e(TAG, "priority is null.");
            return;
        }

        // With no delegate the priority check is skipped; onEvent then finds allowReport false, so
        // the event is cached.
        if (mAnalyticDelegateData != null && !mAnalyticDelegateData.allowMaintenanceReportForPriority(priority)) {
            printInterceptionMsg(maintenanceEventId, mapValue);
            return;
        }

        onEvent(AnalyticsType.OPERATION_AND_MAINTENANCE, maintenanceEventId, mapValue);
    }

    /**
     * 暂停统计某个页面的时长
     *
     * @param activity
     */
    public static void onPause(Context activity) {
        if (!allowReport(AnalyticsType.OPERATIONAL)) {
            return;
        }
        try {
            // Exceptions are logged at info level and swallowed, so a reporting failure does not
            // reach the caller.
            HiAnalytics.onPause(activity);
        } catch (Exception e) {
            BiReportLog.LOG.i(TAG, "HiAnalysisApi onpause one param is error");
        }
    }

    /**
     * 手动触发上报
     */
    public static void onReport() {
        // Skipped only when neither type is allowed; one allowed type is enough to trigger the
        // report.
        if (!allowReport(AnalyticsType.OPERATIONAL) && !allowReport(AnalyticsType.OPERATION_AND_MAINTENANCE)) {
            return;
        }
        try {
            HiAnalytics.onReport();
        } catch (Exception e) {
            BiReportLog.LOG.i(TAG, "HiAnalysisApi onreport is error");
        }
    }

    /**
     * 开始统计某个页面的时长
     *
     * @param activity
     */
    public static void onResume(Context activity) {
        if (!allowReport(AnalyticsType.OPERATIONAL)) {
            return;
        }
        try {
            HiAnalytics.onResume(activity);
        } catch (Exception e) {
            BiReportLog.LOG.i(TAG, "HiAnalysisApi onresume one param is error");
        }
    }

    /**
     * 运营类流式事件上报
     *
     * @param userEventId
     * @param mapValue
     */
    public static void onStreamEvent(String userEventId, LinkedHashMap<String, String> mapValue) {
        // Basic parameters are added before the allow check, so cached events carry them too.
        if (mAnalyticDelegateData != null) {
            mAnalyticDelegateData.setBasicParameters(AnalyticsType.OPERATIONAL, mapValue);
        }
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            SupplementDataUtils.supplementData(AnalyticsType.OPERATIONAL, userEventId, mapValue);
            // If HiAnalytics is not initialized yet, the supplemented event is neither sent nor
            // cached here.
            if (HiAnalytics.getInitFlag()) {
                HiAnalytics.onStreamEvent(AnalyticsType.OPERATIONAL, userEventId, mapValue);
            }
        } else {
            SupplementDataUtils.saveCatheData(AnalyticsType.OPERATIONAL, userEventId, mapValue);
        }
    }

    private static void printInterceptionMsg(String maintenanceEventId, LinkedHashMap<String, String> mapValue) {
        // The map is serialized to JSON only in debug mode, so non-debug builds avoid that work.
        if (BiReportConfig.isDebug) {
            String mapValueJson = new Gson().toJson(mapValue);
            BiReportLog.LOG.i(
                    TAG, maintenanceEventId + " is intercepted" + ", mapValue:" + mapValueJson);
        }
    }

    /**
     * 设置数据业务接口
     *
     * @param analyticDelegateData
     */
    public static void setBiReportDelegateData(IBiReportDelegateData analyticDelegateData) {
        // Replaces any earlier delegate; passing null makes every report type disallowed again.
        mAnalyticDelegateData = analyticDelegateData;
    }

    /**
     * 结束统计某个页面的时长
     *
     * @param name
     * @param val
     */
    public static void onPause(String name, LinkedHashMap<String, String> val) {
        if (!allowReport(AnalyticsType.OPERATIONAL)) {
            return;
        }
        try {
            HiAnalytics.onPause(name, val);
        } catch (Exception e) {
            BiReportLog.LOG.i(TAG, "HiAnalysisApi onpause tow param is error");
        }
    }

    /**
     * 开始统计某个页面的时长
     *
     * @param name
     * @param val
     */
    public static void onResume(String name, LinkedHashMap<String, String> val) {
        if (!allowReport(AnalyticsType.OPERATIONAL)) {
            return;
        }
        try {
            HiAnalytics.onResume(name, val);
        } catch (Exception e) {
            BiReportLog.LOG.i(TAG, "HiAnalysisApi onresume tow params is error");
        }
    }

    /**
     * 运营类事件上报
     *
     * @param eventId      事件id
     * @param mapValue     事件值 Map<String,String>
     *
     * @Deprecated 请采用规范化方式，调用{@link #onEvent(int, String, LinkedHashMap)}
     */
    @Deprecated
    public static void onEvent(String eventId, @NonNull LinkedHashMap<String, String> mapValue) {
        if (mAnalyticDelegateData != null) {
            mAnalyticDelegateData.setBasicParameters(AnalyticsType.OPERATIONAL, mapValue);
        }
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            SupplementDataUtils.supplementData(AnalyticsType.OPERATIONAL, eventId, mapValue);
            if (HiAnalytics.getInitFlag()) {
                // This overload calls HiAnalytics.onEvent without a type, unlike onEvent(int,
                // String, LinkedHashMap).
                HiAnalytics.onEvent(eventId, mapValue);
            }
        } else {
            SupplementDataUtils.saveCatheData(AnalyticsType.OPERATIONAL, eventId, mapValue);
        }
    }

    /**
     * 按上报类型上报事件，不允许上报时先缓存
     *
     * @param type
     * @param userEventId
     * @param mapValue
     */
    public static void onEvent(int type, String userEventId, LinkedHashMap<String, String> mapValue) {
        // onMaintenanceEvent and onEventWithPrefix route here; the type selects the delegate's
        // basic parameters, the allow decision and the HiAnalytics category.
        if (mAnalyticDelegateData != null) {
            mAnalyticDelegateData.setBasicParameters(type, mapValue);
        }
        if (allowReport(type)) {
            SupplementDataUtils.supplementData(type, userEventId, mapValue);
            if (HiAnalytics.getInitFlag()) {
                HiAnalytics.onEvent(type, userEventId, mapValue);
            }
        } else {
            SupplementDataUtils.saveCatheData(type, userEventId, mapValue);
        }
    }
}
