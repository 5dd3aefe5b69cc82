/*
 * Adapts a CameraCharacteristics so that getKeys returns the IDs of the physical cameras behind a
 * logical camera, taken from getPhysicalCameraIds, instead of the wrapper's own keys.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Set;

@RequiresApi(28)
public class PhysicalCameraCharacteristics extends CameraCharacteristicsWrapper {
    public PhysicalCameraCharacteristics(@NonNull CameraCharacteristics cameraCharacteristics) {
        super(cameraCharacteristics);
    }

    @Override
    @NonNull
    public Set<String> getKeys() {
        // getPhysicalCameraIds exists only from API 28, which is why the class carries
        // @RequiresApi(28).
        return this.characteristics.getPhysicalCameraIds();
    }
}
