/*
 * Builds and sends maintenance events under the event id "AgingManageAPI" for container exits and
 * cache cleanup that aging limits trigger. Each static method logs through AscfTrace and fills an
 * insertion-ordered map whose action field comes from AgingAnalyticsAction. Some methods also pack
 * their counts or results into a JSON object, stored as a string under the desc key. The map then
 * goes to AscfAnalytics.reportMaintenanceEvent with the immediate flag off. Keys come from
 * AnalyticsMapKey, so these reports share one set of field names.
 */
package com.huawei.ascf.framework.control.hianalytics;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AgingAnalyticsManager {
    /**
     * reportExitContainerForCountLimit
     *
     * @param usedContainerCount containerCount
     */
    public static void reportExitContainerForCountLimit(long usedContainerCount) {
        AscfTrace.i("AgingAnalyticsManager", "reportExitContainerForCountLimit:" + usedContainerCount);
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        // The action goes in first, and AscfAnalytics later appends its common fields after it,
        // because the map keeps insertion order.
        mapValue.put(AnalyticsMapKey.ACTION.getKey(), AgingAnalyticsAction.EXIT_CONTAINER_FOR_COUNT_LIMIT.getValue());
        JSONObject descJson = new JSONObject();
        // The count is turned into text before it goes into the JSON, so a count of 3 is stored as
        // the string "3", not as a number.
        JsonUtil.set(descJson, AnalyticsMapKey.USED_CONTAINER_COUNT.getKey(), String.valueOf(usedContainerCount));
        mapValue.put(AnalyticsMapKey.DESC.getKey(), JsonUtil.toJsonStr(descJson));
        AscfAnalytics.reportMaintenanceEvent("AgingManageAPI", mapValue, false);
    }

    /**
     * reportExitContainerForTimeLimit
     */
    public static void reportExitContainerForTimeLimit() {
        AscfTrace.i("AgingAnalyticsManager", "reportExitContainerForTimeLimit");
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        // Only the action is sent here and no desc is built, but the map is still non-empty, so
        // the common fields are added.
        mapValue.put(AnalyticsMapKey.ACTION.getKey(), AgingAnalyticsAction.EXIT_CONTAINER_FOR_TIME_LIMIT.getValue());
        AscfAnalytics.reportMaintenanceEvent("AgingManageAPI", mapValue, false);
    }

    /**
     * reportCleanResultForTimeLimit
     *
     * @param cleanCacheResult cleanCacheResult.
     */
    public static void reportCleanResultForTimeLimit(boolean cleanCacheResult) {
        AscfTrace.i("AgingAnalyticsManager", "reportCleanResultForTimeLimit:" + cleanCacheResult);
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put(AnalyticsMapKey.ACTION.getKey(), AgingAnalyticsAction.CLEAN_RESULT_FOR_TIME_LIMIT.getValue());
        JSONObject descJson = new JSONObject();
        // The boolean result is stored as the text "true" or "false".
        JsonUtil.set(descJson, AnalyticsMapKey.CLEAN_CACHE_RESULT.getKey(), String.valueOf(cleanCacheResult));
        mapValue.put(AnalyticsMapKey.DESC.getKey(), JsonUtil.toJsonStr(descJson));
        AscfAnalytics.reportMaintenanceEvent("AgingManageAPI", mapValue, false);
    }

    /**
     * reportCleanResultForLongTimeLimit
     *
     * @param cleanPkgDbResult       cleanPkgDbResult
     * @param cleanVersionDataResult cleanVersionDataResult
     * @param cleanPkgFileResult     cleanPkgFileResult
     */
    public static void reportCleanResultForLongTimeLimit(
            String cleanPkgDbResult, String cleanVersionDataResult, String cleanPkgFileResult) {
        AscfTrace.i("AgingAnalyticsManager", "reportCleanResultForLongTimeLimit:"
                + "cleanPkgDBResult: " + cleanPkgDbResult
                + "cleanVersionDataResult" + cleanVersionDataResult
                + "cleanPkgFileResult" + cleanPkgFileResult);
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(AnalyticsMapKey.ACTION.getKey(),
                AgingAnalyticsAction.CLEAN_RESULT_FOR_LONG_TIME_LIMIT.getValue());
        JSONObject descJson = new JSONObject();
        // The three results are passed on unchanged as strings, each under its own key inside one
        // desc JSON.
        JsonUtil.set(descJson, AnalyticsMapKey.CLEAN_PKG_DB_RESULT.getKey(), cleanPkgDbResult);
        JsonUtil.set(descJson, AnalyticsMapKey.CLEAN_VERSION_DATA_RESUL.getKey(), cleanVersionDataResult);
        JsonUtil.set(descJson, AnalyticsMapKey.CLEAN_PKG_FILE_RESULT.getKey(), cleanPkgFileResult);
        mapValue.put(AnalyticsMapKey.DESC.getKey(), JsonUtil.toJsonStr(descJson));
        AscfAnalytics.reportMaintenanceEvent("AgingManageAPI", mapValue, false);
    }
}
