package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.CameraInfo;

import java.util.Map;

/**
 * Exposes Camera2-specific camera information.
 */
@RequiresApi(21)
@ExperimentalCamera2Interop
public final class Camera2Info {
    public static final String TAG = "Camera2CameraInfo";

    /**
     * Every instance method delegates to this implementation.
     */
    public final Camera2InfoImpl mCameraInfoImpl;

    /**
     * Creates a {@link Camera2Info} from a {@link Camera2InfoImpl}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Camera2Info(@NonNull Camera2InfoImpl cameraInfoImpl) {
        mCameraInfoImpl = cameraInfoImpl;
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static CameraCharacteristics getCameraCharacteristics(
            @NonNull CameraInfo cameraInfo) {
        // The cast below is valid only for Camera2InfoImpl, which this check requires; other
        // CameraInfo types are rejected here.
        CheckUtils.checkState(cameraInfo instanceof Camera2InfoImpl,
                "CameraInfo does not contain any Camera2 information.");
        return ((Camera2InfoImpl) cameraInfo).getCharacteristicsCompat().toCameraCharacteristics();
    }

    /**
     * Creates a {@link Camera2Info} from a {@link CameraInfo}.
     */
    @NonNull
    public static Camera2Info from(@NonNull CameraInfo cameraInfo) {
        // Same requirement as getCameraCharacteristics. The returned Camera2Info comes from the
        // implementation itself.
        CheckUtils.checkArgument(cameraInfo instanceof Camera2InfoImpl,
                "CameraInfo doesn't contain Camera2 implementation.");
        return ((Camera2InfoImpl) cameraInfo).getCamera2Info();
    }

    /**
     * Gets a specific camera characteristic value that related to the {@link CameraCharacteristics.Key}
     * passed in.
     */
    @Nullable
    public <T> T getCameraCharacteristic(@NonNull CameraCharacteristics.Key<T> key) {
        // Returns null when the characteristics hold no value for the key.
        return mCameraInfoImpl.getCharacteristicsCompat().get(key);
    }

    /**
     * Returns the CameraCharacteristics for all of the physical cameras for the current camera.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Map<String, CameraCharacteristics> getPhysicalCameraCharacteristics() {
        return mCameraInfoImpl.getPhysicalCameraCharacteristics();
    }

    /**
     * Gets the camera id of the camera that this CameraInfo provides information about.
     */
    @NonNull
    public String getCameraId() {
        return mCameraInfoImpl.getCameraId();
    }
}
