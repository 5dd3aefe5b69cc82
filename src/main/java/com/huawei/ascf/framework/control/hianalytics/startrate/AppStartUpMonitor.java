/*
 * Collects timed startup steps in a shared static JSON array and sends them as a single
 * maintenance event. recordAction appends one entry per step. reportStartup bundles the array with
 * start info and memory data and reports it under "rpkOpenCost". It then sets reported and clears
 * the array, so later calls return at once while reported stays true.
 */
package com.huawei.ascf.framework.control.hianalytics.startrate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.common.dfx.DFXUtils;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.framework.control.hianalytics.StartInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 快应用维测信息
 */
public class AppStartUpMonitor {
    private static final String TAG = "AppStartUpRecord";

    /**
     * Shared by all callers. Entries accumulate across recordAction calls until a completed report
     * clears them.
     */
    private static final JSONArray actions = new JSONArray();

    public static volatile boolean reported = false;

    /**
     * recordAction
     *
     * @param action    action
     * @param cost      cost
     * @param totalTime totalTime
     */
    public static void recordAction(String action, long cost, long totalTime) {
        // Each entry holds three keys. For example, ("load", 120, 450) adds an object with action
        // "load", cost 120 and total_time 450.
        JSONObject object = new JSONObject();
        object.put("action", action);
        object.put("cost", cost);
        object.put("total_time", totalTime);
        actions.add(object);
    }

    /**
     * 上报数据
     *
     * @param success 是否成功
     */
    public static void reportStartup(boolean success) {
        if (reported) {
            return;
        }
        // Any exception while gathering fields or reporting is only logged. reported stays false
        // and the actions are kept, so a later call tries again with the same entries.
        try {
            JSONArray jsonArray = actions;
            AscfTrace.d(TAG, "load report:" + jsonArray.toJSONString());
            LinkedHashMap<String, String> maintainMap = new LinkedHashMap<>();
            StartInfo startInfo = StartInfo.INSTANCE;
            maintainMap.put("traceId", startInfo.getTraceId());
            maintainMap.put("event", "startAllTimeCost");
            maintainMap.put("openSuccess", String.valueOf(success));
            maintainMap.put("detail", jsonArray.toJSONString());
            maintainMap.put("availMemory", DFXUtils.getAvailMemory(AscfFramework.getContext()));
            maintainMap.put("isLowMemory", DFXUtils.isLowMemory(AscfFramework.getContext()) + "");
            maintainMap.put("appJsSize", startInfo.getAppJsSize() + "");
            maintainMap.put("openType", startInfo.getOpenType());
            maintainMap.put("pageIndexSize", startInfo.getPageIndexSize() + "");
            AscfTrace.d(TAG, "rpkOpenCost: " + maintainMap.toString());
            AscfAnalytics.reportMaintenanceEvent("rpkOpenCost", maintainMap, true);
            // Set only after the report call returns. The array is then cleared, so steps recorded
            // afterwards start from empty.
            reported = true;
            jsonArray.clear();
        } catch (Exception e) {
            AscfTrace.e(TAG, "stop and report failed for exception:" + e.getMessage());
        }
    }
}
