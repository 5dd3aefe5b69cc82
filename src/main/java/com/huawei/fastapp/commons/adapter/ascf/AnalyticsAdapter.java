/*
 * Hands analytics report requests to BiAnalytics on the report executor, so callers return without
 * waiting for the report. Each method builds a task that reads the application from
 * AtomicServiceProxyImpl and the params from BiReportParams only when the task runs, not when it
 * is queued.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import com.huawei.fastapp.BiAnalytics;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.app.bi.BiReportParams;
import com.huawei.fastapp.ascf.AtomicServiceProxyImpl;
import com.huawei.fastapp.ascf.IAnalyticsAdapter;

import java.util.LinkedHashMap;

public class AnalyticsAdapter implements IAnalyticsAdapter {

    @Override
    public void report() {
        // The lambda captures nothing from the caller, so both the application and the report
        // params are looked up on the executor thread when the task runs.
        Runnable runnable = () -> BiAnalytics.report(AtomicServiceProxyImpl.getInstance().getApplication(),
                BiReportParams.getParams());
        ExecutorManager.getReportExecutor().execute(runnable);
    }

    @Override
    public void reportMaintenanceEvent(String eventId, LinkedHashMap<String, String> mapValue,
            boolean isReportImmediately) {
        // The event id and map are captured by reference and not copied here, so changes the
        // caller makes to the map before the task runs are seen by the report.
        Runnable runnable = () -> BiAnalytics.reportMaintenanceEvent(
                AtomicServiceProxyImpl.getInstance().getApplication(), BiReportParams.getParams(),
                eventId, mapValue, isReportImmediately);
        ExecutorManager.getReportExecutor().execute(runnable);
    }

    @Override
    public void reportOperationEvent(String eventId, LinkedHashMap<String, String> mapValue,
            boolean isReportImmediately) {
        Runnable runnable = () -> BiAnalytics.reportOperationEvent(
                AtomicServiceProxyImpl.getInstance().getApplication(), BiReportParams.getParams(),
                eventId, mapValue, isReportImmediately);
        ExecutorManager.getReportExecutor().execute(runnable);
    }
}
