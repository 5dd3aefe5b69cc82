package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public class NeverEnabledPolicy implements CameraInfoProvider {
    /**
     * Returns false for every accessor and never reads the characteristics.
     */
    public static boolean isEnabled(@NonNull CameraCharacteristicsAccessor cameraCharacteristicsAccessor) {
        return false;
    }
}
