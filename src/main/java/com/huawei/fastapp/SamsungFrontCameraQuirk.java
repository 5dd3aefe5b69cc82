package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class SamsungFrontCameraQuirk implements CameraConfigProvider {

    /**
     * Returns whether the camera is a front camera on a Samsung device below API level 33.
     */
    public static boolean isSamsungLegacyFrontCamera(
            @NonNull CameraCharacteristicsCompat characteristics) {
        // The Integer from get is unboxed for the comparison, so LENS_FACING must be present. The
        // brand match ignores case.
        return Build.BRAND.equalsIgnoreCase("SAMSUNG")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && characteristics.get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_FRONT;
    }

}
