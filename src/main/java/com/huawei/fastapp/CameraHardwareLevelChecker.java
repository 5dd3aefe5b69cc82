package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class CameraHardwareLevelChecker implements CameraInfoProvider {

    /**
     * True only when the reported level is 2. A missing key gives false.
     */
    public static boolean isHardwareLevelFull(@NonNull CameraCharacteristicsAccessor cameraCharacteristics) {
        Integer level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return level != null && level == 2;
    }
}
