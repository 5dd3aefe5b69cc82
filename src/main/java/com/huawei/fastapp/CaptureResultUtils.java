/*
 * Static helpers for camera capture results: one returns the CaptureResult from a newly created
 * provider, the other copies the pipeline's flash state into an ExifData builder.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;

public final class CaptureResultUtils {
    @NonNull
    public static CaptureResult getCaptureResult(CameraCaptureResult pipeline) {
        return CameraCaptureResult.CaptureResultProvider.create().getCaptureResult();
    }

    public static void deliverCaptureResult(CameraCaptureResult pipeline, @NonNull ExifData.Builder result) {
        result.setFlashState(pipeline.getFlashState());
    }
}
