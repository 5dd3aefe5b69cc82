/*
 * Exposes the BI reporting API by handing every event to HiAnalysisApi. The JSON-string overload
 * of onEvent first turns the string into a LinkedHashMap with fromJsonString, and it drops the
 * event with a warning if parsing fails. The map overloads pass their arguments through unchanged.
 */
package com.huawei.appgallery.bireport.impl;

import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.api.BiPriority;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.bireport.api.IBiReport;
import com.huawei.hmf.annotation.ApiDefine;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bi Report 实现
 *
 */
@ApiDefine(uri = IBiReport.class)
public class BiReportImp implements IBiReport {
    private static final String TAG = "BiReportImp";

    /**
     * Each value is read with optString, so numbers, booleans and nested objects or arrays become
     * their string forms, and keys follow the order that keys() yields. A string that is not a
     * JSON object gives null, while "{}" gives an empty map that is still reported.
     */
    private LinkedHashMap<String, String> fromJsonString(String jsonValue) {
        JSONObject contentObj = null;
        try {
            contentObj = new JSONObject(jsonValue);
        } catch (JSONException e) {
            BiReportLog.LOG.i(TAG, "from json error: " + e.getMessage());
        }

        if (contentObj != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (Iterator<String> iter = contentObj.keys(); iter.hasNext(); ) {
                String key = iter.next();
                map.put(key, contentObj.optString(key));
            }
            return map;
        }
        return null;
    }

    /**
     * 上报Bi事件
     *
     * @param userType  用户类型
     * @param eventId   事件ID
     * @param jsonValue 事件值
     */
    @Override
    public void onEvent(int userType, String eventId, String jsonValue) {
        LinkedHashMap<String, String> map = fromJsonString(jsonValue);
        if (map == null) {
            BiReportLog.LOG.w(TAG, "can not report, map value is null!");
            return;
        }
        HiAnalysisApi.onEvent(userType, eventId, map);
    }

    @Override
    public void onMaintenanceEvent(String eventId, LinkedHashMap<String, String> eventValue, BiPriority priority) {
        HiAnalysisApi.onMaintenanceEvent(eventId, eventValue, priority);
    }

    @Override
    public void onEvent(int userType, String eventId, LinkedHashMap<String, String> eventValue) {
        HiAnalysisApi.onEvent(userType, eventId, eventValue);
    }
}
