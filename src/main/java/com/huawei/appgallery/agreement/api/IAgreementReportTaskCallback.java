package com.huawei.appgallery.agreement.api;

/**
 * Callback of the sign report. Two versions of the report task call it: agreementimpl's reports
 * onReportResult; protocolImpl's reports onTaskComplete, or asks for the follow-up query with
 * executeQuery. Only onReportResult must be implemented (callers pass it as a lambda); the other two are
 * no-ops unless overridden.
 */
public interface IAgreementReportTaskCallback {
    /**
     * Carries two separate results: one for signing and one for the check.
     */
    void onReportResult(boolean signResult, boolean checkResult);

    default void executeQuery() {
    }

    default void onTaskComplete(boolean succ, int errCode) {
    }
}
