/*
 * Turns a tab click record into an insertion-ordered map and sends it as the client_tab_click
 * analytics event. Null or empty tab id, name and service type are left out, redStatus is always
 * sent, and redNumb is sent only when the status is 3. Example: id t1, an empty name and status 1
 * give tabid and redStatus, plus service_type if one is set.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class TabClickReportHelper {
    public static void onTabClickReport(TabClickReportData data) {
        String tabId = data.getTabId();
        String tabName = data.getTabName();
        String serviceType = data.getServiceType();
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(tabId)) {
            reportMap.put("tabid", tabId);
        }
        if (!TextUtils.isEmpty(tabName)) {
            reportMap.put("tabname", tabName);
        }
        if (!TextUtils.isEmpty(serviceType)) {
            reportMap.put("service_type", serviceType);
        }
        reportMap.put("redStatus", String.valueOf(data.getRedStatus()));
        if (data.getRedStatus() == 3) {
            reportMap.put("redNumb", String.valueOf(data.getRedNumb()));
        }
        HiAnalysisApi.onEvent("client_tab_click", reportMap);
    }
}
