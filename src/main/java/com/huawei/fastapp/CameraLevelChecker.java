/*
 * Tells whether a camera reports the LEGACY hardware level in its characteristics.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Checks whether the camera reports legacy hardware support.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraLevelChecker implements CameraConfigProvider {

    /**
     * A missing level (null) counts as not legacy. Only an exact match with
     * INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY returns true.
     */
    public static boolean isLegacyHardware(@NonNull CameraCharacteristicsCompat characteristics) {
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return (level != null && level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
    }
}
