package com.huawei.appgallery.agreement.api;

public interface IAgreementReportTaskCallback {
    /**
     * Carries two separate results: one for signing and one for the check.
     */
    void onReportResult(boolean signResult, boolean checkResult);
}
