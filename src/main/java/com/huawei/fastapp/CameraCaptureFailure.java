package com.huawei.fastapp;

import android.hardware.camera2.CaptureFailure;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * A class defining a failed camera capture result status.
 * <p>
 * Instances of this class represents the state of the camera system at the time of the capture
 * failure. See {@link ErrorType} for the types of failures represented by this class.
 *
 */
@RequiresApi(21)
public final class CameraCaptureFailure extends CameraCaptureResult {

    // Camera2 implementation detail
    @NonNull
    public final CaptureFailure captureFailure;

    /**
     * Creates a CameraCaptureFailure with the provided ErrorType.
     *
     * @param errorType the type of error
     * @param captureFailure the underlying corresponding camera2 failure object
     */
    public CameraCaptureFailure(@NonNull final ErrorType errorType,
        @NonNull final CaptureFailure captureFailure) {
        // The error type is held by CameraCaptureResult. This class adds only the camera2
        // CaptureFailure, which must not be null.
        super(errorType);
        this.captureFailure = captureFailure;
    }

    /**
     * Returns the associated CaptureFailure details from Camera2.
     */
    @NonNull
    public CaptureFailure getCaptureFailure() {
        // Returns the same object given to the constructor.
        return captureFailure;
    }

}
