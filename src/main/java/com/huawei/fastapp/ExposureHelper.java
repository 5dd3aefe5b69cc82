package com.huawei.fastapp;

/**
 * The exposure tracker of a search list (app rows and content items): see ExposureHelperBase.
 * Ended exposures go to the store's exposure report (CardExposureReporter) unless another reporter
 * is set.
 */
public class ExposureHelper extends ExposureHelperBase {
    public ExposureHelper() {
        setReporter(new CardExposureReporter());
    }

    /**
     * @param reportEnabled whether ended exposures are reported from the start
     */
    public ExposureHelper(boolean reportEnabled) {
        this();
        setReportEnabled(reportEnabled);
    }
}
