package com.huawei.fastapp;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraControl;

/**
 * Applies the zoom ratio with Camera2 {@link android.hardware.camera2.CaptureRequest#CONTROL_ZOOM_RATIO}.
 */
@RequiresApi(30)
public final class ZoomRatioController implements ZoomHandler.ZoomCallback {

    public static final float DEFAULT_ZOOM_RATIO = 1.0f;

    public final CameraCharacteristicsCompat characteristics;
    public final Range<Float> zoomRange;

    // The default is 1.0f.
    public float zoomRatio = DEFAULT_ZOOM_RATIO;

    // The latest zoom ratio which is being applied for camera.
    //
    // It is used to make sure the completer will be updated when the capture result of the
    // associated repeating request updating this target zoom ratio is returned.
    public float targetZoomRatio = DEFAULT_ZOOM_RATIO;

    public FutureAdapter.CallbackCompleter<Void> completer;

    public ZoomRatioController(@NonNull CameraCharacteristicsCompat cameraCharacteristics) {
        this.characteristics = cameraCharacteristics;
        // The supported range is read once at construction and backs the min and max ratios.
        this.zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public void onCaptureResult(@NonNull TotalCaptureResult result) {
        // With no pending request, capture results are ignored.
        if (completer == null) {
            return;
        }

        CaptureRequest request = result.getRequest();
        // Results whose request carries no zoom ratio are skipped and leave the completer pending.
        Float zoomRatio = request == null ? null : request.get(CaptureRequest.CONTROL_ZOOM_RATIO);
        if (zoomRatio == null) {
            return;
        }

        // Completes only once a result carries exactly the target ratio; results still showing an
        // older ratio leave it pending.
        if (targetZoomRatio == zoomRatio) {
            completer.set(null);
            completer = null;
        }
    }

    @Override
    public float getMinZoomRatio() {
        return zoomRange.getLower();
    }

    @Override
    public float getMaxZoomRatio() {
        return zoomRange.getUpper();
    }

    @Override
    public void setZoomRatio(float ratio, @NonNull FutureAdapter.CallbackCompleter<Void> completer) {
        zoomRatio = ratio;

        // A newer request cancels the pending one, so at most one completer is outstanding and
        // only the latest can succeed.
        if (this.completer != null) {
            this.completer.setException(
                    new CameraControl.OperationCanceledException("There is a new zoomRatio being set"));
        }

        // Saves the target zoom ratio value in order to check total capture result and set
        // zoom ratio to be completed.
        targetZoomRatio = zoomRatio;
        this.completer = completer;
    }

    @Override
    public void resetZoomRatio() {
        zoomRatio = DEFAULT_ZOOM_RATIO;

        // Reset cancels any pending request because its result will never arrive; targetZoomRatio
        // keeps its last value.
        if (completer != null) {
            completer.setException(
                    new CameraControl.OperationCanceledException("Camera is not active."));
            completer = null;
        }
    }

    @Override
    public void applyToBuilder(@NonNull RequestOptions.CaptureRequestBuilder builder) {
        // The ratio written here is the one onCaptureResult later compares with targetZoomRatio.
        builder.setCaptureRequestOption(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio);
    }

    @Override
    @NonNull
    public Rect getCropRegion() {
        // Zoom is applied through the ratio key, so the crop region is the full active array;
        // checkNotNull throws if the size is absent.
        return Preconditions3.checkNotNull(
                characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }
}
