/*
 * Receives the result of an OAID request and builds a DistOperReportRequest from the task's type,
 * data and API level. It passes that request to ReportOperationUtils.reportOaid with the task's
 * context, whether the request succeeds or fails.
 */
package com.huawei.fastapp.app.bi;

import com.huawei.fastapp.OaidResultListener;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * ReportOperationListener
 */
public class ReportOperationListener implements OaidResultListener {
    public final ReportOperationTask task;

    public ReportOperationListener(ReportOperationTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String oaid, boolean oaidTrack) {
        final DistOperReportRequest request =
                DistOperReportRequest.create(task.type, task.data, task.apiLevel);
        ReportOperationUtils.reportOaid(task.context, oaid, oaidTrack, request);
    }

    @Override
    public void onFail(String err) {
        final DistOperReportRequest request =
                DistOperReportRequest.create(task.type, task.data, task.apiLevel);
        // On failure the report is still sent, with an empty OAID and the tracking flag set to
        // false; the error is only logged.
        ReportOperationUtils.reportOaid(task.context, "", false, request);
        FastLogUtils.iF("ReportOperationUtils", "reportOperation onFail " + err);
    }
}
