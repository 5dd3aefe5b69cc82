/*
 * Static helpers that unwrap platform camera2 objects from the program's capture wrappers; each
 * returns null unless the argument is the camera2-backed subtype, and null input also yields null
 * because instanceof is false for null.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class Camera2Utils {

    @Nullable
    public static CaptureResult extractCaptureResult(@Nullable CaptureInfo captureInfo) {
        if (captureInfo instanceof Camera2CaptureInfo) {
            return ((Camera2CaptureInfo) captureInfo).getCaptureResult();
        }
        return null;
    }

    @Nullable
    public static CaptureFailure extractCaptureFailure(
            @NonNull CameraCaptureResult cameraCaptureResult) {
        if (cameraCaptureResult instanceof CameraCaptureFailure) {
            return ((CameraCaptureFailure) cameraCaptureResult).getCaptureFailure();
        }
        return null;
    }
}
