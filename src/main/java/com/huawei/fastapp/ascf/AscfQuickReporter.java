/*
 * Forwards each framework report call to the analytics adapter from AtomicServiceProxyImpl,
 * looking the adapter up again on every call. The event id, the ordered event map and the
 * background flag pass through unchanged. With no adapter available, the report is dropped with no
 * log line and no signal to the caller.
 */
package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.control.entry.AscfReporter;

import java.util.LinkedHashMap;

public class AscfQuickReporter implements AscfReporter {

    @Override
    public void report() {
        IAnalyticsAdapter analyticsAdapter = AtomicServiceProxyImpl.getInstance().getAnalyticsAdapter();
        if (analyticsAdapter != null) {
            analyticsAdapter.report();
        }
    }

    @Override
    public void reportMaintenanceEvent(String eventId, LinkedHashMap<String, String> eventInfo, boolean isBackground) {
        IAnalyticsAdapter analyticsAdapter = AtomicServiceProxyImpl.getInstance().getAnalyticsAdapter();
        if (analyticsAdapter != null) {
            analyticsAdapter.reportMaintenanceEvent(eventId, eventInfo, isBackground);
        }
    }

    @Override
    public void reportOperationEvent(String eventId, LinkedHashMap<String, String> eventInfo, boolean isBackground) {
        IAnalyticsAdapter analyticsAdapter = AtomicServiceProxyImpl.getInstance().getAnalyticsAdapter();
        if (analyticsAdapter != null) {
            analyticsAdapter.reportOperationEvent(eventId, eventInfo, isBackground);
        }
    }
}
