package com.huawei.flexiblelayout;

import android.content.Context;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.flexiblelayout.services.analytics.Event;

/**
 * Hands the engine's analytics events to the store's BI reporting, as operational events.
 */
class AnalyticsDelegate {
    private final Context context;

    AnalyticsDelegate(Context context) {
        this.context = context;
    }

    void report(Event event) {
        HiAnalysisApi.onEvent(event.getKey(), event.getValue());
    }
}
