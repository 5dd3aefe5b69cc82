/*
 * Implements digital zoom by turning a ratio into a centred crop rectangle of the sensor's active
 * array. setZoomRatio stores the crop and the caller's completer, applyToRequest writes the crop
 * into request builders, and onCaptureCompleted completes the caller once a finished capture used
 * exactly that crop. A newer setZoomRatio or a resetZoom fails the outstanding completer with
 * OperationCanceledException, so at most one completer waits at a time.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.CameraControl;

/**
 * Controller to handle the zoom functionality of the camera.
 */
@RequiresApi(21)
public final class ZoomController implements CameraZoom.ZoomCallback {
    public static final float DEFAULT_ZOOM_RATIO = 1.0f;
    public final CameraCharacteristicsCompat cameraProperties;
    /**
     * cropRegion is the crop applied to requests, and null means the full sensor.
     * pendingCropRegion is the crop that a capture must match to complete the completer.
     */
    public Rect cropRegion = null;
    public Rect pendingCropRegion = null;
    public FutureCallbackAdapter.CallbackCompleter<Void> completer;

    public ZoomController(@NonNull CameraCharacteristicsCompat cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    /**
     * Called when a CaptureResult generated from a CaptureRequest has been completed by the
     * camera.
     */
    @Override
    public void onCaptureCompleted(@NonNull TotalCaptureResult result) {
        // With no caller waiting there is nothing to match, so results are ignored.
        if (completer == null) {
            return;
        }
        Rect capturedCropRegion = null;
        CaptureRequest request = result.getRequest();
        if (request != null) {
            capturedCropRegion = request.get(CaptureRequest.SCALER_CROP_REGION);
        }

        // Rect.equals compares coordinates, so only a capture taken with exactly the new crop
        // completes the caller. Captures that still carry an older crop leave it pending.
        if (pendingCropRegion != null && pendingCropRegion.equals(capturedCropRegion)) {
            completer.set(null);
            completer = null;
            pendingCropRegion = null;
        }
    }

    @Override
    public float getMinZoomRatio() {
        return DEFAULT_ZOOM_RATIO;
    }

    @Override
    public float getMaxZoomRatio() {
        // When the characteristic is missing the maximum is 1.0, and a reported value below 1.0 is
        // raised to the minimum.
        Float maxZoom = cameraProperties.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoom == null) {
            return DEFAULT_ZOOM_RATIO;
        }
        return Math.max(maxZoom, getMinZoomRatio());
    }

    @Override
    public void setZoomRatio(
            float ratio, @NonNull FutureCallbackAdapter.CallbackCompleter<Void> completer) {
        // The crop is computed from the full active array, not the current crop, so each ratio is
        // absolute rather than relative to the last zoom.
        this.cropRegion = calculateCropRect(getFullCropRegion(), ratio);

        // The earlier caller is failed before the new completer replaces it.
        if (this.completer != null) {
            this.completer.setException(
                    new CameraControl.OperationCanceledException("There is a new zoomRatio being set"));
        }

        this.pendingCropRegion = this.cropRegion;
        this.completer = completer;
    }

    @Override
    public void resetZoom() {
        pendingCropRegion = null;
        this.cropRegion = null;

        if (completer != null) {
            completer.setException(
                    new CameraControl.OperationCanceledException("Camera is not active."));
            completer = null;
        }
    }

    @Override
    @OptIn(markerClass = ExperimentalCamera2Interop.class)
    public void applyToRequest(
            @NonNull Camera2Keys.CaptureRequestBuilder builder) {
        // With no crop set, the builder is left unchanged.
        if (cropRegion != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
    }

    @NonNull
    @Override
    public Rect getSensorCropRegion() {
        return cropRegion == null ? getFullCropRegion() : cropRegion;
    }

    @NonNull
    public final Rect getFullCropRegion() {
        return Preconditions3.toRect(
                cameraProperties.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }

    /**
     * Calculates how much of the sensor we're going to be cropping out based on the ratio.
     */
    @NonNull
    public static Rect calculateCropRect(@NonNull Rect fullSize, float zoomRatio) {
        // Example: a 4000x3000 array at ratio 2.0 gives a 2000x1500 crop with left 1000 and top
        // 750, that is Rect(1000, 750, 3000, 2250). The int casts drop fractions, and the offsets
        // use only the array's width and height.
        float cropWidth = fullSize.width() / zoomRatio;
        float cropHeight = fullSize.height() / zoomRatio;

        float left = (fullSize.width() - cropWidth) / 2;
        float top = (fullSize.height() - cropHeight) / 2;

        return new Rect(
                (int) left,
                (int) top,
                (int) (left + cropWidth),
                (int) (top + cropHeight));
    }
}
