/*
 * Declares a camera quirk whose isEnabled check returns false for every set of camera
 * characteristics, so the quirk never applies.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.impl.Quirk;

@RequiresApi(api = 21)
public class NeverEnabledPolicy implements Quirk {
    public static boolean isEnabled(@NonNull CameraCharacteristicsCompat cameraCharacteristicsAccessor) {
        return false;
    }
}
