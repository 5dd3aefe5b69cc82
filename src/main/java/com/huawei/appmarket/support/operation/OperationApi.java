package com.huawei.appmarket.support.operation;

import com.huawei.appgallery.bireport.api.AnalyticsType;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appmarket.support.operation.event.OperationEventBase;

/**
 * Reports operation events (such as failed store requests) as operation and maintenance BI events.
 */
public final class OperationApi {
    private OperationApi() {
    }

    /**
     * Does nothing for a handler that was never registered.
     */
    public static void reportEvent(OperationEventBase handler, String... values) {
        if (handler == null) {
            return;
        }
        HiAnalysisApi.onEvent(AnalyticsType.OPERATION_AND_MAINTENANCE, handler.createDataEventID(),
                handler.toFields(values));
    }
}
