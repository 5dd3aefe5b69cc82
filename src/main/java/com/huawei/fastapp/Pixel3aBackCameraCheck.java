/*
 * A CameraX quirk that flags the back camera of the Pixel 3a and Pixel 3a XL. Its static check
 * first matches the device model, then reads the lens direction from the camera characteristics.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Pixel3aBackCameraCheck implements Quirk {
    public static final List<String> PIXEL_3A_MODELS = Arrays.asList("PIXEL 3A", "PIXEL 3A XL");

    /**
     * 检测设备是否为 Pixel 3a / 3a XL 且为后置摄像头
     */
    public static boolean isPixel3aBackCamera(@NonNull CameraCharacteristicsCompat cameraCharacteristics) {
        // The model is upper-cased with Locale.US so the match ignores case and does not depend on
        // the default locale. For example, "Pixel 3a XL" becomes "PIXEL 3A XL" and matches, while
        // "Pixel 3" does not.
        if (!PIXEL_3A_MODELS.contains(Build.MODEL.toUpperCase(Locale.US))) {
            return false;
        }
        Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        return lensFacing == CameraCharacteristics.LENS_FACING_BACK;
    }
}
