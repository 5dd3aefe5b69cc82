/*
 * Reports camera compatibility on API 21 and later. getCompatLevel always returns 2, and
 * isLimitedLegacyDevice flags a camera only when its hardware level is LEGACY and the device runs
 * exactly API 21.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Compat for {@link Build.VERSION_CODES#LOLLIPOP}.
 *
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraCompat2 implements CameraConfigProvider {

    public static boolean isLimitedLegacyDevice(@NonNull CameraCharacteristicsCompat characteristicsCompat) {
        Integer camera2Level =
                characteristicsCompat.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A missing hardware level returns false instead of unboxing null.
        return camera2Level != null
                && camera2Level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
    }

    public int getCompatLevel() {
        return 2;
    }
}
