/*
 * Sends page-control analytics events. Each call builds an ordered map of the detail ID and the
 * fragment ID (as a string) and passes it with the given event ID to HiAnalysisApi.onEvent. The
 * three public constants are event IDs that this class does not use itself.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

/**
 * 分析上报
 */
public final class AnalysisReportUtil {
    private static final String KEY_FRAGMENT_DETAIL_ID = "detailID";
    private static final String KEY_FRAGMENT_ID = "fragmentID";

    public static final String EVENT_SHOW_CACHE_NO_EMPTY_LAYOUT = "2010500401";
    public static final String EVENT_NOT_CACHE_EMPTY_LAYOUT = "2010500301";
    public static final String EVENT_SERVER_RESPONSE_EMPTY_LAYOUT = "2010500501";

    public static void reportPageControl(String eventId, String detailId, int fragmentID) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_FRAGMENT_DETAIL_ID, detailId);
        map.put(KEY_FRAGMENT_ID, String.valueOf(fragmentID));
        HiAnalysisApi.onEvent(1, eventId, map);
    }
}
