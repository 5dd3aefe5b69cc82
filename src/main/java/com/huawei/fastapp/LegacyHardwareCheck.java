package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Checks whether a camera reports the LEGACY hardware level.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class LegacyHardwareCheck implements CameraConfigProvider {
    /**
     * True only when the level is reported and equals LEGACY. A missing key returns false.
     */
    public static boolean isLegacyHardware(@NonNull CameraCharacteristicsCompat characteristics) {
        // May be null when the key is not reported, which is why it is checked before unboxing.
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return true;
        } else {
            // An unknown hardware level counts as not legacy.
            return false;
        }
    }
}
