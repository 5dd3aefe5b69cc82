package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Camera config provider selected by the reported hardware level of the camera device.
 */
@RequiresApi(21)
public class Camera2FullSupport implements CameraConfigProvider {
    /**
     * Checks whether the camera device reports the legacy hardware level.
     *
     * @param camera2Characteristics camera features compat
     * @return true if the reported hardware level is legacy
     */
    public static boolean isFullLevelCamera(@NonNull CameraCharacteristicsCompat camera2Characteristics) {
        Integer availableHardwareLevels = camera2Characteristics
            .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A null level, meaning the level is not reported, yields false instead of throwing on
        // unboxing.
        return (availableHardwareLevels != null)
            && (CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY == availableHardwareLevels);
    }
}
