/*
 * Reports whether a camera's supported hardware level, read from its characteristics, equals 2.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.impl.Quirk;

@RequiresApi(21)
public class CameraHardwareLevelChecker implements Quirk {

    public static boolean isHardwareLevelFull(@NonNull CameraCharacteristicsCompat cameraCharacteristics) {
        Integer level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A missing level value gives false, and an unboxing error cannot happen here.
        return level != null && level == 2;
    }
}
