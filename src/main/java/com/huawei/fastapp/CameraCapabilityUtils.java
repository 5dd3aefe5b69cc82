/*
 * Checks whether a camera lists a given capability by scanning the REQUEST_AVAILABLE_CAPABILITIES
 * array of its characteristics.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class CameraCapabilityUtils {
    @RequiresApi(21)
    public static boolean hasCapability(@NonNull CameraCharacteristicsCompat cameraCharacteristicsCompat, int capability) {
        int[] capabilities = cameraCharacteristicsCompat.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        // A null array, when the characteristics lack the key, counts as not having the capability
        // instead of throwing.
        if (capabilities != null) {
            for (int available : capabilities) {
                if (available == capability) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
