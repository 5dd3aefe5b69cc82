/*
 * Collects the output sizes that a camera reports in its stream configuration map, so that
 * recording resolutions can be checked against them. The constructor reads the map once and stores
 * the result, so every later query sees the same non-null list. getSupportedResolutions hands out
 * a fresh copy on each call. The static level check needs only the characteristics, not an
 * instance.
 */
package com.huawei.fastapp;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the output sizes of the camera's StreamConfigurationMap, used for checking
 * CamcorderProfile resolutions.
 */
@RequiresApi(21)
public class CamcorderProfileResolutionQuirk implements CameraConfigProvider {

    public static final String TAG = "CamcorderProfileResolutionQuirk";

    /**
     * Set once in the constructor as a fixed-size list over a cloned array, and left empty when
     * the map or its sizes are null.
     */
    public final List<Size> supportedResolutions;

    /**
     * Constructs the quirk.
     */
    public CamcorderProfileResolutionQuirk(
            @NonNull CameraCharacteristicsCompat cameraCharacteristics) {
        StreamConfigurationMap map = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (map == null) {
            AppLogger.warn(TAG, "StreamConfigurationMap is null");
        }
        Size[] outputSizes = null;
        // API 23 and up query ImageFormat.PRIVATE. Lower levels use the SurfaceTexture class query
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (map != null) {
                outputSizes = map.getOutputSizes(ImageFormat.PRIVATE);
            }
        } else {
            // ImageFormat.PRIVATE is only public from API level 23, so older levels query the
            // output sizes for SurfaceTexture.
            if (map != null) {
                outputSizes = map.getOutputSizes(SurfaceTexture.class);
            }
        }

        supportedResolutions =
                outputSizes != null ? Arrays.asList(outputSizes.clone()) : Collections.emptyList();
        AppLogger.debug(TAG, "mSupportedResolutions = " + supportedResolutions);
    }

    public static boolean isHardwareLevelLimited(
            @NonNull CameraCharacteristicsCompat cameraCharacteristics) {
        Integer deviceLevel = cameraCharacteristics.get(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // True only for the LEGACY hardware level. The null check must come first, because
        // unboxing a null Integer for == would throw.
        return deviceLevel != null
                && deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    /**
     * Returns a copy of the supported output sizes.
     */
    @NonNull
    public List<Size> getSupportedResolutions() {
        // A new ArrayList on each call, so callers may add or remove entries without touching the
        // stored list.
        return new ArrayList<>(supportedResolutions);
    }
}
