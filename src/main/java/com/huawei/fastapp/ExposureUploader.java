/*
 * Decides when the collected exposure list is reported to the upload URL: at once when forced,
 * otherwise only after it holds more than MAX_EXPOSURE_BATCH entries.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Page exposure handler
 */
public class ExposureUploader extends ExposureBase {
    /**
     * Batch size for uploading exposure
     */
    public static final int MAX_EXPOSURE_BATCH = 50;

    @Override
    public void uploadExposure(boolean forceReport) {
        reset();
        new StringBuilder()
                .append("exposure call  uploadExposure start   ")
                .append("force : ")
                .append(forceReport);
        // An empty list or a missing upload URL ends the call without reporting.
        if (BooleanParser.isEmptyList(exposureList)) {
            reset();
            return;
        }
        if (TextUtils.isEmpty(getUploadUrl())) {
            reset();
            return;
        }
        // Unforced, 50 entries are kept and the 51st triggers the upload, after which
        // onUploadFinished runs.
        if (forceReport || exposureList.size() > MAX_EXPOSURE_BATCH) {
            ExposureReporter.report(ApplicationWrapper.d().b(), getUploadUrl(), exposureList);
            onUploadFinished();
        }
    }
}
